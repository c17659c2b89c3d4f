/*
 * Updates the photo description's remaining-character counter after every edit.
 */
package cc.velroro.hotapp.ui;

import android.text.Editable;
import android.text.TextWatcher;

class DescriptionWatcher implements TextWatcher {

	final AddDesForPhotoActivity activity;

	DescriptionWatcher(AddDesForPhotoActivity activity) {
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
		// characters left out of 50
		int surplus = 50 - s.length();
		// For example, 12 typed characters show "38", and text longer than 50 characters shows a
		// negative count, because nothing here limits the length.
		activity.tvNameLength.setText(surplus + "");
	}
}
