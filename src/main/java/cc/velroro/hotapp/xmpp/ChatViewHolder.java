package cc.velroro.hotapp.xmpp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one chat row's child views to avoid repeated findViewById calls.
 */
class ChatViewHolder
{
  View container;
  View rowLayout;
  CheckBox selectBox;
  TextView dateText;
  ImageView avatar;
  TextView nameText;
  TextView contentText;
  TextView timeText;
  TextView senderText;
  ImageView statusIcon;
  ImageView picture;
  TextView countText;
}
