/*
 * Applies member-list changes for CircleMemberListActivity on the handler's thread, removing the
 * row that DeleteConfirmCallback recorded in selectedIndex.
 */
package cc.velroro.hotapp.ui.circle;

import android.os.Handler;
import android.os.Message;

/**
 * Handler to update circle member in adapter
 */
class CircleMemberListHandler extends Handler {
    final CircleMemberListActivity activity;

    CircleMemberListHandler(CircleMemberListActivity parent) {
        this.activity = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Other message codes are ignored.
            case 3: // remove member
                activity.resultChanged = true;
                if (activity.selectedIndex >= 0) {
                    activity.members.remove(activity.selectedIndex);
                    activity.memberAdapter.notifyDataSetChanged();
                    // Reset to -1 so a repeated message removes nothing more.
                    activity.selectedIndex = -1;
                }
                break;
        }
    }
}
