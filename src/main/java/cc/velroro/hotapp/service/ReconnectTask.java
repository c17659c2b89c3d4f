/*
 * A Runnable that calls registerPush on HotAppCoreService each time it runs.
 */
package cc.velroro.hotapp.service;

class ReconnectTask implements Runnable {

	final HotAppCoreService service;

	ReconnectTask(HotAppCoreService cs) {
		service = cs;
	}

	@Override
	public void run() {
		service.registerPush();
	}
}
