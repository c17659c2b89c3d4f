/*
 * Receives a numbered circle event with its circle and a notice value.
 */
package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleInfo;

public interface CircleEventCallback {
    void onCircleEvent(int eventId, CircleInfo circle, int notice);
}
