/*
 * Opens the circle creation screen only when a user is signed in and a valid stored location
 * exists; otherwise it shows a login prompt or a location-failure dialog and stops there.
 */
package cc.velroro.hotapp.ui.fragment;

import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.circle.CircleCreateActivity;
import cc.velroro.hotapp.util.CoordUtils;
import cc.velroro.hotapp.util.DialogManager;

/**
 * 创建圈子的click listener
 *
 */
class CircleCreateClickListener implements View.OnClickListener {
    final RecommendCirclesController host;

    CircleCreateClickListener(RecommendCirclesController host) {
        this.host = host;

    }

    @Override
    public void onClick(View v) {
        // The login check runs first, so a signed-out user sees the login prompt even when no
        // location is stored.
        if (!UserSession.hasCurrentUser(host.user)) {
            DialogManager dm=new DialogManager(host.activity);
            dm.showLoginPrompt();
            return;
        }
        AppPreferences pref = new AppPreferences(host.activity);
        // Coordinates come from saved preferences, not from a fresh fix.
        double lon = pref.getLongitude();
        double lat = pref.getLatitude();
        if (!CoordUtils.isValid(lon, lat)) {
            new DialogManager(host.activity).showOkDialog(host.activity, host.activity.getString(StringResourceIds.locate_fail), "", null);
            return;
        }
        Intent intent=new Intent(host.activity,CircleCreateActivity.class);
        host.activity.startActivity(intent);
    }
}
