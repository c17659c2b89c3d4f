/*
 * Deletes call-log entries, system and app, matched by the value in number, which DialerFragment
 * fills with the row's DATE column.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.data.CallLogManager;

class DeleteCallLogTask implements Runnable {
	final DialerFragment outer;
	final String number;

	DeleteCallLogTask(DialerFragment dialerFragment, String number) {
		outer = dialerFragment;
		this.number = number;
	}

	@Override
	public void run() {
		CallLogManager.deleteSystemCallLogByDate(
				outer.getActivity(), number);
		CallLogManager.deleteCallLogByDate(outer.getActivity(),
				number);
	}
}
