/*
 * Runs as a background task and seeds the dispatcher's duplicate filter with the server ids of
 * stored recent messages for the current account. Those messages are then skipped if they arrive
 * again. It does nothing when no account is signed in or no ids are stored.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.session.UserSession;

import java.util.List;

class ContactsLoader implements Runnable
{
  final XMPPMessageDispatcher owner;
  
  ContactsLoader(XMPPMessageDispatcher owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    // Retrieve the id
    
    String id = UserSession.getUserAccount(owner.database);
    
    if(id == null)
    {
      return;
    }
    
    List<String> ids = MessageStore.getAllRecentServerMessageIds(owner.service, id);
    
    if(ids == null || ids.size() <= 0)
    {
      return;
    }
    
    // Keep the ids to avoid handling duplicate incoming messages
    
    synchronized(owner.processedIds)
    {
      owner.processedIds.addAll(ids);
    }
  }
}
