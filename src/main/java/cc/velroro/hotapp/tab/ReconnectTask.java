package cc.velroro.hotapp.tab;

import cc.velroro.im.xmpp.ApiResult;
import cc.velroro.hotapp.xmpp.MessageSender;

class ReconnectTask implements Runnable {
	final NetworkChangeListener owner;
	
	ReconnectTask(NetworkChangeListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		ApiResult apiResult = MessageSender.sendToGroup(owner.activity, owner.activity.session.getFailedLogoutUser());
		// The failed user is cleared only on return code 200, so a null or failed result leaves it
		// for the next network change.
		if (apiResult != null && apiResult.getReturnCode() == 200) {
			owner.activity.session.setFailedLogoutUser(null);
		}
	}
}
