/*
 * Closes the owner's popup when the close button is clicked, reporting nothing to any callback.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	private final PopupHelper owner;

	CloseClickListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
