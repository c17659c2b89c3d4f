package cc.velroro.hotapp.xmpp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the views of one message row; only the fields for that row's message type are needed, the
 * rest serve other types.
 */
class MessageViewHolder2
{
  // common views
  View bubble;
  TextView nameText;
  TextView timeText;
  ImageView avatar;
  ImageView unreadIcon;
  ImageView warningIcon;
  TextView statusText;
  // for select mode
  CheckBox selectBox;

  // views for text message
  TextView textContent;
  // views for voice message
  View voiceLayout;
  TextView durationText;
  ImageView voiceIcon;
  ProgressBar progressBar;
  // for location message
  TextView distanceText;
  // for image message
  ImageView thumbnail;
  ImageView imageContent;
  GifImageView gifImage;

  ImageView tipIcon;
}
