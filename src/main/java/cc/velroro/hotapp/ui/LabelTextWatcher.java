/*
 * After each edit, updates the custom-label screen's remaining-character counter and lets the
 * activity recompute its done state.
 */
package cc.velroro.hotapp.ui;

import android.text.Editable;
import android.text.TextWatcher;

class LabelTextWatcher implements TextWatcher
{
    final CustomLabelActivity activity;

    LabelTextWatcher(CustomLabelActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // a label holds at most 12 characters
        int count = 12 - s.toString().length();
        // The remaining count bottoms out at zero: 10 characters show 2, while 15 characters show
        // 0 instead of -3.
        if (count >= 0)
        {
            activity.lengthCounter.setText("" + count);
        }
        else
        {
            activity.lengthCounter.setText("0");
        }
        // Runs on every change, including when the count is clamped at zero.
        activity.updateDoneState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }
}
