/*
 * Caches the icon, icon text and name views of one member row so recycled rows need no view
 * lookups.
 */
package cc.velroro.hotapp.group;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *  群成员列表项对应视图<br>
 */
class GroupMemberViewHolder {
    final GroupMemberAdapter adapter;
    ImageView icon;
    TextView iconText;
    TextView nameView;

    GroupMemberViewHolder(GroupMemberAdapter _adt){
        adapter = _adt;
    }
}
