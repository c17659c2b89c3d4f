package cc.velroro.hotapp.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the new hobby or topic entry: the submit button, disabled when the entry opens, is
 * enabled while the entry holds text.
 */
class HobbyTopicTextWatcher implements TextWatcher {
    final UserInfoEditActivity activity;

    HobbyTopicTextWatcher(UserInfoEditActivity activity) {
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
        activity.rightButton.setEnabled(s.length() > 0);
    }
}
