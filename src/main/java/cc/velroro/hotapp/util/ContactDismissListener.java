/*
 * Clears the owner's popup reference whenever the contact-type window closes, so the next show
 * call builds a fresh window.
 */
package cc.velroro.hotapp.util;

import android.widget.PopupWindow;

class ContactDismissListener implements PopupWindow.OnDismissListener {
	private final PopupHelper owner;

	ContactDismissListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.popupWindow = null;
	}
}
