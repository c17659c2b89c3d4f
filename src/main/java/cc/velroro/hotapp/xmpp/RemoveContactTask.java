/*
 * Calls XMPPMessageDispatcher.saveLocation with the current account and the message's group id;
 * ChatMessageHandler starts it for codes 7 and 10. Nothing runs once the service has been
 * collected.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;

class RemoveContactTask
  implements Runnable
{
  final ChatMessageHandler owner;
  final XMPPMessageWapper message;
  
  RemoveContactTask(ChatMessageHandler handler, XMPPMessageWapper message)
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
    XMPPMessageDispatcher.saveLocation(service, UserSession.getUserAccount(owner.account), message.getXmppMessage().getGroupId());
  }
}
