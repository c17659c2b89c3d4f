/*
 * Closes the disclaimer screen when the back view is tapped.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;

class DisclaimerBackClickListener implements View.OnClickListener {
    final DisclaimerActivity activity;

    DisclaimerBackClickListener(DisclaimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Because of the id check, taps on any other view this listener is attached to are
        // ignored.
        if (v.getId() == HotappViewIds.back) {
            activity.finish();
        }
    }

}
