/*
 * Closes the owner's three-option popup when its background is clicked; no option reaches the
 * callback.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class FourBackgroundClickListener implements View.OnClickListener {
	private final PopupHelper owner;

	FourBackgroundClickListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
