/*
 * Broadcast receiver that logs an error under the application's TAG for three action strings. The
 * application registers it for exactly those actions, and any other action is ignored.
 */
package cc.velroro.hotapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hk.taldazo.common.log.Logger;

public  class ErrorReceiver extends BroadcastReceiver {
	final HotAppApplication app;
	public ErrorReceiver(HotAppApplication app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Logs a key verification failure and says to check the key setting in
		// AndroidManifest.xml.
		if (action.equals("permission check error")) {
			Logger.e(app.TAG,
					"key验证出错!请在AndroidManifest.xml文件中检查 key设置");
		} else if (action
				.equals("network error")) {
			Logger.e(app.TAG, "网络出错");
		} else if (action
				.equals("error_code")) {
			// Logs a bare key verification failure.
			Logger.e(app.TAG, "key验证出错!");
		}
	}
}
