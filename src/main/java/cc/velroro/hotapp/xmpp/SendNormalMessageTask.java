/*
 * Stores one received normal or verification message; ChatMessageHandler.dispatchMessage starts
 * it. It looks up the sender's display name in CloudContactDao for the current account and saves
 * the message with a null state key and contact id 0.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;

class SendNormalMessageTask
  implements Runnable
{
  final ChatMessageHandler owner;
  final XMPPMessageWapper message;
  
  SendNormalMessageTask(ChatMessageHandler handler, XMPPMessageWapper message)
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
    String displayName = CloudContactDao.getDisplayName(service, message.getXmppMessage().getSender(), cid);
    MessageStore.saveChatMessage(service, cid, null, message, 0, displayName);
  }
}
