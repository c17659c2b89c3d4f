/*
 * Tracks the group name being typed on the create screen. It copies the text into pendingName on
 * every change. After every edit memberCountView shows how many of 25 characters remain.
 */
package cc.velroro.hotapp.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听输入框变化，记录输入内容并显示剩余可输入字数<br>
 */
class GroupNameWatcher implements TextWatcher {
    final GroupCreateDetailActivity activity;

	GroupNameWatcher(GroupCreateDetailActivity _act){
		activity = _act;
	}

    @Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // pendingName always holds the full current text, not only the changed span.
        activity.pendingName = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clamped at zero: 10 characters shows 15, and 40 characters shows 0.
		int charNum = 25 - s.toString().length();
		if (charNum >= 0) {
            activity.memberCountView.setText(""+charNum);
        } else {
            activity.memberCountView.setText("0");
        }
	}
}
