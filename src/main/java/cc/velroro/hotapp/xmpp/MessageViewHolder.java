/*
 * Holds the views of one chat row. ChatMessageAdapter.bindChatItem looks them up once and keeps
 * the holder as the row's tag, so recycled rows skip findViewById.
 */
package cc.velroro.hotapp.xmpp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

class MessageViewHolder {
    TextView sendTime;
    ImageView chatImage;
    View chatImageLayout;
    ImageView expressImage;
    View expressLayout;
    View voiceLayout;
    View locationLayout;
    ImageView voiceIcon;
    TextView contentText;
    TextView durationText;
    ImageView portrait;
    ImageView tipIcon;
    TextView senderName;
    TextView positionText;
    ImageView locationIcon;
    ImageView warningIcon;
    ProgressBar imageProgress;
    GifImageView gifExpress;
    TextView iconText;
    TextView timeLabel;
    View content;

    // date text views
    TextView dateImage;
    TextView dateVoice;
    TextView dateExpress;
    /**
     * timeText and timeLabel are filled from the same view id, so they refer to one view.
     */
    TextView timeText;
    TextView dateLocation;

    CheckBox forwardCheck;
}
