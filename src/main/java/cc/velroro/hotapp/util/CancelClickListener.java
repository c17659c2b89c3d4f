/*
 * Reports option index 1 to the callback and then closes the popup; with a null callback the click
 * does nothing and the popup stays open.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	private final PopupHelper owner;
	private final ChatOptionListener callback;

	CancelClickListener(PopupHelper owner, ChatOptionListener callback) {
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
