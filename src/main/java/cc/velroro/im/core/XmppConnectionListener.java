/*
 * Bridges one package's Smack connection to the service and the dispatcher. Connection and
 * reconnection success call disconnectWithFlag(false) on the service and report a login. Closing,
 * with or without an error, reports an error and calls reconnectWithFlag(true), while a failed
 * Smack reconnection only calls reconnectWithFlag(true). Incoming stanzas are passed to the
 * controller and, when they carry a NotificationExtension, parsed by MessageParser for the
 * dispatcher.
 */
package cc.velroro.im.core;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;

import cc.velroro.im.xmpp.IXMPPMessage;

import hk.taldazo.common.log.Logger;

import java.util.Map;

public class XmppConnectionListener implements ConnectionListener, StanzaListener {

	private final ConnectorService service;
	private final ConnectionBase controller;
	private final ConnectListener dispatcher;

	private XMPPConnection connection;
	private String packageName;

	public XmppConnectionListener(ConnectorService service,
			String packageName, XMPPConnection connection,
			ConnectionBase connectionHolder, ConnectListener dispatcher) {
		this.connection = connection;
		this.packageName = packageName;
		this.dispatcher = dispatcher;
		this.service = service;
		this.controller = connectionHolder;
	}

	@Override
	public void connected(XMPPConnection connection) {
		Logger.debug(
				"XMPPConnectionListenerHolder",
				"connected#packageName=" + packageName + ";connection="
						+ connection.getUser());
		// This path matches reconnectionSuccessful, so both leave the service in the same timer
		// state.
		service.disconnectWithFlag(false);
		dispatcher.onLogin(packageName);
	}

	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		Logger.debug("XMPPConnectionListenerHolder", "authenticated");
		// Authentication is reported as a successful result with no error holder.
		dispatcher.onResult(packageName, true, null);
	}

	@Override
	public void connectionClosed() {
		Logger.debug("XMPPConnectionListenerHolder", "connectionClosed");
		// A normal close passes a null holder, which tells it apart from connectionClosedOnError.
		dispatcher.onError(packageName, null);
		service.reconnectWithFlag(true);
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		IExceptionHolder holder;
		Logger.error("XMPPConnectionListenerHolder", "connectionClosedOnError", e);
		holder = new IExceptionHolder();
		// onError takes an IExceptionHolder, so the exception's message is first wrapped in an
		// IError.
		holder.setParcelableException(new IError(1, e.getMessage()));
		dispatcher.onError(packageName, holder);
		service.reconnectWithFlag(true);
	}

	// Reconnection

	@Override
	public void reconnectionSuccessful() {
		Logger.debug("XMPPConnectionListenerHolder", "reconnectionSuccessful");
		service.disconnectWithFlag(false);
		dispatcher.onLogin(packageName);
	}

	@Override
	public void reconnectingIn(int seconds) {
		Logger.debug("XMPPConnectionListenerHolder",
				"reconnectingIn#seconds=" + seconds);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Logger.error("XMPPConnectionListenerHolder", "reconnectionFailed", e);
		// The dispatcher is not told of this failure; only the service's reconnect scheduling is
		// triggered.
		service.reconnectWithFlag(true);
	}

	// END Reconnection

	@Override
	public void processPacket(Stanza packet) {
		IXMPPMessage xmppMessage;

		NotificationExtension vChat = packet.getExtension(NotificationExtension.ELEMENT, NotificationExtension.NAMESPACE);
		if (vChat != null) {
			// When vChat.getCount() is 1, a single incoming message is dispatched; when it is above
			// 1, a list is dispatched. The controller sees the packet before the dispatcher, and
			// when getCount() is 0 neither is called.
			if (vChat.getCount() == 1) {
				xmppMessage = MessageParser.buildMessage((Map) vChat.getItems()
						.get(0));
				controller.onMessage(packageName, packet, xmppMessage);
				dispatcher.onIncomingMessage(packageName, xmppMessage);
			} else if (vChat.getCount() > 0) {
				controller.onMessage(packageName, packet, null);
				dispatcher.onList(packageName,
						MessageParser.buildMessageList(vChat));
			}
		} else {
			// Stanzas without the extension still reach the controller, with no parsed message.
			controller.onMessage(packageName, packet, null);
		}
	}
}
