/*
 * Handles the right button: reports true to the callback first, then dismisses the manager's
 * dialog and clears its reference even if dismissing throws.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class DialogConfirmListener implements android.view.View.OnClickListener{
	DialogConfirmListener(DialogManager owner, LoginElsewhereCallback listener) {
		this.owner = owner;
		this.callback = listener;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onOtherPlaceLogin(true);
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
