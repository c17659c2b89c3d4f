/*
 * Wraps the keyboard-hiding call for the add-friend screen in a Runnable, so it can be posted and
 * run later.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.ContactActions;

class AddFriendHideKeyboardRunnable implements Runnable {
	final AddFriendActivity activity;
	AddFriendHideKeyboardRunnable(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ContactActions.hideKeyboard(activity);
	}

}
