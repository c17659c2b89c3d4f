/*
 * Long presses outside selection mode hand the row's message wrapper, tagged under tv_chatcontent,
 * to adapter.callback. Returning true always consumes the event, so no click fires afterwards.
 */
package cc.velroro.hotapp.xmpp;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;

class MessageLongClickListener implements View.OnLongClickListener
{
  final ChatAdapter adapter;

  MessageLongClickListener(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public boolean onLongClick(View v)
  {
    if (!adapter.selectable)
    {
      XMPPMessageWapper wapper = (XMPPMessageWapper) v.getTag(HotappViewIds.tv_chatcontent);
      adapter.callback.onMessageLongClick(wapper);
    }
    return true;
  }
}
