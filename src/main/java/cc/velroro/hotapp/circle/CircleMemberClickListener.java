/*
 * Opens the member list screen for the circle shown in CircleDetailAdapter, unless the circle has
 * been reported as removed.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.ui.circle.CircleMemberListActivity;

import java.util.ArrayList;

class CircleMemberClickListener implements View.OnClickListener {
    final CircleDetailAdapter owner;

    CircleMemberClickListener(CircleDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Activity act = owner.activityRef.get();
        if (act != null) {
            if (owner.currentUser == null || !owner.circleManager.handleCircleRemoved(owner.currentUser.getUserid(), owner.circleInfo.getCircleId())) {
                Intent intent = new Intent(owner.activity, CircleMemberListActivity.class);
                // getMembers() is cast to ArrayList here, so it must return an ArrayList of
                // parcelable members for this extra to be filled.
                intent.putParcelableArrayListExtra("extra_memeber_list", (ArrayList) owner.circleInfo.getMembers());
                intent.putExtra("extra_circle_founder", owner.circleInfo.getFounderId());
                intent.putExtra("extra_circle_id", owner.circleInfo.getCircleId());
                // Started from the fragment with request code 4, so the fragment's
                // onActivityResult receives the result.
                owner.circleInfoFragment.startActivityForResult(intent, 4);
            }
        }
    }
}
