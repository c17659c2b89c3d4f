/*
 * A Runnable that closes TaldazoNumberChooseActivity after an invite: on success it shows a toast
 * and sets result code 12 before finishing, and on failure it just finishes.
 */
package cc.velroro.hotapp.ui;


import cc.velroro.hotapp.StringResourceIds;
import hk.taldazo.common.util.AppVersionUtils;

class InviteFinishRunnable implements Runnable {
	final TaldazoNumberChooseActivity activity;
	final boolean success;

	InviteFinishRunnable(TaldazoNumberChooseActivity activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			AppVersionUtils.showToast(activity, StringResourceIds.circle_invite_success);
			// invitation sent successfully
			activity.setResult(12);
		}
		activity.finish();
	}
}
