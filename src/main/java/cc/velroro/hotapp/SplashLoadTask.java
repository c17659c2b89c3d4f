/*
 * Loads splash-screen data off the UI thread and keeps the splash up for at least 1600 ms. The
 * background step runs two InitWorkerRunnable loads, waits up to 3 seconds for them on a shared
 * barrier, then loads the current user. onPostExecute passes to onLoadFinished, which opens the
 * main screen at once or after the remaining delay.
 */
package cc.velroro.hotapp;

import android.os.AsyncTask;

import cc.velroro.hotapp.api.LocationApi;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.ImageCache;
import cc.velroro.hotapp.session.UserSession;

import hk.taldazo.common.task.TaskExecutor;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class SplashLoadTask extends AsyncTask<Void, Void, Void>
{
    final SplashActivity activity;
    /**
     * Three parties: the two InitWorkerRunnable workers plus the background thread in loadData.
     */
    private final CyclicBarrier initBarrier = new CyclicBarrier(3);
    private final long startTime = System.currentTimeMillis();

    public SplashLoadTask(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return loadData(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        onLoadFinished(result);
    }

    protected Void loadData(Void[] params)
    {
        TaskExecutor.execute(new LoadTaskStartRunnable(this));
        ExecutorService executor = Executors.newFixedThreadPool(2);
        executor.submit(new InitWorkerRunnable(activity, activity.settings, initBarrier, 1));
        executor.submit(new InitWorkerRunnable(activity, activity.settings, initBarrier, 2));
        executor.shutdown();

        try {
            // If both workers have not arrived within 3 seconds, the wait ends with
            // TimeoutException, the barrier breaks and loading goes on regardless; each exception
            // here is only printed.
            initBarrier.await(3, TimeUnit.SECONDS);
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        // With no current user, the startup, language and avatar steps are skipped.
        User user = UserSession.getCurrentUser(this.activity.settings);
        if (user != null){
            this.activity.startupManager.onUserLoaded(user);
            LocationApi.setLanguage(this.activity.getApplicationContext(), UserSession.getUserAccount(this.activity.settings), null, null);
            ImageCache.getInstance(this.activity.getApplicationContext()).downloadImage(user.getNewCode());
        }
        TaskExecutor.execute(new LoadTaskFinishRunnable(this));
        return null;
    }

    protected void onLoadFinished(Void param)
    {
        // Elapsed time since construction: 500 ms posts a delay of 1100 ms, 2000 ms launches at
        // once, and exactly 1600 ms posts with zero delay.
        long l = System.currentTimeMillis() - this.startTime;
        if (l > 1600L){
            this.activity.launchMain();
        } else {
            this.activity.handler.postDelayed(new DelayedFinishRunnable(this), 1600L - l);
        }
    }
}
