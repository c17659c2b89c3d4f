/*
 * Handles taps, long presses and selection changes on chat list items for ChatActivity. A tap
 * resends: the message is reset to SENDING with fresh local and server dates, removed from
 * activity.messages and passed to appendAndSend, with code 99 for video and 11 otherwise. A long
 * press picks the option menu for showDeleteDialog, and selection changes update the forward
 * count.
 */
package cc.velroro.hotapp.xmpp;

import android.text.TextUtils;
import android.util.SparseArray;

import cc.velroro.hotapp.MenuIds;
import cc.velroro.im.xmpp.MessageType;

import java.util.Date;

class ChatMessageCallback implements MessageActionListener
{
  final ChatActivity activity;
  
  ChatMessageCallback(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onMessageClick(XMPPMessageWapper message)
  {
    message.setSendStatus(SendStatus.SENDING);
    message.getXmppMessage().setDate(new Date());
    message.getXmppMessage().setServerDate(new Date());
    // Removal happens before appendAndSend, after status and dates are reset.
    activity.messages.remove(message); 
    if (message.getXmppMessage().getFileType() == MessageType.VIDEO)
    {
      activity.appendAndSend(message, 99, activity);
    }
    else
    {
      activity.appendAndSend(message, 11, activity);
    }
  }
  
  @Override
  public void onMessageLongClick(XMPPMessageWapper message)
  {
    if (TextUtils.isEmpty(this.activity.contactName)) {
      String menuTitle = this.activity.chatTargetId;
    }
    String[] menus = this.activity.getResources().getStringArray(MenuIds.text_msg_menu_2);
    // Dynamic and voice messages get a null menu; an empty message type, or a MESSAGE of type
    // "text", gets text_msg_menu; everything else keeps text_msg_menu_2.
    if (("dynamic".equals(message.getXmppMessage().getMessageType())) || (message.getXmppMessage().getFileType() == MessageType.VOICE)) {
      menus = null;
    } else if ((TextUtils.isEmpty(message.getXmppMessage().getMessageType())) || ((message.getXmppMessage().getFileType() == MessageType.MESSAGE) && ("text".equals(message.getXmppMessage().getMessageType())))) {
      menus = this.activity.getResources().getStringArray(MenuIds.text_msg_menu);
    }
    this.activity.showDeleteDialog(menus, message);
  }
  
  @Override
  public void onSelectionChanged(SparseArray selection)
  {
    activity.updateForwardCount(selection);
  }
}
