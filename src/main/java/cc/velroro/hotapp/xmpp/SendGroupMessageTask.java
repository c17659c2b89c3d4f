/*
 * Stores one received group message; ChatMessageHandler.dispatchMessage starts it for GROUPRECV.
 * It looks up the group and its members locally and, when either is missing, runs a member update
 * and looks both up again. The group name is passed to saveGroupMessage only when the group and
 * its members both exist after that; otherwise the name is null. Dynamic messages may also get a
 * read time first.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;

import java.util.Date;

class SendGroupMessageTask
  implements Runnable
{
  final ChatMessageHandler owner;
  final XMPPMessageWapper message;
  
  SendGroupMessageTask(ChatMessageHandler handler, XMPPMessageWapper message)
  {
    owner = handler;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    HotAppCoreService service = (HotAppCoreService)owner.serviceRef.get();
    if (service == null) {
      return;
    }
    String cid = UserSession.getUserAccount(owner.account);
    GroupInfo groupInfo = GroupContactsDao.getGroupById(service, cid, message.getXmppMessage().getGroupId());
    // Stays false when the group is unknown, so a missing group always leads to the refresh below.
    boolean hasMembers = false;
    if (groupInfo != null) {
      hasMembers = GroupContactsDao.hasGroupMembers(service, message.getXmppMessage().getGroupId());
    }
    // Group or its members not stored locally yet: refresh them first.
    if ((groupInfo == null) || (!hasMembers))
    {
      XMPPMessageDispatcher.handleMemberUpdate(service, cid, message.getXmppMessage().getGroupId());
      groupInfo = GroupContactsDao.getGroupById(service, cid, message.getXmppMessage().getGroupId());
      hasMembers = GroupContactsDao.hasGroupMembers(service, message.getXmppMessage().getGroupId());
    }
    String groupName = null;
    if ((groupInfo != null) && (hasMembers)) {
      groupName = groupInfo.getName();
    }
    // For a dynamic message whose circle is stored with a status other than 1, the read time is
    // set to now before saving; a missing circle leaves it unset.
    if ("dynamic".equals(message.getXmppMessage().getMessageType()))
    {
      CircleInfo circle = CircleDao.getCircle(service, cid, message.getXmppMessage().getGroupId());
      if ((circle != null) && (circle.getStatus() != 1)) {
        message.setReadDateTime(new Date());
      }
    }
    // The group id goes in the same position where ChatMessageHandler's code 4/9 path passes the
    // sender.
    MessageStore.saveGroupMessage(service, cid, null, message, message.getXmppMessage().getGroupId(), groupName);
  }
}
