package cc.velroro.hotapp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the Runnable that UiPoster puts in a message, on the main thread.
 */
class UiHandler extends Handler {

	UiHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof Runnable) {
			((Runnable) msg.obj).run();
		}
	}
}
