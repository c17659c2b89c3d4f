/*
 * Saves a drained batch of group messages with MessageStore.saveGroupMessages under the current
 * account. If the owning handler's service has been collected it does nothing. The list is the
 * copy made by ChatMessageHandler, not the queue.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;

import java.util.List;

class NotifyMessagesTask
  implements Runnable
{
  final ChatMessageHandler owner;
  final List messages;
  
  NotifyMessagesTask(ChatMessageHandler handler, List messages)
  {
    owner = handler;
    this.messages = messages;
  }
  
  @Override
  public void run()
  {
    HotAppCoreService service = (HotAppCoreService)owner.serviceRef.get();
    if (service == null) {
      return;
    }
    MessageStore.saveGroupMessages(service, UserSession.getUserAccount(owner.account), messages);
  }
}
