/*
 * Holds one post row's views so CircleDynamicAdapter looks them up only when the row is inflated.
 */
package cc.velroro.hotapp.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class DynamicViewHolder {
    ImageView image;
    ImageView avatar;
    TextView name;
    TextView date;
    TextView description;
    TextView hotCount;
    TextView replyCount;
    CheckBox likeCheckBox;
    TextView portraitText;
    TextView replyIcon;
}
