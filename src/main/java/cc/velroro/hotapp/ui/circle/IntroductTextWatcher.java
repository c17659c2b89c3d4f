/*
 * Keeps the activity's description in step with the text field and shows how many of 100
 * characters remain; 30 characters typed show 70. Only afterTextChanged does any work.
 */
package cc.velroro.hotapp.ui.circle;

import android.text.Editable;
import android.text.TextWatcher;

class IntroductTextWatcher implements TextWatcher {
	final CircleEditIntroductActivity activity;

	IntroductTextWatcher(CircleEditIntroductActivity activity) {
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
		activity.description = s.toString();
		int length = activity.description.length();
		int remainLength = 100 - length;
		activity.lengthView.setText(remainLength + "");
	}
}
