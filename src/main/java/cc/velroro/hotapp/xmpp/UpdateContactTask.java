/*
 * Runs the same group member update as RefreshContactTask for the message's group id, but
 * ChatMessageHandler starts it for code 5. Exits without work when the service has been collected.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;

class UpdateContactTask
  implements Runnable
{
  final ChatMessageHandler owner;
  final XMPPMessageWapper message;
  
  UpdateContactTask(ChatMessageHandler handler, XMPPMessageWapper message)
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
    XMPPMessageDispatcher.handleMemberUpdate(service, UserSession.getUserAccount(owner.account), message.getXmppMessage().getGroupId());
  }
}
