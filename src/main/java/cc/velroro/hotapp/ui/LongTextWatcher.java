/*
 * Shows how many of 100 characters remain in the state field, updating stateLimitText after each
 * edit.
 */
package cc.velroro.hotapp.ui;

import android.text.Editable;
import android.text.TextWatcher;

class LongTextWatcher implements TextWatcher {
    final UserInfoEditActivity activity;

    LongTextWatcher(UserInfoEditActivity activity) {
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
        // For example, 30 characters shows 70; 120 characters gives -20, which is shown as 0
        // below.
        int length = 100 - s.toString().length();
        if (length >= 0) {
            activity.stateLimitText.setText(length + "");
        } else {
            activity.stateLimitText.setText("0");
        }
    }
}
