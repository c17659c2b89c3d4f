/*
 * Runnable that finishes the held activity when run; it keeps no other state.
 */
package cc.velroro.hotapp.ui;

class AdvFinishRunnable implements Runnable {

	final AdvActivity activity;

	AdvFinishRunnable(AdvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
