/*
 * Dialog callback for the resend prompt: when it reports true, the stored message goes to the
 * adapter callback's onMessageClick; false does nothing.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class ResendCallback implements LoginElsewhereCallback
{
  final MessageClickListener owner;
  final XMPPMessageWapper message;

  ResendCallback(MessageClickListener owner, XMPPMessageWapper message)
  {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public void onOtherPlaceLogin(boolean bool)
  {
    if (bool)
    {
      owner.adapter.callback.onMessageClick(message);
    }
  }
}
