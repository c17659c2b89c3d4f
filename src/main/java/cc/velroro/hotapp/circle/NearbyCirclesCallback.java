package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleInfo;

import java.util.List;

/**
 * Receives nearby circles from a location-based load as a list.
 */
public interface NearbyCirclesCallback {
    void onNearbyCirclesLoaded(List<CircleInfo> infoList);
}
