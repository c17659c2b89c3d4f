/*
 * Relays IM connection events to HotAppCoreService. A successful connection broadcasts status 2
 * and calls cancelConnect on the message manager, and received messages go to the service tagged
 * ReceiveType.IM. A disconnect calls connect(true) again, and login responses are only logged.
 */
package cc.velroro.hotapp.service;

import cc.velroro.im.CloudIMConnectEventListener;
import cc.velroro.im.core.IExceptionHolder;
import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.ReceiveType;

import hk.taldazo.common.log.Logger;

import java.util.List;

class CloudIMListener implements
CloudIMConnectEventListener {

	final HotAppCoreService service;

	CloudIMListener(HotAppCoreService cs) {
		service = cs;
	}

	@Override
	public void onConnected() {
		service.broadcastStatus(2);
		service.xmppMessageManager.cancelConnect();
	}


	@Override
	public void onMessageReceived(IXMPPMessage message) {
		service.onMessageReceived(message, 
				ReceiveType.IM);
	}

	@Override
	public void onMessagesReceived(List mlist) {
		service.onMultiMessageReceived(mlist, 
				ReceiveType.IM);
	}

	@Override
	public void onLoginResponse(boolean isSuc,
			IExceptionHolder error) {
		Logger.debug(HotAppCoreService.TAG,
				"CloudIMConnectEventListener#onLoginResponsed");
	}

	@Override
	public void onDisconnected(IExceptionHolder error) {
		Logger.debug(HotAppCoreService.TAG,
				"CloudIMConnectEventListener#onServiceDisconnected");
		// Every disconnect calls connect(true) again from this callback, whatever the error.
		service.xmppMessageManager.connect(true);
	}

}
