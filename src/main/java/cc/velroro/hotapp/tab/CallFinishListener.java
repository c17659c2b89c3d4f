/*
 * Clears the dialer's number input two seconds after a call starts, using the fragment's delayed
 * clear.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.call.CallStartListener;

class CallFinishListener implements CallStartListener {
	final DialerFragment outer;

	CallFinishListener(DialerFragment dialerFragment) {
		outer = dialerFragment;
	}

	@Override
	public void onCallStarted() {
		outer.clearNumberDelayed(2000);
	}
}
