/*
 * Shows in the activity's counter how many of 25 name characters remain after each edit; only
 * afterTextChanged does any work.
 */
package cc.velroro.hotapp.ui;

import android.text.Editable;
import android.text.TextWatcher;

class CharCountWatcher implements TextWatcher{
	final BaseRegisterActivity activity;
	
	CharCountWatcher(BaseRegisterActivity activity){
		this.activity=activity;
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
		// 10 characters give 15; 30 characters give -5, which is shown as 0.
		int count = 25 - s.toString().length();
		if (count >= 0)
			activity.charCountText.setText(count + "");
		else
			activity.charCountText.setText("0");
	}
}
