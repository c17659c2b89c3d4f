/*
 * Receives the result of a circle search for one user and, when circles come back, adds a single
 * row to the detail header. The row shows the circles' thumbnail images under the circle-join
 * title and opens the user's circle list on tap.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.circle.CircleSearchCallback;

import java.util.ArrayList;
import java.util.List;

class CircleLoadListener implements CircleSearchCallback {
    final DetailHeaderView header;
    final UserInfo info;

    CircleLoadListener(DetailHeaderView header, UserInfo info) {
        this.header = header;
        this.info = info;
    }

    @Override
    public void onSearchResult(String id, List circles) {
        // A null or empty result adds no row at all, so a user in no circle gets no circles
        // section.
        if (circles != null && circles.size() != 0) {
            List<String> iconUrls = new ArrayList<String>();
            for (CircleInfo circle : (List<CircleInfo>) circles) {
                String url = circle.getPortraitThumbnailUrl();
                // Circles without a thumbnail URL are skipped, so the row can show fewer images
                // than there are circles.
                if (url != null) {
                    iconUrls.add(url);
                }
            }

            View view = header.createImagesRow(
                    header.activity.getString(StringResourceIds.userInfo_circleJoin),
                    iconUrls, true, new CircleClickListener(this));
            header.addDetailView(view);
        }
    }
}
