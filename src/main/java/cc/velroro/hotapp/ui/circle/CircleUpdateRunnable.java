/*
 * Posted by CircleRefreshThread so that applyCircleInfo runs on the view's thread with the
 * reloaded circle.
 */
package cc.velroro.hotapp.ui.circle;

class CircleUpdateRunnable implements Runnable {

	final CircleRefreshThread thread;

	CircleUpdateRunnable(CircleRefreshThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.fragment.applyCircleInfo(thread.fragment.circleInfo);
	}

}
