/*
 * Shows in the remark screen's clearView how many of the 25 allowed characters remain as the user
 * types.
 */
package cc.velroro.hotapp.ui;

import android.text.Editable;
import android.text.TextWatcher;

class RemarkTextWatcher implements TextWatcher {
	final RemarkActivity activity;
	
	RemarkTextWatcher(RemarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void afterTextChanged(Editable s) {
		// characters left of the 25 allowed
		int len = 25 - s.toString().length();
		// Over-long text shows 0 instead of a negative count. For example, 30 characters give 25 -
		// 30 = -5, shown as "0", while 5 characters show 20.
		if (len >= 0)
			activity.clearView.setText(len + "");
		else
			activity.clearView.setText("0");
	}
}
