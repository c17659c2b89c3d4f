package cc.velroro.hotapp.map;

/**
 * Base of the map location sources (Baidu, Google). The owner calls init, setCallback, onResume
 * and start, then follows its own lifecycle with onResume, onPause and onDestroy.
 */
public abstract class LocationPresenter {

    protected PositionCallback callback;

    /**
     * When true, the first fix is also looked up for nearby places.
     */
    boolean needAddress = true;

    public abstract void init();

    public abstract void start();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public void setCallback(PositionCallback callback) {
        this.callback = callback;
    }
}
