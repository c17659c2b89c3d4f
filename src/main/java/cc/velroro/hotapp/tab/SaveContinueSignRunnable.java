/*
 * Background job that writes the VIP level from a BalanceInfo into the locally stored profile for
 * the current user token; started from MoreFragment.onResult.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.model.BalanceInfo;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.session.UserSession;

/**
* 保存VIP等级
*/
class SaveContinueSignRunnable implements Runnable {
	final MoreFragment owner;
	final BalanceInfo info;

	SaveContinueSignRunnable(MoreFragment owner, BalanceInfo bi) {
		this.owner = owner;
		this.info = bi;
	}

	@Override
	public void run() {
        UserInfoDao.updateVipLevel(owner.getActivity(), UserSession.getUserToken(owner.configStore), info.getVipLevel());
	}
}
