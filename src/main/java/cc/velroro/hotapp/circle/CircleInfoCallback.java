/*
 * Receives a created circle plus flags for server success and for the local insert.
 */
package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleInfo;

public interface CircleInfoCallback {
    void onCircleLoaded(CircleInfo circleInfo, boolean fetched, boolean inserted);
}
