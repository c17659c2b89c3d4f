/*
 * Keeps the activity's new name in step with the text field and shows how many of 24 characters
 * remain; a 10 character name shows 14. Only afterTextChanged does any work.
 */
package cc.velroro.hotapp.ui.circle;

import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {
	final CircleEditNameActivity activity;

	NameTextWatcher(CircleEditNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.newValue = s.toString();
		int length = activity.newValue.length();
		int remainLength = 24 - length;
		activity.lengthView.setText(remainLength + "");
	}
}
