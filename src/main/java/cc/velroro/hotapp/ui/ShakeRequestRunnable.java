/*
 * Starts a ShakeFetchTask with the shake manager unregistered around the launch, then registers it
 * again.
 */
package cc.velroro.hotapp.ui;

class ShakeRequestRunnable implements Runnable {
    final ShakeActivity activity;

    ShakeRequestRunnable(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shakeManager.unregister();
        new ShakeFetchTask(activity).execute();
        activity.shakeManager.register();
    }
}
