/*
 * Reacts to content changes by restarting the fragment's loader 1, the phone-contacts query,
 * through reloadCallLog.
 */
package cc.velroro.hotapp.tab;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver extends ContentObserver {
	final DialerFragment outer;

	CallLogObserver(DialerFragment dialerFragment, Handler handler) {
		super(handler);
		outer = dialerFragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		outer.reloadCallLog();
	}
}
