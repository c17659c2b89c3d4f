/*
 * Reports index 2 for the third button, even when no third label was supplied, then closes the
 * popup; nothing happens if the callback is null.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class GenderThirdClickListener implements View.OnClickListener {
	private final PopupHelper owner;
	private final ChatOptionListener callback;

	GenderThirdClickListener(PopupHelper owner, ChatOptionListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onOptionSelected(2);
			owner.dismiss();
		}
	}
}
