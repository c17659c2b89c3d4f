/*
 * Records each edit as the search keyword and schedules the search through the handler's message
 * 3, which SearchHandler consumes.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final SearchActivity activity;
	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {			}
	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {			}
	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString();
		// Empty text hides the list and posts no search.
		if (TextUtils.isEmpty(activity.keyword)) {
			activity.hasResults = true;
			activity.listView.setVisibility(View.GONE);
		} else {
			activity.hasResults = false;
			// Removing any pending message 3 before posting a new one 200 ms later means only the
			// last keyword typed within that gap reaches SearchHandler.
			if (activity.handler.hasMessages(3)) {
				activity.handler.removeMessages(3);
			}
			Bundle bundle = new Bundle();
			Message msg = activity.handler.obtainMessage(3);
			bundle.putString("KEY_SEARCH_CONTENT", activity.keyword);
			msg.obj = bundle;
			activity.handler.sendMessageDelayed(msg, 200);
			// Setting this flag lets SearchHandler restart the loader directly instead of
			// reposting.
			activity.resultsShown = true;
		}
	}
}
