package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleInfo;

import java.util.List;

/**
 * Receives keyword search results; null when the request fails or throws.
 */
public interface NearbyCallback {
    void onNearbyLoaded(List<CircleInfo> infoList);
}
