/*
 * Shows the app's custom dialogs for one context, keeping a single Dialog in a field that each
 * show method reuses and refills with a layout. The package's click listeners read and clear that
 * field, so once a button closes the dialog, the next show creates a fresh one. showMessage,
 * showTwoButtons, showWithTitle and showSetupPortraitTip all go through showDialog, whose two
 * buttons report false or true to a LoginElsewhereCallback. The logout prompt goes through
 * DialogActivity instead of the shared dialog.
 */
package cc.velroro.hotapp.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.StyleResources;
import cc.velroro.hotapp.ui.DialogActivity;
import cc.velroro.hotapp.ui.RefreshListener;

import hk.taldazo.common.util.TimeUtil;

public class DialogManager {

	public DialogManager(Context context) {
		this.context = context;
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * The message is passed as showDialog's first argument, so it appears in the top text view
	 * with the default button labels.
	 */
	public void showMessage(String message, LoginElsewhereCallback listener) {
		 showDialog(message, null, null, null, listener);
	}

	public void showTwoButtons(String message, String leftName, String rightName, LoginElsewhereCallback listener) {
		 showDialog(message, null, leftName, rightName, listener);
	}

	/**
	 * The arguments are passed as message then title, so the message fills the top text view and
	 * the title fills the second one.
	 */
	public void showWithTitle(String title, String message, LoginElsewhereCallback listener) {
		 showDialog(message, title, null, null, listener);
	}

	/**
	 * Only the second text view and the right button get custom text; the left button keeps the
	 * default cancel label.
	 */
	public void showSetupPortraitTip(LoginElsewhereCallback listener) {
		 showDialog(null, this.context.getString(StringResourceIds.tip_tosetPortrait), null,
				this.context.getString(StringResourceIds.setup), listener);
	}
	/**
	 * DialogLoginListener reads this to start the login screen.
	 */
	Context context;
	/**
	 * Null whenever no dialog is open; closeDialog, dismiss and the button listeners set it back
	 * to null.
	 */
	Dialog dialog;
	/**
	 * The first argument fills the top view tv_text and the second fills tv_text1; a null or empty
	 * text hides its view. Null or empty button names fall back to the cancel and ok strings. The
	 * dialog is shown before its views are filled and is made non-cancelable afterwards, so only
	 * the buttons close it. Returns the shared instance.
	 */
	public Dialog showDialog(String title, String textViewText, String leftButtonName, String rightButtonName,
			LoginElsewhereCallback listener) {

		// Reused across calls; setContentView below replaces whatever layout an earlier call left.
		if (dialog == null) {
			dialog = new Dialog(context, StyleResources.MyDialog);
		}
		dialog.setContentView(LayoutResources.layout_dialog);
		dialog.show();
		dialog.setCancelable(false);

		TextView headTextView = (TextView) dialog.findViewById(HotappViewIds.tv_text);
		if (!TextUtils.isEmpty(title)) {
			headTextView.setVisibility(View.VISIBLE);
			headTextView.setText(title);
		} else {
			headTextView.setVisibility(View.GONE);
		}

		TextView textView = (TextView) dialog.findViewById(HotappViewIds.tv_text1);
		if (!TextUtils.isEmpty(textViewText)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(textViewText);
		} else {
			textView.setVisibility(View.GONE);
		}

		Button leftButton = (Button) dialog.findViewById(HotappViewIds.btn_left);
		if (!TextUtils.isEmpty(leftButtonName)) {
			leftButton.setText(leftButtonName);
		} else {
			leftButton.setText(context.getString(StringResourceIds.cancel));
		}
	
		// Each call makes new listeners, so a later call replaces the callback that an earlier
		// call passed in.
		leftButton.setOnClickListener(new DialogCancelListener(this, listener));

		Button rightButton = (Button) dialog.findViewById(HotappViewIds.btn_right);
		if (TextUtils.isEmpty(rightButtonName)){
			rightButton.setText(context.getString(StringResourceIds.ok));
		}else{
			rightButton.setText(rightButtonName);
		}
		rightButton.setOnClickListener(new DialogConfirmListener(this, listener));

		return dialog;

	}

	/**
	 * 显示通用提示框
	 */
	public void showCommonDialog(String message) {

		// Puts the message on the common layout; its single confirm button closes the dialog
		// without any callback.
		if (dialog == null) {
			dialog = new Dialog(context, StyleResources.MyDialog);
		}
		dialog.setContentView(LayoutResources.common_dialog);
		TextView tv = (TextView) dialog.findViewById(HotappViewIds.tv_message);
		tv.setText(message);

		View btnCancel = dialog.findViewById(HotappViewIds.btn_confirm);
		btnCancel.setOnClickListener(new DialogDismissListener(this));
		dialog.show();

	}

	/**
	 * 登录提示框
	 */
	public void showLoginPrompt() {

		// Keeps the texts defined in the layout. The left button closes the dialog, and the right
		// one starts the login screen and then closes it.
		if (dialog == null) {
			dialog = new Dialog(context, StyleResources.MyDialog);
		}
		dialog.setContentView(LayoutResources.layout_dialog);

		dialog.findViewById(HotappViewIds.btn_left).setOnClickListener(new DialogCloseListener(this));
		dialog.findViewById(HotappViewIds.btn_right).setOnClickListener(new DialogLoginListener(this));

		dialog.show();

	}

	/**
	 * 注册提示框
	 */
	public void showRegisterDialog(LoginElsewhereCallback listener) {

		// Both text views are filled from resources, and the second is forced visible. Cancel
		// reports false and ok reports true; each then closes the dialog.
		TextView tvContent;
		Button btnLeft, btnRight;
		if (dialog == null) {
			dialog = new Dialog(context, StyleResources.MyDialog);
		}
		dialog.setContentView(LayoutResources.layout_dialog);
		tvContent = (TextView) dialog.findViewById(HotappViewIds.tv_text);
		tvContent.setText(context.getString(StringResourceIds.register_title1));
		TextView tvContent1 = (TextView) dialog.findViewById(HotappViewIds.tv_text1);
		tvContent1.setVisibility(View.VISIBLE);
		tvContent1.setText(context.getString(StringResourceIds.register_title2));

		btnLeft = (Button) dialog.findViewById(HotappViewIds.btn_left);
		btnLeft.setText(context.getString(StringResourceIds.cancel));
		btnLeft.setOnClickListener(new RegisterCancelListener(this, listener));
		btnRight = (Button) dialog.findViewById(HotappViewIds.btn_right);
		btnRight.setText(context.getString(StringResourceIds.ok));
		btnRight.setOnClickListener(new RegisterConfirmListener(this, listener));
		dialog.show();

	}

	/**
	 * Does nothing when no dialog is open; otherwise it dismisses the dialog and clears the
	 * reference. dismiss below does the same for callers outside the package.
	 */
	final void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Uses the given context, not the manager's, both to create the dialog when none exists and
	 * for the ok label. An empty title or description hides its view. The single left button
	 * closes the dialog first and then reports true. The dialog becomes non-cancelable only after
	 * it is shown.
	 */
	public void showOkDialog(Context context, String title,
			String tv_title, LoginElsewhereCallback listener) {
		if(dialog  == null){
			dialog  = new Dialog(context,StyleResources.MyDialog);
		}
		dialog.setContentView(LayoutResources.layout_dialog_ok);

		TextView textViewTitle = (TextView) dialog.findViewById(HotappViewIds.tv_text);
		TextView textViewDescribe = (TextView) dialog.findViewById(HotappViewIds.tv_text1);

		if(!TextUtils.isEmpty(title)){
			textViewTitle.setText(title);
			textViewTitle.setVisibility(View.VISIBLE);
		}else{
			textViewTitle.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(tv_title)){
			textViewDescribe.setText(tv_title);
			textViewDescribe.setVisibility(View.VISIBLE);
		}else{
			textViewDescribe.setVisibility(View.GONE);
		}

		Button button = (Button)dialog.findViewById(HotappViewIds.btn_left);
		button.setText(context.getString(StringResourceIds.ok));
		button.setOnClickListener(new DialogOkListener(this, listener));
		dialog.show();
		dialog.setCancelable(false);
	}
	public void startDialogActivity(Context context, String title, String content, LoginElsewhereCallback listener, RefreshListener refreshListener) {

		android.content.Intent intent = new android.content.Intent(context,
				cc.velroro.hotapp.ui.DialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);

		// The new-task flag lets a context that is not an Activity start the activity.
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		//记录传入的对话框回调对象
		DialogActivity.setDialogListener(listener);
		// Both callbacks are stored on the DialogActivity class rather than in the Intent, and a
		// later call replaces them.
		DialogActivity.setDialogCallback(refreshListener);
		context.startActivity(intent);
	}

	/**
	 * 显示退出登录对话框
	 */
	public void showLogoutDialog(){
		String title = context.getString(StringResourceIds.logout_top);
		// The "xx:xx" placeholder in the tip is replaced with the current time from TimeUtil, and
		// no refresh callback is passed.
		String contentString = context.getString(StringResourceIds.logout_tip).replaceAll("xx:xx", TimeUtil.getCurrentTime());
		LoginElsewhereHandler ls = new LoginElsewhereHandler (this) ;
		startDialogActivity(context, title, contentString, ls, null);
	}
	
}
