/*
 * Background task that reports one message as read by its server id through
 * MessageSender.sendToUser. Any error is printed and dropped.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.ReceiveType;

class SingleMessageSender implements Runnable
{
  final XMPPMessageDispatcher owner;
  
  final IXMPPMessage message;
  
  final ReceiveType listener;
  
  SingleMessageSender(XMPPMessageDispatcher owner, IXMPPMessage message, ReceiveType listener)
  {
    this.owner = owner;
    this.message = message;
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    try
    {
      MessageSender.sendToUser(owner.service, message.getServerMessageId(), listener);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
