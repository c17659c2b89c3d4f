/*
 * Handles delayed search messages with what code 3. Once results are shown, it restarts loader 1
 * with the message's bundle; otherwise it reposts the same search content after 200 ms.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
	final SearchActivity activity;

	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == 3){
			if(activity.resultsShown){
				activity.getSupportLoaderManager().restartLoader(1, (Bundle)msg.obj, activity.loaderManager);
			}else{
				// not ready yet: post the same search again later
				Bundle bundle = new Bundle();
		    	// A new message and bundle are built because the handled message is recycled once
		    	// handleMessage returns.
		    	Message _msg = activity.handler.obtainMessage(3);
				bundle.putString("KEY_SEARCH_CONTENT", ((Bundle)msg.obj).getString("KEY_SEARCH_CONTENT"));
		    	_msg.obj = bundle;
				activity.handler.sendMessageDelayed(_msg, 200);
			}
		}
	}
}
