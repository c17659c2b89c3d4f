/*
 * Runnable that CallManager.flushPending posts, holding that manager as callManager.
 */
package cc.velroro.hotapp.callcontrol;

class CallRetryTask implements Runnable {
    final CallManager callManager;
    
	CallRetryTask(CallManager callManager) {
		this.callManager = callManager;
	}

	@Override
	public void run() {
	}
}
