package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleInfo;

import java.util.List;

/**
 * Receives the list loaded through loadMyCircles.
 */
public interface MyCirclesCallback {
    void onMyCirclesLoaded(List<CircleInfo> infoList);
}
