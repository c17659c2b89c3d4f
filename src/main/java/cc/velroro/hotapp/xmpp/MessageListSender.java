/*
 * Background task that reports a list of messages as read through MessageSender.sendToUsers, using
 * the dispatcher's service as the context.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.ReceiveType;

import java.util.List;

class MessageListSender implements Runnable
{
  final XMPPMessageDispatcher owner;
  
  final List<IXMPPMessage> messages;
  
  final ReceiveType listener;
  
  MessageListSender(XMPPMessageDispatcher owner, List<IXMPPMessage> messages, ReceiveType listener)
  {
    this.owner = owner;
    this.messages = messages;
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    try
    {
      MessageSender.sendToUsers(owner.service, messages, listener);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
