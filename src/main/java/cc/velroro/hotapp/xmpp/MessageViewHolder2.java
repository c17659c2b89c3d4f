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
  TextView senderNameView;
  TextView timeView;
  ImageView portraitView;
  TextView iconView;
  ImageView warningView;
  // for select mode
  CheckBox forwardCheckBox;

  // views for text message
  TextView contentView;
  // views for voice message
  ImageView voiceView;
  TextView durationView;
  // for location message
  TextView positionView;
  ImageView locationView;
  // for image message
  View chatImageLayout;
  ImageView chatImage;
  ProgressBar imageProgress;
  View expressionLayout;
  ImageView expressionImage;
  GifImageView gifExpressionView;

  ImageView tipView;
}
