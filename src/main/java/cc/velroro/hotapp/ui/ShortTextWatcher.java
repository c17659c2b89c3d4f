/*
 * Shows how many of 25 characters remain in the name field, updating nameLimitText after each
 * edit.
 */
package cc.velroro.hotapp.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ShortTextWatcher implements TextWatcher {
    final UserInfoEditActivity activity;

    ShortTextWatcher(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, 10 characters shows 15; 30 characters gives -5, which is shown as 0 below.
        int length = 25 - s.toString().length();
        if (length >= 0) {
            activity.nameLimitText.setText(length + "");
        } else {
            activity.nameLimitText.setText("0");
        }
    }
}
