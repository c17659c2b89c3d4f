/*
 * Share-location task started from NearbyFragment's location dialog. After the base handling, a
 * true result flips the fragment's sharing state; null, false or a detached fragment leaves it
 * unchanged.
 */
package cc.velroro.hotapp.tab;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.contact.ShareLocationTask;

class NearbyLoadTask extends ShareLocationTask {
	final NearbyFragment owner;

	NearbyLoadTask(NearbyFragment owner, Context context, ConfigStore configStore, boolean open) {
		super(context, configStore, open);
		this.owner = owner;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	@Override
	protected void handleResult(Boolean result) {
		super.handleResult(result);
		if (owner.getActivity() == null || result == null || (!result.booleanValue())) {
			return;
		}

		owner.toggleShare();
	}
}
