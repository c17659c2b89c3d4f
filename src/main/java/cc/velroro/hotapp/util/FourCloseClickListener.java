/*
 * Closes the owner's three-option popup from its close button without reporting an option.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class FourCloseClickListener implements View.OnClickListener {
	private final PopupHelper owner;

	FourCloseClickListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
