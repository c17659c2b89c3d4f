/*
 * When run, stores the balance's VIP level for the current user token through UserInfoDao, on
 * whichever thread runs it.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.model.BalanceInfo;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.session.UserSession;

class WalletSaveRunnable implements Runnable {

	final WalletActivity activity;
	final BalanceInfo info;

	WalletSaveRunnable(WalletActivity activity, BalanceInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void run() {
		UserInfoDao.updateVipLevel(activity,
				UserSession.getUserToken(activity.account),
				info.getVipLevel());
	}
}
