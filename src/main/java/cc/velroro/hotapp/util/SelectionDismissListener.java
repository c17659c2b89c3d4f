package cc.velroro.hotapp.util;

import android.widget.PopupWindow;

/**
 * Runs on every dismissal, so the next show call rebuilds the window.
 */
class SelectionDismissListener implements PopupWindow.OnDismissListener {
	private final PopupHelper owner;

	SelectionDismissListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.popupWindow = null;
	}
}
