/*
 * Forwards each detected shake to ShakeActivity by calling its startShake method.
 */
package cc.velroro.hotapp.ui;

class ShakeActivityListener implements OnShakeListener{
    final ShakeActivity activity;
    ShakeActivityListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        activity.startShake();
    }
}
