package cc.velroro.hotapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.StyleResources;

/**
 * The modal "loading" dialog shown while a task runs. It is shown only over an activity; for any
 * other context show and dismiss do nothing.
 */
public class LoadingDialog {
	private final Context context;
	private Dialog dialog;
	/**
	 * Text set by setMessage; null means the default "loading" text. An empty text hides the text
	 * line.
	 */
	private String message;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Shows the dialog with text, or with the text from setMessage when text is null.
	 */
	public void show(String text) {
		if (!(context instanceof Activity)) {
			return;
		}
		if (dialog == null) {
			dialog = new Dialog(context, StyleResources.loading_dialog);
			dialog.setContentView(LayoutResources.loading_dialog);
			dialog.setCancelable(false);
		}
		if (text == null) {
			text = message != null ? message : context.getString(StringResourceIds.loading);
		}
		TextView tipView = (TextView) dialog.findViewById(HotappViewIds.tipTextView);
		tipView.setText(text);
		tipView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
