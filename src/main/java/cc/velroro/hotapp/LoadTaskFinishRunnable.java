/*
 * Handed to TaskExecutor after splash loading ends, it runs the splash activity's
 * initAccountAndServices.
 */
package cc.velroro.hotapp;

class LoadTaskFinishRunnable implements Runnable
{
    final SplashLoadTask task;

    LoadTaskFinishRunnable(SplashLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.activity.initAccountAndServices();
    }
}
