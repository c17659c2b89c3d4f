/*
 * Reports index 1 for the second button to the callback and then closes the popup; a null callback
 * makes the click do nothing.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class GenderSecondClickListener implements View.OnClickListener {
	private final PopupHelper owner;
	private final ChatOptionListener callback;

	GenderSecondClickListener(PopupHelper owner, ChatOptionListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onOptionSelected(1);
			owner.dismiss();
		}
	}
}
