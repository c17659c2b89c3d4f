/*
 * Handed to TaskExecutor as splash loading begins, it reports the load start to the activity's
 * startupManager.
 */
package cc.velroro.hotapp;

class LoadTaskStartRunnable implements Runnable
{
    final SplashLoadTask task;

    LoadTaskStartRunnable(SplashLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.activity.startupManager.onLoadStarted();
    }
}
