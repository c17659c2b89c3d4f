/*
 * Delayed callback from SplashLoadTask that calls launchMain on the task's activity when run.
 */
package cc.velroro.hotapp;

class DelayedFinishRunnable implements Runnable
{
    final SplashLoadTask task;

    DelayedFinishRunnable(SplashLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.activity.launchMain();
    }
}
