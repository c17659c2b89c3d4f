/*
 * Single-button handler: closes the dialog first and only then reports true, the reverse of
 * DialogConfirmListener's order.
 */
package cc.velroro.hotapp.util;

import android.view.View;

/**
 * 只有一个确认按钮的回调函数
 *
 */
class DialogOkListener implements android.view.View.OnClickListener {
	DialogOkListener(DialogManager owner, LoginElsewhereCallback listener) {
		this.owner = owner;
		this.callback = listener;
	}

	@Override
	public void onClick(View v) {
		owner.closeDialog();

		if (callback != null) {
			callback.onOtherPlaceLogin(true);
		}
	}

	final DialogManager owner;
	final LoginElsewhereCallback callback;
}
