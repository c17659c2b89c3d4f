package cc.velroro.hotapp.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed search text in the view and hands it to SearchHandler (message 0) on the view's
 * thread.
 */
class SearchTextWatcher implements TextWatcher {
	final ContactSearchView owner;

	SearchTextWatcher(ContactSearchView owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.text = s.toString();
		owner.handler.sendEmptyMessage(0);
	}
}
