/*
 * Logs the user out: it disconnects the IM connection first when asked to, clears the current user
 * from the account store, then shows the logout dialog.
 */
package cc.velroro.hotapp.service;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DialogManager;

class ServiceStartTask implements Runnable {

	final HotAppCoreService service;
	final boolean stopFirst;

	ServiceStartTask(HotAppCoreService cs, 
			boolean stopSipFirst) {
		service = cs;
		stopFirst = stopSipFirst;
	}

	@Override
	public void run() {
		try {
			if (service.imConnection != null && stopFirst) {
				service.imConnection.disconnect(true);
			}
			UserSession.clearCurrentUser(service,
					service.accountStore);
			DialogManager dm = new DialogManager(service);
			dm.showLogoutDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
