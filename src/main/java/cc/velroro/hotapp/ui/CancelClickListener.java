/*
 * Closes the international code picker and reports RESULT_CANCELED to whichever activity started
 * it for a result.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener implements OnClickListener {

	final InternationalCodeActivity activity;

	CancelClickListener(InternationalCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
