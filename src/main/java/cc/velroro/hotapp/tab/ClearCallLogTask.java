/*
 * Deletes every system call-log entry, then the app's call-log rows for the current user account;
 * DialerFragment runs it through TaskExecutor from the "delete all" menu item.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.data.CallLogManager;
import cc.velroro.hotapp.session.UserSession;

class ClearCallLogTask implements Runnable {
	final DialerFragment outer;

	ClearCallLogTask(DialerFragment dialerFragment) {
		outer = dialerFragment;
	}

	@Override
	public void run() {
		CallLogManager.deleteAllSystemCallLogs(outer.getActivity());
		CallLogManager.deleteCallLogsForUser(outer.getActivity(),
				UserSession.getUserAccount(outer.configStore));
	}
}
