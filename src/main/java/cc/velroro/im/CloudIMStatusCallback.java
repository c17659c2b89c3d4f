/*
 * Receives service events through the stub and relays each to the owner's current listener,
 * logging first. Every relay checks the listener for null, because disconnect clears it while this
 * callback may still be registered with the service.
 */
package cc.velroro.im;

import cc.velroro.im.core.ConnectorStatusCallbackStub;
import cc.velroro.im.core.IExceptionHolder;
import cc.velroro.im.xmpp.IXMPPMessage;

import hk.taldazo.common.log.Logger;

import java.util.List;

class CloudIMStatusCallback extends ConnectorStatusCallbackStub {

	final CloudIMConnector owner;

	CloudIMStatusCallback(CloudIMConnector owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onConnected() {
		Logger.debug("CloudIMUtil", "statusCallBack#onServiceConnected");
		if (owner.listener != null) {
			owner.listener.onConnected();
		}
	}

	@Override
	public void onError(IExceptionHolder holder) {
		// An error from the service reaches the listener as onDisconnected.
		Logger.debug("CloudIMUtil", "statusCallBack#onServiceDisconnected");
		if (owner.listener != null) {
			owner.listener.onDisconnected(holder);
		}
	}

	@Override
	public void onStatusChanged(boolean connected, IExceptionHolder holder) {
		// onStatusChanged is delivered as the login response, with the connected flag and any
		// exception holder.
		Logger.debug("CloudIMUtil", "statusCallBack#onLoginResponsed#result="
				+ connected + ";exceptionHolder=" + holder);
		if (owner.listener != null) {
			owner.listener.onLoginResponse(connected, holder);
		}
	}

	@Override
	public void onMessageReceived(IXMPPMessage message) {
		Logger.debug("CloudIMUtil", "statusCallBack#onMessageReceived#message="
				+ message);
		if (owner.listener != null) {
			owner.listener.onMessageReceived(message);
		}
	}

	@Override
	public void onMessagesReceived(List messages) {
		Logger.debug("CloudIMUtil", "statusCallBack#onMutilMessageReceived#message="
				+ messages + ";this==" + this + ";mCloudIMConnectEventListener=" + owner.listener);
		// A batch is passed on as one list, not split into single-message calls.
		if (owner.listener != null) {
			owner.listener.onMessagesReceived(messages);
		}
	}

}
