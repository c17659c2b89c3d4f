/*
 * Receives a circle-creation outcome: a success flag plus the circle id.
 */
package cc.velroro.hotapp.circle;

public interface CircleCreateCallback {
    void onCircleCreated(boolean success, String circleId);
}
