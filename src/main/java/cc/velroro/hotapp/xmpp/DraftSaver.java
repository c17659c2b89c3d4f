/*
 * Saves the chat input as a draft in two places: a trimmed copy in preferences, and an untrimmed
 * copy through MessageStore alongside an outgoing message wrapper addressed to the target.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.account.PreferenceHelper;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.im.xmpp.Orientation;

import java.util.Date;

class DraftSaver implements Runnable {

	final ChatActivity activity;
	
	DraftSaver(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PreferenceHelper preferenceHelper = new PreferenceHelper(activity);
		// The key joins user id and target id, e.g. user "u1" and target "t9" give
		// "u1_EXTRA_DRAFT_t9".
		preferenceHelper.putString(
				activity.currentUser.getUserid().concat("_EXTRA_DRAFT_").concat(activity.chatTargetId),
		                activity.inputEditText.getText().toString().trim());

		XMPPMessageWapper draft = new XMPPMessageWapper(Orientation.OUT,
				new Date());
		// Group drafts also carry the group id and take the receiver name from the group name
		// view.
		if (activity.isGroupChat) {
			draft.getXmppMessage().setGroupId(activity.chatTargetId);
			draft.getXmppMessage().setReceiverName(activity.groupNameView.getText().toString());
		}
		draft.getXmppMessage().setReceiver(activity.chatTargetId);
                MessageStore.saveDraft(activity, activity.currentUser.getUserid(),
		        activity.inputEditText.getText().toString(), draft);
	}
}
