/*
 * Caches the child views of one member row, so GroupMemberAdapter looks them up only when it
 * inflates a new row.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

 class MemberViewHolder{
    ImageView avatar;
    TextView nameView;
    TextView numberView;
    ImageView callIcon;
    ImageView deleteIcon;
    ImageView arrowIcon;
    TextView iconText;
    RelativeLayout itemLayout;
    TextView managerBadge;
}
