/*
 * Closes the recharge screen when the back view is tapped; taps on any other view id do nothing.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;

class RechargeClickListener implements View.OnClickListener {
	final RechargeWebviewActivity activity;

	RechargeClickListener(RechargeWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.back) {
			activity.finish();
		}
	}
}
