/*
 * Wraps the keyboard-hiding call for the search screen in a Runnable, so it can be posted and run
 * later.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.ContactActions;

class SearchHideKeyboardRunnable implements Runnable{
	final SearchActivity activity;
	SearchHideKeyboardRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ContactActions.hideKeyboard(activity);
	}

}
