/*
 * Calls startUpdate on the activity's UpdateManager when the underlined update link is tapped.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

class UpdateLinkClickListener implements View.OnClickListener {
    final UpdateWarningActivity activity;

    UpdateLinkClickListener(UpdateWarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.startUpdate();
    }
}
