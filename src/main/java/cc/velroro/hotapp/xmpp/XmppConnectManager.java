/*
 * Starts an IM connection attempt for the current account and reports status codes through the
 * callback. It reports 0 with no network, 1 when offline and not forced, and 2 when there is no
 * current user or the client is already logged in. A forced attempt calls connect and schedules a
 * timeout message on a dedicated handler thread, and cancelConnect withdraws that message.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.im.CloudIMConnector;
import hk.taldazo.common.util.AppVersionUtils;

public class XmppConnectManager {

	private Context context;
	private ConfigStore account;
	private CloudIMConnector xmppClient;
	private StatusCallback callback;
	private final int initialState = 0;

	private HandlerThread connectThread;
	private Handler connectHandler;
	
	/**
	 * Delay in milliseconds before the timeout message reaches the handler.
	 */
	private final int connectTimeoutMs = 10000;

	public XmppConnectManager(HotAppCoreService context, ConfigStore account,
			CloudIMConnector xmppClient, StatusCallback callback) {
		this.context = context;
		this.account = account;
		this.xmppClient = xmppClient;
		this.callback = callback;

		connectThread = new HandlerThread("xmpp_connect_thread");
		connectThread.start();

		connectHandler = new MessageHandler(this, connectThread.getLooper());
	}

	public void connect(boolean forceConnect) {
		if(!UserSession.hasCurrentUser(account)) {
			if (callback != null) {
				callback.onStatus(2);
			}
			return;
		}
		if (AppVersionUtils.isNetworkAvailable(context)) {
			if (xmppClient.isLoggedIn()) {
				if (callback != null) {
					callback.onStatus(2);
				}
			} else {
				if (forceConnect) {
					xmppClient.connect();
					// Any earlier pending timeout is removed first, so only one is queued per
					// attempt.
					if (connectHandler.hasMessages(initialState))
						connectHandler.removeMessages(initialState);
					connectHandler.sendMessageDelayed(connectHandler.obtainMessage(initialState), connectTimeoutMs);
				} else {
					if (callback != null) {
						callback.onStatus(1);
					}
				}
			}
		} else {
			if (callback != null) {
				callback.onStatus(0);
			}
		}

	}
	
	public void cancelConnect() {
		this.connectHandler.removeMessages(initialState);
	}
}
