/*
 * Finishes the dialog activity with a true result when the confirm view is tapped.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogConfirmClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(true);
    }
}
