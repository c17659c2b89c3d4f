package cc.velroro.hotapp.session;

import android.content.Context;

/**
 * Runs MainActivityUtils.replaceRates on the executor.
 */
class RatesRefreshTask implements Runnable {
	final Context context;

	RatesRefreshTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		MainActivityUtils.replaceRates(context);
	}
}
