/*
 * Ends the shake animation and shows the sign-in outcome. It plays the finish sound, shows the
 * title bar again, stops and hides the dice image and hides the back image, then shows the
 * ShakeSign from the result or a failure message. The result data is cast to ShakeSign, so data of
 * another type would throw ClassCastException.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.ShakeSign;
import hk.taldazo.common.net.RequestResult;

class ShakeResultRunnable implements Runnable {
    final RequestResult result;
    final ShakeFetchTask task;

    ShakeResultRunnable(ShakeFetchTask task, RequestResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // Plays at the volume adjustVolume set, priority 0, no loop, normal rate.
        task.activity.soundPool.play(task.activity.finishSoundId, task.activity.volumeLevel,
                task.activity.volumeLevel, 0, 0, 1);
        task.activity.titleBar.setVisibility(View.VISIBLE);
        task.activity.diceImage.clearAnimation();
        task.activity.diceImage.setVisibility(View.INVISIBLE);
        task.activity.backImage.setVisibility(View.INVISIBLE);
        // A null result and a result with null data both show the same sign-in failure text.
        if (result != null) {
            final ShakeSign sign = (ShakeSign) result.getData();
            if (sign != null) {
                task.activity.showResult(sign, result.getText());
            } else {
                task.activity.showFailure(task.activity.getString(StringResourceIds.signin_failed_info));
            }
        } else {
            task.activity.showFailure(task.activity.getString(StringResourceIds.signin_failed_info));
        }
    }
}
