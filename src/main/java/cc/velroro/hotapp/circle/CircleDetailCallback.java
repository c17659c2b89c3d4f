/*
 * Receives CircleDetailTask's result: the circle, which may be null, and the local membership
 * flag.
 */
package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleInfo;

public interface CircleDetailCallback {
    void onDetailLoaded(CircleInfo circleInfo, boolean joined);
}
