/*
 * Sends a friend-request chat message through MessageSender on a background thread, updating its
 * status, server time and id from the ApiResult and saving it to MessageStore. On the UI thread it
 * then shows the outcome. It either brings ChatActivity forward with the message or returns it as
 * result code 5 and finishes. The message object is the state both phases share: onPostExecute
 * decides only from its send status and content.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.hotapp.xmpp.MessageSender;
import cc.velroro.hotapp.xmpp.SendStatus;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper;

import cc.velroro.im.xmpp.ApiResult;
import cc.velroro.im.xmpp.MessageCategory;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.Date;

class SendFriendRequestTask extends ActivityLoadingTask<Void, Void, Void> {
	final FriendRequestActivity friendRequestActivity;
	XMPPMessageWapper message;
	ConfigStore store;

	public SendFriendRequestTask(FriendRequestActivity activity,
			XMPPMessageWapper message, ConfigStore store) {
		super(activity);
		friendRequestActivity = activity;
		this.message = message;
		this.store=store;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Without a network nothing is sent and the status stays as the caller set it, so the
		// outcome below depends on that earlier status.
		if (AppVersionUtils.isNetworkAvailable(friendRequestActivity)) {
			try {
				ApiResult result = MessageSender.sendMessage(friendRequestActivity, message);
				if (result != null) {
					Date sendTime = new Date(result.getSendTimeMillis());
					if (sendTime != null) {
						message.getXmppMessage().setServerDate(sendTime);
					}
					// Only 200 and 401 change the status; any other code leaves it as it was.
					if (result.getReturnCode() == 200) {
						message.setSendStatus(SendStatus.SENDED);
						message.getXmppMessage().setServerMessageId(result.getId());
						MessageStore.saveChatMessage(friendRequestActivity,
								UserSession.getUserAccount(store), null,
								message, 0, friendRequestActivity.userName);
						MessageStore
								.saveChatMessageAsync(friendRequestActivity,
										UserSession.getUserAccount(store), null,
										message, 0, friendRequestActivity.userName);
					} else if (result.getReturnCode() == 401) {
						// mark the message as blocked
						message.getXmppMessage().setContent(
								"#block#");
						message.setSendStatus(SendStatus.SENDED);
						if (message.getXmppMessage().getType() == MessageCategory.VERIFY) {
							MessageStore.saveChatMessageAsync(friendRequestActivity,
									UserSession.getUserAccount(store), null,
									message, 0, friendRequestActivity.userName);
						}
					}
				} else
					message.setSendStatus(SendStatus.FAILED);
			} catch (Exception e) {
				message.setSendStatus(SendStatus.FAILED);
				e.printStackTrace();
			}
			// Stamped whenever the network was available, whatever the send outcome.
			message.setReadDateTime(new Date());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (message.getSendStatus().equals(SendStatus.SENDED)) {
			// The block marker written for a 401 selects the sent-but-rejected toast.
			if (message
					.getXmppMessage()
					.getContent()
					.startsWith(
							"#block#")) {
				message.getXmppMessage().setContent(
						"#block#");
				Toast.makeText(
						friendRequestActivity,
						friendRequestActivity
								.getString(StringResourceIds.friend_msg_sentandreject),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(friendRequestActivity,
						friendRequestActivity.getString(StringResourceIds.friend_request_send),
						Toast.LENGTH_LONG).show();
			}
			Intent data = new Intent();
			data.putExtra("xmppMessage", message);
			// When this screen was opened from a chat, the message goes to ChatActivity, started
			// with reorder-to-front, instead of being returned as a result.
			if (friendRequestActivity.getIntent().getBooleanExtra(
					"ChatActivity", false)) {
				data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				data.putExtra("friendRequst", true);
				data.setClass(friendRequestActivity, ChatActivity.class);
				friendRequestActivity.startActivity(data);
			} else {
				friendRequestActivity.setResult(5,
						data);
				friendRequestActivity.finish();
			}
		} else {
			Toast.makeText(friendRequestActivity,
					friendRequestActivity.getString(StringResourceIds.operation_fail), Toast.LENGTH_LONG)
					.show();
		}
	}

}
