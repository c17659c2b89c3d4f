/*
 * Caches the name text and icon of one group row, together with the owning GroupListAdapter.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 class  GroupViewHolder {
    public TextView groupName;
    public ImageView icon;
    final GroupListAdapter owner;

    GroupViewHolder(GroupListAdapter owner) {
        this.owner = owner;
    }
}
