/*
 * Receives check changes from the number list. A selection adds the member through the activity,
 * and a deselection removes the tag view found by its userCC tag and then updates the OK button.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.adapter.ResultCallback;

class TaldazoNumberChooseCallback implements ResultCallback {
	final TaldazoNumberChooseActivity activity;

	TaldazoNumberChooseCallback(TaldazoNumberChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean selected, String userCC, String number) {
		if (selected) {
			activity.addSelectedMember(number, userCC);
		} else {
			View memberItemView = activity.memberLayout
					.findViewWithTag(userCC);
			// With no tag view for userCC there is nothing to remove, so the button is left as it
			// is.
			if (memberItemView != null) {
				activity.memberLayout.removeView(memberItemView);
				activity.updateOkButton();
			}
		}

		// While hasLoaded is set, the list is not refreshed.
		if (!activity.hasLoaded) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
