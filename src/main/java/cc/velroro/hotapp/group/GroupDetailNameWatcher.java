/*
 * Shows how many characters remain of a 25-character group name limit as text in memberNumView,
 * recomputed after every edit.
 */
package cc.velroro.hotapp.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听输入框变化，显示剩余可输入字数<br>
 */
class GroupDetailNameWatcher implements TextWatcher {
    final GroupDetailActivity activity;
    GroupDetailNameWatcher(GroupDetailActivity _act){
		activity = _act;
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
		// The remainder is clamped at zero: 20 characters shows 5, while 30 characters gives -5
		// and shows 0.
		int charNum = 25 - s.toString().length();
		if (charNum >= 0) {
            activity.memberNumView.setText(""+charNum);
        } else {
            activity.memberNumView.setText("0");
        }
	}
}
