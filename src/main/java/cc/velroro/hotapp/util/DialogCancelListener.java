/*
 * Handles the left button: reports false to the callback, then dismisses the manager's dialog and
 * clears its reference even if dismissing throws.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class DialogCancelListener implements android.view.View.OnClickListener {

	DialogCancelListener(DialogManager owner, LoginElsewhereCallback listener) {
		this.owner = owner;
		this.callback = listener;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onOtherPlaceLogin(false);
		}
		try {
			owner.dialog.dismiss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		owner.dialog = null;
	}
	
	final DialogManager owner;
	final LoginElsewhereCallback callback;
}
