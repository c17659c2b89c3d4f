/*
 * Reports index 0 for the first button to the callback, then closes the popup; if the callback is
 * null the click has no effect.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class GenderFirstClickListener implements View.OnClickListener {
	private final PopupHelper owner;
	private final ChatOptionListener callback;

	GenderFirstClickListener(PopupHelper owner, ChatOptionListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onOptionSelected(0);
			owner.dismiss();
		}
	}
}
