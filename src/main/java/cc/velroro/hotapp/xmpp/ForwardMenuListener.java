/*
 * Handles a two-entry message menu: position 0 removes the message from the chat, position 1 turns
 * on multi-select mode, and any other position is ignored.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.util.ChatOptionListener;

class ForwardMenuListener
  implements ChatOptionListener
{
  final ChatActivity activity;
  final XMPPMessageWapper message;
  
  ForwardMenuListener(ChatActivity activity, XMPPMessageWapper message)
  {
    this.activity = activity;
    this.message = message;
  }
  
  @Override
  public void onOptionSelected(int pos)
  {
    if (pos == 0) {
      activity.removeMessage(message);
    } else if (pos == 1) {
      activity.setSelectMode(true);
    }
  }
}
