/*
 * Single callback that receives the message wrapper a user picked.
 */
package cc.velroro.hotapp.xmpp;

public interface MessageCallback
{
  void onMessageSelected(XMPPMessageWapper wapper);
}
