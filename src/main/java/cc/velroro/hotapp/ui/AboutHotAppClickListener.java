/*
 * Handles the back control of AboutHotAppActivity: while the disclaimer view is shown, back swaps
 * it for the about view; otherwise it finishes the activity.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;

class AboutHotAppClickListener implements View.OnClickListener {
	final AboutHotAppActivity activity;

	AboutHotAppClickListener(AboutHotAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == HotappViewIds.back) {
			if (activity.disclaimerView.isShown()) {
				activity.aboutView.setVisibility(View.VISIBLE);
				activity.disclaimerView.setVisibility(View.GONE);
			} else {
				activity.finish();
			}
		}
	}
}
