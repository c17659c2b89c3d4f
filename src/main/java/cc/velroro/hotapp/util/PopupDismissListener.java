/*
 * Clears the owner's popup reference when the confirm window closes by any route, so the next show
 * call rebuilds it.
 */
package cc.velroro.hotapp.util;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final PopupHelper owner;

	PopupDismissListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.popupWindow = null;
	}
}
