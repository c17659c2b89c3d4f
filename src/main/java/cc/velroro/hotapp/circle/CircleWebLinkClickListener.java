/*
 * Opens the circle's web link through AppVersionUtils.openUrl when the web row is tapped.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;
import android.view.View;

import hk.taldazo.common.util.AppVersionUtils;

class CircleWebLinkClickListener implements View.OnClickListener {
    final CircleDetailAdapter owner;

    CircleWebLinkClickListener(CircleDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Activity act = owner.activityRef.get();
        if (act != null) {
            // Uses the getIconUrl value, the same one CircleDetailAdapter shows in the web row,
            // and does nothing once the activity is gone.
            AppVersionUtils.openUrl(act, owner.circleInfo.getIconUrl());
        }
    }
}
