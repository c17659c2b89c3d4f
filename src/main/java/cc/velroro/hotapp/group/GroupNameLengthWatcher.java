/*
 * Shows how many characters are left, out of 25, in the nickname field it watches, and never shows
 * less than zero.
 */
package cc.velroro.hotapp.group;

import android.text.Editable;
import android.text.TextWatcher;

class GroupNameLengthWatcher implements TextWatcher {

	final GroupSettingActivity activity;

	GroupNameLengthWatcher(GroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, 30 typed characters give -5, so the label shows 0. The field itself is not
		// shortened here.
		int groupNameNum = 25 - s.toString().length();
		if (groupNameNum >= 0) {
			activity.countText.setText(groupNameNum + "");
		} else {
			activity.countText.setText("0");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
