/*
 * Closes the manager's dialog through closeDialog without notifying any callback.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class DialogCloseListener implements android.view.View.OnClickListener{
	DialogCloseListener(DialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.closeDialog();
	}

	final DialogManager owner;
}
