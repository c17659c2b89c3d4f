/*
 * Plays the shake sound by calling ShakeActivity's playSound each time it runs.
 */
package cc.velroro.hotapp.ui;

class ShakeUpdateRunnable implements Runnable{
    final ShakeActivity activity;
    ShakeUpdateRunnable(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playSound();
    }
}
