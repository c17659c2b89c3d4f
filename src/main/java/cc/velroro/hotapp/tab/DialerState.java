/*
 * Holds the dialer's UI flags and search text and copies them to and from a Bundle under fixed
 * keys, which both constructor paths and saveState must keep matching. A fresh state shows the
 * keypad and dial button with no empty result; a restored one takes each value from the bundle,
 * where a missing key gives false or null.
 */
package cc.velroro.hotapp.tab;

import android.os.Bundle;

final class DialerState {
	final DialerFragment outer;
	boolean keypadShown;
	boolean dialerButtonVisible;
	boolean emptyResult;
	String searchText;

	public DialerState(DialerFragment dialerFragment) {
		outer = dialerFragment;
		keypadShown = true;
		dialerButtonVisible = true;
		emptyResult = false;
	}

	public DialerState(DialerFragment dialerFragment, Bundle saveState) {
		outer = dialerFragment;
		keypadShown = true;
		dialerButtonVisible = true;
		emptyResult = false;
		keypadShown = saveState.getBoolean("dialer_state_keypadshow");
		dialerButtonVisible = saveState.getBoolean("dialer_state_dialerButtonVisible");
		emptyResult = saveState.getBoolean("dialer_state_isEmptyResult");
		searchText = saveState.getString("dialer_state_searchtext");
	}

	public void saveState(Bundle outState) {
		outState.putBoolean("dialer_state_keypadshow", keypadShown);
		outState.putBoolean("dialer_state_dialerButtonVisible", dialerButtonVisible);
		outState.putBoolean("dialer_state_isEmptyResult", emptyResult);
		outState.putString("dialer_state_searchtext", searchText);
	}

}
