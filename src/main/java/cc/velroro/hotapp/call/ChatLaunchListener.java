/*
 * Handles a quick-reply choice made during an incoming call. It opens a one-to-one chat with the
 * caller, carrying the chosen text, and then hangs up every call.
 */
package cc.velroro.hotapp.call;

import android.content.Intent;

import cc.velroro.cloudphone.CallManager;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ChatOptionListener;
import cc.velroro.hotapp.xmpp.ChatActivity;

class ChatLaunchListener implements ChatOptionListener {

    final String[] options;
    final IncomingCallActivity activity;

    ChatLaunchListener(IncomingCallActivity activity, String[] strArray) {
		this.activity = activity;
		this.options = strArray;
	}

	@Override
    public void onOptionSelected(int index) {
    	String message = "";
    	// Only indexes 0 to 2 pick a text, so options needs at least three entries; any other
    	// index sends an empty reply.
    	if (index == 0 || index == 1 || index == 2) {
    		message = options[index];
    	}
    	Intent intent = new Intent(activity, ChatActivity.class);
    	String accountIdenKey = UserSession.getUserAccount(activity.accountInfo);
        // The name shown in the chat comes from ContactCache, while the user id extra carries the
        // raw remote display name.
        String displayName = ContactCache.getDisplayName(activity, activity.currentCall.getRemoteDisplayName(), accountIdenKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cloudconstant_name", displayName);// 设置显示传递显示名称
        intent.putExtra("cloudconstant_userid", activity.currentCall.getRemoteDisplayName());
        intent.putExtra("initData", true);
        intent.putExtra("group_chat", false);
        intent.putExtra("EXTRA_FAST_REPLY", message);
        activity.startActivity(intent);
        CallManager.hangUpAll(activity.currentCall);
    }
}
