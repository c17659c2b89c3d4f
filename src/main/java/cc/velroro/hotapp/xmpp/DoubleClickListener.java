/*
 * Opens the adapter's popup for a message when two clicks on a view land less than 300 ms apart;
 * messages with empty text are ignored.
 */
package cc.velroro.hotapp.xmpp;

import android.text.TextUtils;
import android.view.View;

class DoubleClickListener implements View.OnClickListener
{
  final ChatAdapter adapter;

  DoubleClickListener(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Times of the last two clicks, in milliseconds. Both start at 0, so the first click yields a
   * huge span and never counts as a double click.
   */
  private long previousClickTime;
  private long clickTime;

  @Override
  public void onClick(View v)
  {
    previousClickTime = clickTime;
    clickTime = System.currentTimeMillis();

    long clickTimeSpan = clickTime - previousClickTime;
    if (clickTimeSpan < 300)
    {
      XMPPMessageWapper wapper = (XMPPMessageWapper) v.getTag();
      // Messages without text have nothing to show.
      if (wapper == null || wapper.getXmppMessage().getContent() == null
          || TextUtils.isEmpty(wapper.getXmppMessage().getContent()))
      {
        return;
      }
      try
      {
        adapter.showPopup(v, wapper);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
