/*
 * Finishes the dialog activity with a false result when the cancel view is tapped.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogCancelClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(false);
    }
}
