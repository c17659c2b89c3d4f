/*
 * Handles service-side message work: it batches incoming chat and group messages and hands storage
 * and group updates to TaskExecutor tasks. enqueueMessage puts NORMAL or VERIFY messages on
 * normalQueue and GROUPRECV messages on groupQueue, and schedules a flush 1200 ms later only when
 * none is pending, so messages arriving in that window are saved in one batch by SaveMessagesTask
 * or NotifyMessagesTask. dispatchMessage instead starts one task per message. The service is held
 * weakly; handleMessage and every task here return early once it has been collected.
 */
package cc.velroro.hotapp.xmpp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.im.xmpp.MessageCategory;
import hk.taldazo.common.task.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ChatMessageHandler extends Handler {
	/**
	 * Weak so queued messages and tasks do not keep the service reachable; each reader must
	 * null-check get().
	 */
	final WeakReference serviceRef;
	private final XMPPMessageDispatcher syncHelper;
	final ConfigStore account;

	/**
	 * Both queues are changed only inside synchronized blocks on the list itself.
	 */
	private final List normalQueue = new ArrayList();
	private final List groupQueue = new ArrayList();

	public ChatMessageHandler(HotAppCoreService service, XMPPMessageDispatcher messageDispatcher, ConfigStore store, Looper looper) {
		super(looper);
		this.serviceRef = new WeakReference(service);
		this.syncHelper = messageDispatcher;
		this.account = store;
	}

	// Queued messages are flushed in one batch after a short delay.
	public void enqueueMessage(MessageCategory category, XMPPMessageWapper message) {
		// Categories other than NORMAL, VERIFY and GROUPRECV are ignored.
		if (category == MessageCategory.NORMAL || category == MessageCategory.VERIFY) {
			synchronized (this.normalQueue) {
				this.normalQueue.add(message);
				// One pending flush per queue: messages at 0, 300 and 900 ms are all saved by the
				// flush at 1200 ms.
				if (!hasMessages(0)) {
					sendEmptyMessageDelayed(0, 1200L);
				}
			}
		} else if (category == MessageCategory.GROUPRECV) {
			synchronized (this.groupQueue) {
				this.groupQueue.add(message);
				if (!hasMessages(1)) {
					sendEmptyMessageDelayed(1, 1200L);
				}
			}
		}
	}

	public void dispatchMessage(MessageCategory category, XMPPMessageWapper message) {
		if (category == MessageCategory.NORMAL || category == MessageCategory.VERIFY) {
			TaskExecutor.execute(new SendNormalMessageTask(this, message));
		} else if (category == MessageCategory.GROUPRECV) {
			TaskExecutor.execute(new SendGroupMessageTask(this, message));
		}
	}

	@Override
	public void handleMessage(Message msg) {
		HotAppCoreService service = (HotAppCoreService) this.serviceRef.get();
		if (service == null) {
			return;
		}
		// Code 8 sets the invite-receiver flag, then sends to the invite's sender; String.valueOf
		// turns a null sender into "null".
		if (msg.what == 8) {
			MoreSettingsPrefs prefs = new MoreSettingsPrefs(service);
			prefs.setInviteReceiver(true);
			XMPPMessageWapper inviteMessage = (XMPPMessageWapper) msg.obj;

			String cid = String.valueOf(inviteMessage.getXmppMessage().getSender());
			MessageSender.sendToUser(service, cid, inviteMessage.getTransferType());
		} else if ((msg.what == 0) || (msg.what == 2)) {
			// Code 2 drains the same queue as the timer code 0. The size is read unlocked as a
			// quick check, re-checked under the lock, then copied and cleared so the save runs on
			// another thread without holding the lock.
			int size = this.normalQueue.size();
			List messages = new ArrayList(size);
			if (size > 0) {
				synchronized (this.normalQueue) {
					if (this.normalQueue.size() > 0) {
						messages.addAll(this.normalQueue);
						this.normalQueue.clear();
					}
				}
			}
			if (messages.size() > 0) {
				TaskExecutor.execute(new SaveMessagesTask(this, messages));
			}

			if (msg.what == 2) {
				XMPPMessageWapper message = (XMPPMessageWapper) msg.obj;
			}
		} else if ((msg.what == 1) || (msg.what == 3)) {
			// Same drain for the group queue, triggered by codes 1 and 3.
			int size = this.groupQueue.size();
			List messages = new ArrayList(size);
			if (size > 0) {
				synchronized (this.groupQueue) {
					if (this.groupQueue.size() > 0) {
						messages.addAll(this.groupQueue);
						this.groupQueue.clear();
					}
				}
			}
			if (messages.size() > 0) {
				TaskExecutor.execute(new NotifyMessagesTask(this, messages));
			}
		} else if (msg.what == 5) {
			XMPPMessageWapper syncMessage = (XMPPMessageWapper) msg.obj;
			TaskExecutor.execute(new UpdateContactTask(this, syncMessage));
		} else if (msg.what == 6) {
			XMPPMessageWapper message = (XMPPMessageWapper) msg.obj;
			TaskExecutor.execute(new RefreshContactTask(this, message));
		} else if (msg.what == 7 || msg.what == 10) {
			XMPPMessageWapper message = (XMPPMessageWapper) msg.obj;
			TaskExecutor.execute(new RemoveContactTask(this, message));
		} else if ((msg.what == 4) || (msg.what == 9)) {
			// Code 4 stores group setting 10 and code 9 setting 11; the message is then saved only
			// when the group exists locally.
			String cid = UserSession.getUserAccount(this.account);
			XMPPMessageWapper message = (XMPPMessageWapper) msg.obj;
			if (msg.what == 4)
				GroupContactsDao.putGroupSetting(service, cid, message.getXmppMessage().getGroupId(), 10);
			else {
				GroupContactsDao.putGroupSetting(service, cid, message.getXmppMessage().getGroupId(), 11);
			}

			GroupInfo group = GroupContactsDao.getGroupById(service, UserSession.getUserAccount(this.account), message.getXmppMessage().getGroupId());

			if (group != null) {
				String groupName = group.getName();
				MessageStore.saveGroupMessage(service, UserSession.getUserAccount(this.account), null, message, message.getXmppMessage().getSender(), groupName);
			}
		}
	}
}
