/*
 * Passes every change in the search box text to the code picker, which searches its list with that
 * text.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.view.SearchTextListener;

class CodeSelectListener implements SearchTextListener {

	final InternationalCodeActivity activity;

	CodeSelectListener(InternationalCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(String text) {
		activity.searchContacts(text);
	}
}
