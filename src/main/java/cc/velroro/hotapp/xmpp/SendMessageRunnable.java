/*
 * Saves an outgoing message, sends it, and reports the outcome to the activity's messageHandler.
 * In a group whose setting shows the user was removed or the group was deleted, it stores a local
 * system notice instead and posts that notice with what 1, without sending anything. Otherwise the
 * message is saved once before sending and again afterwards with its final status. The handler
 * then receives the caller's what value, or 1300 after a 401.
 */
package cc.velroro.hotapp.xmpp;

import android.os.Message;

import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.util.CoordUtils;
import cc.velroro.im.xmpp.ApiResult;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import cc.velroro.im.xmpp.ProgressListener;

import java.util.Date;

public class SendMessageRunnable implements Runnable {
	final ChatActivity activity;
	private final int what;
	private final XMPPMessageWapper message;
	private ProgressListener sendOptions;

	public SendMessageRunnable(ChatActivity activity, int what,
			XMPPMessageWapper message) {
		this.activity = activity;
		this.what = what;
		this.message = message;
	}

	public SendMessageRunnable(ChatActivity activity, int what,
			final XMPPMessageWapper message,
			final ProgressListener sendOptions) {
		this.activity = activity;
		this.what = what;
		this.message = message;
		this.sendOptions = sendOptions;
	}

	@Override
	public void run() {

		// The Message is built first. The notice branch reuses it with what 1; otherwise it is
		// sent only at the very end, after the second save.
		Message msg = activity.messageHandler.obtainMessage(what);
		msg.obj = message;

		if (activity.isGroupChat) {

			final int setting = GroupContactsDao.getGroupSetting(activity,
					activity.currentUser.getUserid(), activity.chatTargetId);

			XMPPMessageWapper notice = null;

			// 10: removed from the group, 11: group deleted
			if (setting == 10) {

				notice = new XMPPMessageWapper(Orientation.IN, new Date());
				notice.getXmppMessage().setType(MessageCategory.SYSTEM);
				notice.getXmppMessage().setFileType(MessageType.MESSAGE);
				notice.getXmppMessage().setSender(activity.chatTargetId);
				notice.getXmppMessage().setMessageType("text");

				// chatType 1 comes from the membership check in ContactInfoTask and selects the
				// circle wording of the notice.
				if (activity.chatType == 1) {

					notice.getXmppMessage().setContent("#NotifyCircle#local_beRemove");
				} else {

					notice.getXmppMessage().setContent("#NotifyGroup#local_beRemove");
				}
			} else if (setting == 11) {

				notice = new XMPPMessageWapper(Orientation.IN, new Date());
				notice.getXmppMessage().setType(MessageCategory.SYSTEM);
				notice.getXmppMessage().setFileType(MessageType.MESSAGE);
				notice.getXmppMessage().setSender(activity.chatTargetId);
				notice.getXmppMessage().setMessageType("text");

				if (activity.chatType == 1) {

					notice.getXmppMessage().setContent("#NotifyCircle#local_del");
				} else {

					notice.getXmppMessage().setContent("#NotifyGroup#local_del");
				}
			}

			if (notice != null) {

				notice.getXmppMessage().setServerDate(new Date());

				MessageStore.saveGroupMessage(
						activity, activity.currentUser.getUserid(),
						null, notice, notice.getXmppMessage().getSender(),
						activity.contactName);

				msg.what = 1;
				msg.obj = notice;
				activity.messageHandler.sendMessage(msg);

				// Returning here skips both saves of the outgoing message and the send itself.
				return;
			}

			// The chat's stateKey and names are used only for an unflagged message sent to the
			// open chat. Any other message is saved against its own receiver and receiver name,
			// with a null stateKey.
			if (!message.isFlagged()
					&& activity.chatTargetId.equals(message.getXmppMessage().getReceiver())) {

				MessageStore.saveGroupMessage(
						activity, activity.currentUser.getUserid(),
						activity.stateKey, message,
						activity.chatTargetId,
						activity.contactName);
			} else {

				MessageStore.saveGroupMessage(
						activity, activity.currentUser.getUserid(),
						null, message, message.getXmppMessage()
								.getReceiver(),
						message.getXmppMessage().getReceiverName());
			}

		} else {

			// In one-to-one chats, VERIFY messages are not saved before sending.
			if(message.getXmppMessage().getType()==MessageCategory.VERIFY) {
				
				
			}else {
				if (!message.isFlagged()
					&& activity.chatTargetId.equals(message.getXmppMessage().getReceiver())) {

					MessageStore.saveChatMessage(
						activity, activity.currentUser.getUserid(),
						activity.stateKey, message, activity.contactId,
						activity.contactName);
				} else {

					MessageStore.saveChatMessage(
						activity, activity.currentUser.getUserid(),
						null, message, 0,
						message.getXmppMessage().getReceiverName());
				}
			}

		}

		try {
			ApiResult result = null;
			boolean sended =false;

			if (MessageType.PHOTO == message.getXmppMessage().getFileType()
					|| MessageType.VOICE == message.getXmppMessage()
							.getFileType()) {

				// Cached photo and voice files are sent with their paths trimmed to start at
				// "/ImFile", and the content is cleared. For example, "/a/b/ImFile/x.jpg" becomes
				// "/ImFile/x.jpg".
				if (CoordUtils.isCachedFile(message
						.getXmppMessage().getFilePath())) {

					final String photoPath = message
							.getXmppMessage().getFilePath();
					final String thumbnailPath = message
							.getXmppMessage().getOriginalFilePath();

					final int subIdx = message
							.getXmppMessage().getFilePath()
							.indexOf("/ImFile");

					message.getXmppMessage().setFilePath(
							photoPath
									.subSequence(
											subIdx,
											photoPath
													.length()).toString());
					message.getXmppMessage().setContent("");
					
					if (MessageType.PHOTO == message
							.getXmppMessage().getFileType()) {
						int thumbnailSubIdx = thumbnailPath
								.indexOf("/ImFile");
						message.getXmppMessage()
								.setOriginalFilePath(thumbnailPath
										.subSequence(
												thumbnailSubIdx,
												thumbnailPath
														.length()).toString());
					}
					
					// The finally block restores both full local paths even if the send throws, so
					// the later save stores the local paths.
					try {
						result = MessageSender.sendMessageNoListener(activity,
								message);
					} finally {
						message.getXmppMessage().setFilePath(photoPath);
						message.getXmppMessage().setOriginalFilePath(thumbnailPath);
					}
					
					sended = true;
					
				}
			}

			// Any message not sent through the cached-file path goes through
			// sendMessageWithListener with sendOptions, including photos and voices whose files
			// are not cached.
			if (!sended) {

				result = MessageSender
						.sendMessageWithListener(activity, message, sendOptions);
			}

			if (result != null) {

				// A 200 result marks the message sent and stores the server id. When the server
				// reports a positive send time, that time also replaces the server date.
				if (result.getReturnCode() == 200) {

					message.setSendStatus(SendStatus.SENDED);
					message.getXmppMessage()
							.setServerMessageId(result.getId());
					if(result.getSendTimeMillis()>0) {
						message.getXmppMessage().setServerDate(new Date(result.getSendTimeMillis()));
					}
				}else if(result.getReturnCode()==401) {
					
					// A 401 turns the message into a local "#block#" VERIFY text with id -1,
					// switches the handler's what to 1300, and saves it as a chat message.
					message.getXmppMessage().setMessageType("text");
					message.getXmppMessage().setContent("#block#");
					message.setSendStatus(SendStatus.SENDED);
					message.setMessageId(-1);
					message.getXmppMessage().setType(MessageCategory.VERIFY);
					msg.what = 1300;
					
					MessageStore.saveChatMessageAsync(
							activity, activity.currentUser.getUserid(),
							activity.stateKey, message, activity.contactId,
							activity.contactName);
					
					
				}

			} else {

				// A null result or any exception marks the message failed. Other return codes
				// leave the status unchanged.
				message.setSendStatus(SendStatus.FAILED);
			}
		} catch (Exception e) {

			message.setSendStatus(SendStatus.FAILED);
			e.printStackTrace();
		}

		// This runs after every send attempt, so both failed and sent messages get the read time
		// before the second save.
		message.setReadDateTime(new Date());

		// The second save mirrors the first and stores the final send status. In one-to-one chats,
		// VERIFY messages are skipped again, including those turned into VERIFY by a 401.
		if (activity.isGroupChat) {

			if (!message.isFlagged()
					&& activity.chatTargetId.equals(message.getXmppMessage().getReceiver())) {

				MessageStore.saveGroupMessageAsync(
						activity, activity.currentUser.getUserid(),
						activity.stateKey, message,
						activity.chatTargetId,
						activity.contactName);
			} else {

				MessageStore.saveGroupMessageAsync(
						activity, activity.currentUser.getUserid(),
						null, message, message.getXmppMessage()
								.getReceiver(),
						message.getXmppMessage().getReceiverName());
			}
		} else {

			if(message.getXmppMessage().getType()==MessageCategory.VERIFY) {
				
				
			}else if (!message.isFlagged()
					&& activity.chatTargetId.equals(message.getXmppMessage().getReceiver())) {

				MessageStore.saveChatMessageAsync(
						activity, activity.currentUser.getUserid(),
						activity.stateKey, message, activity.contactId,
						activity.contactName);
			} else {

				MessageStore.saveChatMessageAsync(
						activity, activity.currentUser.getUserid(),
						null, message, 0,
						message.getXmppMessage().getReceiverName());
			}
		}

		activity.messageHandler.sendMessage(msg);
	}

}
