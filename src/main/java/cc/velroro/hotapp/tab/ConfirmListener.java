/*
 * Clears the number input at once when the settings dialog reports it finished; an unfinished
 * report changes nothing.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class ConfirmListener implements LoginElsewhereCallback {
	final DialerFragment outer;

	ConfirmListener(DialerFragment dialerFragment) {
		outer = dialerFragment;
	}

	@Override
	public void onOtherPlaceLogin(boolean finished) {
		if (finished) {
			outer.clearNumberDelayed(0);
		}
	}
}
