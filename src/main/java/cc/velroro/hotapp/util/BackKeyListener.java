/*
 * Dismisses the owner's current popup when the back key reaches the popup's view, and returns
 * false so the key event is not consumed.
 */
package cc.velroro.hotapp.util;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	private final PopupHelper owner;

	BackKeyListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && owner.popupWindow != null) {
			owner.popupWindow.dismiss();
		}

		return false;
	}
}
