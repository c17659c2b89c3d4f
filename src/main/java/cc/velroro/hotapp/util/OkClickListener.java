/*
 * Reports option index 0 for the confirm button and then closes the popup; with a null callback
 * the click is ignored and the popup stays.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	private final PopupHelper owner;
	private final ChatOptionListener callback;

	OkClickListener(PopupHelper owner, ChatOptionListener callback) {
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
