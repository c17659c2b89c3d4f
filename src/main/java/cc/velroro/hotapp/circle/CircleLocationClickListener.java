/*
 * Opens a map app at the circle's coordinates and address when the location row is tapped.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;
import android.view.View;

import cc.velroro.hotapp.util.location.LocationService;

class CircleLocationClickListener implements View.OnClickListener {
    final CircleDetailAdapter owner;

    CircleLocationClickListener(CircleDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Activity act = owner.activityRef.get();
        if (act != null) {
            // With no signed-in user the removal check is skipped and the map opens directly. With
            // a user, it opens only when handleCircleRemoved returns false. Coordinates are turned
            // into strings by concatenation.
            if (owner.currentUser == null || !owner.circleManager.handleCircleRemoved(owner.currentUser.getUserid(), owner.circleInfo.getCircleId())) {
                LocationService.openMapApp(act, owner.circleInfo.getLatitude() + "", owner.circleInfo.getLongitude() + "", owner.circleInfo.getAddress());
            }
        }
    }
}
