/*
 * Turns codes posted to this Handler into changes on a ChatActivity: scrolling the message list,
 * showing incoming messages, starting send and history-load runnables on the activity's thread
 * pool, and reacting to friend-verification messages. Incoming messages reach the list only when
 * they belong to the open conversation (chatTargetId); voice messages go through downloadVoice
 * instead of appendMessage. Verification results are added to activity.messages and then saved
 * through MessageStore twice, once synchronously and once asynchronously. Most cases that change
 * the list end with scrollToBottom.
 */
package cc.velroro.hotapp.xmpp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.contacts.ContactSyncManager;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Date;

class ChatActivityHandler extends Handler {
	final ChatActivity activity;

	ChatActivityHandler(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint({ "NewApi" })
	public void handleMessage(Message msg) {
		String input;
		// msg.what picks the action; there is no default case, so unknown codes do nothing.
		switch (msg.what) {
		// These codes only scroll; 11 and 55 are also the codes handed to SendMessageRunnable
		// further down.
		case 99:
		case 44:
		case 55:
		case 11:
			this.activity.messageAdapter.scrollToBottom(this.activity.messageListView);
			break;
		case 1:
		case 66:
		case 77:
		case 88: {
			// msg.obj must be an XMPPMessageWapper for these codes, or the cast throws.
			XMPPMessageWapper mw = (XMPPMessageWapper) msg.obj;
			// System messages skip the conversation filter and are added to the list directly.
			if (mw.getXmppMessage().getType() != MessageCategory.SYSTEM) {
				if (mw.getXmppMessage().getType() == MessageCategory.GROUPRECV) {
					String groupId = mw.getXmppMessage().getGroupId();
					// Group messages for any other group are dropped without a trace.
					if (this.activity.chatTargetId.equals(groupId)) {
						if (mw.getXmppMessage().getFileType() == MessageType.VOICE) {
							this.activity.downloadVoice(mw);
						} else {
							this.activity.appendMessage(mw);
						}
						// If the user has left the group, the detail button is shown only for
						// updategroupdata or updatecircledata titles; a member always sees it.
						if (GroupController.isGroupRemoved(this.activity,
								this.activity.currentUser.getUserid(),
								this.activity.chatTargetId)) {
							if (("updategroupdata".equals(mw.getXmppMessage().getTitle()))
									|| ("updatecircledata".equals(mw.getXmppMessage().getTitle()))) {
								this.activity.groupDetailButton
										.setVisibility(View.VISIBLE);
							} else
								this.activity.groupDetailButton
										.setVisibility(View.GONE);
						} else
							this.activity.groupDetailButton
									.setVisibility(View.VISIBLE);
					}
				} else if (mw.getXmppMessage().getSender() != null) {
					// One-to-one messages are shown only when they come from the open chat
					// partner; a null sender ends the case early.
					if (mw.getXmppMessage().getSender()
							.equals(this.activity.chatTargetId)) {
						if (mw.getXmppMessage().getFileType() == MessageType.VOICE) {
							this.activity.downloadVoice(mw);
						} else
							this.activity.appendMessage(mw);
					}
				} else
					break;
			} else {
				this.activity.messages.add(mw);
				this.activity.messageAdapter
						.scrollToBottom(this.activity.messageListView);
			}
			break;
		}
		case 56: {
			// Resends on the pool with code 55; the list is not touched here.
			XMPPMessageWapper mw = (XMPPMessageWapper) msg.obj;
			TaskExecutor.execute(this.activity.threadPool,
					new SendMessageRunnable(this.activity, 55, mw));
			break;
		}
		case 102: {
			// Builds a test outgoing message whose text is arg1 followed by "-->test hot app",
			// e.g. arg1 = 3 gives "3-->test hot app".
			Date date = new Date();

			XMPPMessageWapper mw = new XMPPMessageWapper(
					Orientation.OUT, date);
			mw.getXmppMessage().setServerDate(date);
			mw.getXmppMessage().setContent(msg.arg1 + "-->test hot app");
			mw.getXmppMessage().setFileType(MessageType.MESSAGE);
			mw.getXmppMessage().setSender(
					this.activity.currentUser.getUserid());
			mw.getXmppMessage().setSenderName(
					this.activity.currentUser.getName());
			mw.getXmppMessage().setReceiver(this.activity.chatTargetId);
			mw.getXmppMessage().setReceiverName(this.activity.contactName);
			// Group id and GROUPSEND are set only in a group chat; otherwise the group id is null
			// and the type is NORMAL.
			mw.getXmppMessage().setGroupId(
					this.activity.isGroupChat ? this.activity.chatTargetId
							: null);
			mw.getXmppMessage().setType(
					this.activity.isGroupChat ? MessageCategory.GROUPSEND
							: MessageCategory.NORMAL);
			// This later call replaces the sender name set above, so the message goes out with an
			// empty sender name.
			mw.getXmppMessage().setSenderName("");

			// Marked SENDING and added before the send is queued, so it shows at once.
			mw.setSendStatus(SendStatus.SENDING);
			this.activity.messages.add(mw);
			this.activity.messageAdapter
					.scrollToBottom(this.activity.messageListView);
			// If execute throws, the trace is printed and the message stays in the list as
			// SENDING.
			try {
				TaskExecutor.execute(this.activity.threadPool,
						new SendMessageRunnable(this.activity,
								11, mw));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		case 1400:
			// unusedCount holds the last seen input height; only a change triggers the click and
			// moves the cursor to the end of the text.
			if (this.activity.inputEditText.getHeight() != this.activity.unusedCount) {
				this.activity.unusedCount = this.activity.inputEditText
						.getHeight();
				this.activity.inputEditText.performClick();
				this.activity.inputEditText
						.setSelection(this.activity.inputEditText.getText()
								.toString().length());
			}
			break;
		case 1300: {
			this.activity.messageAdapter
					.scrollToBottom(this.activity.messageListView);
			break;
		}
		case 6:
			this.activity.messageListView.stopRefresh();
			break;
		case 5: {
			// Passes the first list entry as the reference for MessageLoadRunnable, or null when
			// the list is null or empty.
			XMPPMessageWapper firstMessage = (this.activity.messages != null)
					&& (this.activity.messages.size() > 0) ? (XMPPMessageWapper) this.activity.messages
					.get(0) : null;
			TaskExecutor.execute(this.activity.threadPool,
					new MessageLoadRunnable(this.activity, firstMessage,
							null));
			break;
		}
		case 101:
			this.activity.messageAdapter.setHighlighted(true);
			this.activity.messageAdapter
					.scrollToBottom(this.activity.messageListView);
			break;

		// Verification messages carry a #Request#, #Accept# or #Deny# prefix.
		case 1100: {
			// Messages this user sent; null content becomes "" so no prefix matches and the
			// message is only saved.
			XMPPMessageWapper mw = (XMPPMessageWapper) msg.obj;
			input = mw.getXmppMessage().getContent();

			if (input == null) {
				input = "";
			}
			// Only a message in SENDED state is shown and saved; any other state shows the
			// operation_fail toast.
			if (mw.getSendStatus() == SendStatus.SENDED) {
				if (input.startsWith("#Request#")) {
					this.activity.messages.add(mw);
					this.activity.messageAdapter
							.scrollToBottom(this.activity.messageListView);
				} else if (input.startsWith("#Accept#")) {
					this.activity.messages.add(mw);
					this.activity.messageAdapter
							.scrollToBottom(this.activity.messageListView);
					// An accepted request hides the header actions, deletes stored verify requests
					// for this partner, shows the call button and forces a contact sync.
					this.activity.headerBar.hideActions();
					MessageStore.deleteVerifyRequests(
							this.activity, this.activity.chatTargetId);
					this.activity.callButton
							.setVisibility(View.VISIBLE);

					ContactSyncManager syncManager = new ContactSyncManager(
							this.activity);
					syncManager.sync(true);
				} else if (input.startsWith("#Deny#")) {
					this.activity.messages.add(mw);
					this.activity.messageAdapter
							.scrollToBottom(this.activity.messageListView);
					MessageStore.deleteVerifyRequests(
							this.activity, this.activity.chatTargetId);
				}
				// Saved whatever the prefix, once synchronously and once through the async
				// variant.
				MessageStore.saveChatMessage(this.activity,
						this.activity.currentUser.getUserid(),
						this.activity.stateKey, mw,
						this.activity.contactId,
						this.activity.contactName);
				MessageStore.saveChatMessageAsync(this.activity,
						this.activity.currentUser.getUserid(),
						this.activity.stateKey, mw,
						this.activity.contactId,
						this.activity.contactName);
			} else {
				AppVersionUtils.showToast(
						this.activity,
						StringResourceIds.operation_fail);
			}
			break;
		}
		case 1200: {
			// Messages received from the partner; a null sender or a different partner is ignored
			// entirely.
			XMPPMessageWapper mw = (XMPPMessageWapper) msg.obj;
			input = mw.getXmppMessage().getContent();

			if (input == null) {
				input = "";
			}
			if (mw.getXmppMessage().getSender() != null) {
				if (mw.getXmppMessage().getSender().equals(
						this.activity.chatTargetId)) {
					String remark;
					String title;
					if (input.startsWith("#Request#")) {
						// The remark is the text after the prefix, e.g. "#Request#hi" gives "hi";
						// content is non-null here because input matched.
						remark = mw.getXmppMessage().getContent()
								.substring("#Request#".length());
						String contactDisplayName = ContactCache
								.getDisplayName(
										this.activity,
										mw.getXmppMessage().getSender(),
										this.activity.currentUser
												.getUserid());
						// Falls back to the sender name the message carries when the contact cache
						// has no display name.
						if (TextUtils.isEmpty(contactDisplayName)) {
							title = mw.getXmppMessage().getSenderName();
						} else {
							title = contactDisplayName;
						}
						// A request is shown in the header bar, not added to the message list.
						this.activity.headerBar.showPendingRequest(title, remark);
					} else if (input.startsWith("#Deny#")) {
						this.activity.messages.add(mw);
						this.activity.messageAdapter
								.scrollToBottom(this.activity.messageListView);
					} else if (input.startsWith("#Accept#")) {
						this.activity.messages.add(mw);
						this.activity.messageAdapter
								.scrollToBottom(this.activity.messageListView);
						this.activity.headerBar.hideActions();
						this.activity.callButton
								.setVisibility(View.VISIBLE);

						ContactSyncManager syncManager = new ContactSyncManager(
								this.activity);
						syncManager.sync(true);
					}
					// Saved for any prefix, including content with none, as long as the sender is
					// the partner.
					MessageStore.saveChatMessage(this.activity,
							this.activity.currentUser.getUserid(),
							this.activity.stateKey, mw,
							this.activity.contactId,
							this.activity.contactName);
					MessageStore.saveChatMessageAsync(
							this.activity,
							this.activity.currentUser.getUserid(),
							this.activity.stateKey, mw,
							this.activity.contactId,
							this.activity.contactName);
				}
			}
		}
		}
	}
}
