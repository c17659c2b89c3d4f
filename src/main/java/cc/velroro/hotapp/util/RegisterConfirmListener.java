/*
 * Confirm button of the register prompt: reports true to the callback, then closes the dialog
 * through closeDialog.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class RegisterConfirmListener implements android.view.View.OnClickListener{
	RegisterConfirmListener(DialogManager owner, LoginElsewhereCallback listener) {
		this.owner = owner;
		this.callback = listener;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onOtherPlaceLogin(true);
		}
		owner.closeDialog();
	}

	final DialogManager owner;
	final LoginElsewhereCallback callback;
}
