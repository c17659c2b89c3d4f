/*
 * Closes the owner's confirm dialog when the area around it is clicked, without reporting a
 * choice.
 */
package cc.velroro.hotapp.util;

import android.view.View;

class DialogBackgroundClickListener implements View.OnClickListener {
	private final PopupHelper owner;

	DialogBackgroundClickListener(PopupHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
