/*
 * Events that CloudIMStatusCallback forwards to a client of CloudIMConnector: connection, single
 * and batched messages, errors reported as disconnects, and login results.
 */
package cc.velroro.im;

import cc.velroro.im.core.IExceptionHolder;
import cc.velroro.im.xmpp.IXMPPMessage;

import java.util.List;

public interface CloudIMConnectEventListener {
	void onConnected();
	void onMessagesReceived(List messages);
	void onMessageReceived(IXMPPMessage message);
	void onDisconnected(IExceptionHolder holder);
	void onLoginResponse(boolean success, IExceptionHolder holder);
}
