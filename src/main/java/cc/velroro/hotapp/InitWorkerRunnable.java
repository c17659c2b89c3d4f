/*
 * Loads one server config for splash startup, then waits on the barrier shared with
 * SplashLoadTask. Step 1 loads the SIP server config and step 2 the IM server; any other step
 * loads nothing but still waits.
 */
package cc.velroro.hotapp;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.callcontrol.SipConfigLoader;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

class InitWorkerRunnable implements Runnable {

    private final Context context;
    private final ConfigStore config;
    private final CyclicBarrier barrier;
    private final int step;

    public InitWorkerRunnable(Context context, ConfigStore config, CyclicBarrier barrier, int step) {
        this.context = context;
        this.config = config;
        this.barrier = barrier;
        this.step = step;
    }


    @Override
    public void run() {
        if (step == 1) {
            SipConfigLoader.loadSipServerConfig(context, config);
        } else if (step == 2) {
            SipConfigLoader.loadImServer(context, config);
        }

        try {
            // Awaited with no timeout; if SplashLoadTask's timed wait gives up first, the broken
            // barrier ends this wait and the exception is only printed.
            barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
    }
}
