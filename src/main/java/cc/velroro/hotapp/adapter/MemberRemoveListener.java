/*
 * Forwards a delete-icon click to the adapter's removal callback, using the Integer position that
 * GroupMemberAdapter stored as the icon's tag. The boolean result is ignored.
 */
package cc.velroro.hotapp.adapter;

import android.view.View;

class MemberRemoveListener implements View.OnClickListener {
    final GroupMemberAdapter owner;

    MemberRemoveListener(GroupMemberAdapter adapter) {
        this.owner = adapter;
    }

    public void onClick(View view) {
        int position = ((Integer)view.getTag()).intValue();
        MemberRemovalCallback callback = this.owner.callback;
        callback.removeMemberAt(position);
    }
}
