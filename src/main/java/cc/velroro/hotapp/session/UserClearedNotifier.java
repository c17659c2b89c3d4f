package cc.velroro.hotapp.session;

/**
 * Posted by clearCurrentUser; its run is identical to the changed-user notifier.
 */
final class UserClearedNotifier implements Runnable {
	@Override
	public void run() {
		UserSession.notifySessionListeners();
	}
}
