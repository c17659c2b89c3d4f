/*
 * Closes the owner's contact-type popup when its background is clicked, without invoking the
 * selection callback.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class ContactBackgroundClickListener implements View.OnClickListener {
	private final PopupHelper owner;

	ContactBackgroundClickListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
