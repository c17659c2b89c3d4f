/*
 * Closes the owner's contact-type popup from its cancel button; no selection is reported.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class ContactCloseClickListener implements View.OnClickListener {
	private final PopupHelper owner;

	ContactCloseClickListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
