/*
 * Cancel button of the register prompt: reports false to the callback, then closes the dialog
 * through closeDialog.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class RegisterCancelListener implements android.view.View.OnClickListener {
	RegisterCancelListener(DialogManager owner, LoginElsewhereCallback listener) {
		this.owner = owner;
		this.callback = listener;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onOtherPlaceLogin(false);
		}
		owner.closeDialog();
	}

	final DialogManager owner;
	final LoginElsewhereCallback callback;

}
