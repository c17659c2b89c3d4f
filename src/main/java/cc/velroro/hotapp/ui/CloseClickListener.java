/*
 * Closes the dial-mode screen by finishing its activity when the attached view is tapped.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DialModeActivity activity;

    CloseClickListener(DialModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
