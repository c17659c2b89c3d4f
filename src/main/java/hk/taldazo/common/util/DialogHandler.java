package hk.taldazo.common.util;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Stands in for an AlertDialog's button handler (see DialogHelper). Button clicks still reach
 * their listeners, but the dismiss that normally follows a click is dropped, so the dialog stays
 * open until the code dismisses it.
 */
class DialogHandler extends Handler {

	/**
	 * AlertController's message for dismissing the dialog after a button click.
	 */
	private static final int MSG_DISMISS_DIALOG = 1;

	private final WeakReference<DialogInterface> dialog;

	DialogHandler(DialogInterface dialog) {
		this.dialog = new WeakReference<DialogInterface>(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
			break;
		case MSG_DISMISS_DIALOG:
			break;
		}
	}
}
