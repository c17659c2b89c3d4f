/*
 * Starts the login screen from the manager's context, then closes the manager's dialog, in that
 * order.
 */
package cc.velroro.hotapp.util;

import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.ui.LoginActivity;

class DialogLoginListener implements android.view.View.OnClickListener{
	DialogLoginListener(DialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context,LoginActivity.class);
		owner.context.startActivity(intent);
		owner.closeDialog();
	}

	final DialogManager owner;
}
