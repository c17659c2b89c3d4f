/*
 * Receives a user's circle list, keyed by the user whose circles were requested.
 */
package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleInfo;

import java.util.List;

public interface CircleSearchCallback {
    void onSearchResult(String userId, List<CircleInfo> infoList);
}
