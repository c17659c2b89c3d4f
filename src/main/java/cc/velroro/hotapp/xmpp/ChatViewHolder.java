/*
 * Plain holder that caches the views of one chat row that has a dynamic card, portrait, sender
 * name, time and image; it has no behaviour of its own.
 */
package cc.velroro.hotapp.xmpp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ChatViewHolder
{
  View dynamicLayout;
  View dynamicContentLayout;
  CheckBox forwardCheckBox;
  TextView dynamicDateView;
  ImageView portraitView;
  TextView senderNameView;
  TextView dynamicTextView;
  TextView timeView;
  TextView iconView;
  ImageView tipView;
  ImageView dynamicImageView;
  TextView dynamicLookupView;
}
