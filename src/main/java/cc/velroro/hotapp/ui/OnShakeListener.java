/*
 * Is called by ShakeDetector when it detects a shake.
 */
package cc.velroro.hotapp.ui;

public interface OnShakeListener {
    public void onShake();
}
