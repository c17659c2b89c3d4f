package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleType;

import java.util.List;

/**
 * Receives a list of circle types from a my-circles load.
 */
public interface MyCirclesCallback {
    void onMyCirclesLoaded(List<CircleType> infoList);
}
