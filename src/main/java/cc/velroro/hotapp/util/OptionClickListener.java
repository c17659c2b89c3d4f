/*
 * Passes the clicked button's zero-based position in the option array to the callback, then closes
 * the popup; when the callback is null the click does nothing.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class OptionClickListener implements View.OnClickListener {
	private final PopupHelper owner;
	private final ChatOptionListener callback;
	private final int index;

	OptionClickListener(PopupHelper owner, ChatOptionListener callback, int index) {
		this.owner = owner;
		this.callback = callback;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onOptionSelected(index);
			owner.dismiss();
		}
	}
}
