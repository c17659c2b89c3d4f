/*
 * Empties the number input; clearNumberDelayed posts it with a delay.
 */
package cc.velroro.hotapp.tab;

class ClearInputTask implements Runnable {
	final DialerFragment outer;

	ClearInputTask(DialerFragment dialerFragment) {
		outer = dialerFragment;
	}

	@Override
	public void run() {
		outer.numberInput.setText("");
	}
}
