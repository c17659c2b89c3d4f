/*
 * Posted by setCurrentUser; runs UserSession.notifySessionListeners when the executor reaches it.
 */
package cc.velroro.hotapp.session;

final class UserChangedNotifier implements Runnable {
	@Override
	public void run() {
		UserSession.notifySessionListeners();
	}
}
