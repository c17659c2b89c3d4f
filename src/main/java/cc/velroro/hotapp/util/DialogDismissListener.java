/*
 * Closes the manager's dialog through closeDialog; it serves the single button of the common
 * dialog.
 */
package cc.velroro.hotapp.util;

import android.view.View;

/**自定义对话框关闭按钮监听器*/
class DialogDismissListener implements android.view.View.OnClickListener{
	DialogDismissListener(DialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.closeDialog();
	}

	final DialogManager owner;
}
