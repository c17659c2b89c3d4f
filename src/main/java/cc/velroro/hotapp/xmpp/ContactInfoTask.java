/*
 * Works out, on a background thread, how the chat target should be shown, and passes each result
 * through publishProgress so that onProgressUpdate can apply it to the chat screen on the UI
 * thread. Each progress call carries either a GroupInfo or a keyword string first, followed by
 * that keyword's data, if it has any.
 */
package cc.velroro.hotapp.xmpp;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.data.ContactCache;

class ContactInfoTask extends AsyncTask<Void, Object, Void>{
	final ChatActivity activity;
	private final String callAction = "SHOW_CONTACT_CALL";
	ContactInfoTask(ChatActivity activity){
		this.activity = activity;
	}
	@Override
	protected Void doInBackground(Void... params) {		
		if(activity.isGroupChat){
			if(CircleDao.isMember(activity, activity.currentUser.getUserid(), activity.chatTargetId)){
				// chatType is set to 1 when CircleDao reports the user as a member, and
				// SendMessageRunnable later uses this value to choose the circle wording for its
				// notices.
				activity.chatType = 1;
			}
			GroupInfo groupInfo = GroupContactsDao.getGroupById(activity, activity.currentUser.getUserid(), activity.chatTargetId);
			if (groupInfo != null && groupInfo.getName() != null) {
				publishProgress(groupInfo);
			}
		}else{
			String name = CloudContactDao.getContactName(activity,activity.chatTargetId,  activity.currentUser.getUserid());
			if(!TextUtils.isEmpty(name)){
				activity.contactName = name;
				publishProgress("USERNAME", name);
			}
			// The header changes only when no contact detail exists and the target is not the team
			// id. An accepted request hides the actions; otherwise a one-element SETUP shows the
			// stranger buttons.
			if(CloudContactDao.getContactDetail(activity,activity.chatTargetId, activity.currentUser.getUserid())==null&&!activity.getString(StringResourceIds.hotapp_team_id).equals(activity.chatTargetId)){
				boolean pass = MessageStore.hasAcceptedRequest(activity,activity.currentUser.getUserid(), activity.chatTargetId);
				if(pass){
					publishProgress("HIDE");
				}else{
					publishProgress("SETUP");
				}
			}
			// A pending request sends a two-element SETUP, which shows the request using info[1]
			// and info[0]. Before that, info[1] is replaced with the cached display name whenever
			// one is not empty.
			final String[] info = MessageStore.getPendingRequestInfo(activity,activity.chatTargetId, activity.currentUser.getUserid());
			if(info!=null){
				final String nick = ContactCache.getDisplayName(activity,activity.chatTargetId, activity.currentUser.getUserid());
				if (!TextUtils.isEmpty(nick)) {
						info[1] = nick;
				}
				publishProgress("SETUP", info);
			}
			if (CloudContactDao.hasUserContact(activity,activity.chatTargetId, activity.currentUser.getUserid())) {
				// The flag is written here in the background and read again in onProgressUpdate
				// before the call button is made visible.
				activity.isPlusMenuOpen = true;
				publishProgress(callAction, info);
			}else{
				activity.isPlusMenuOpen = false;
			}
		
			
		}
		return null;
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		Object obj = values[0];
		if (activity.isGroupChat) {
			if (obj instanceof GroupInfo) {
				GroupInfo group = (GroupInfo) obj;
				activity.groupNameView.setText(group.getName());
			}
		}else{
			if("USERNAME".equals(obj)){
				activity.titleView.setText((String)values[1]);
			}else if("HIDE".equals(obj)){
				activity.headerBar.hideActions();
			}else if("SETUP".equals(obj)){
				if(values.length>1){
					final String[] info = (String[])values[1];
					activity.headerBar.showPendingRequest(info[1], info[0]);
				}else{
					activity.headerBar.showStrangerButtons();
				} 
			}else if(callAction.equals(obj)){
				if(activity.isPlusMenuOpen){
					activity.callButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
