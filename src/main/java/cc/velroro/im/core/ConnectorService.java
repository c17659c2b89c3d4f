/*
 * Hosts the connection for client packages. onCreate builds a timer thread and handler, a
 * dispatcher, and a controller that is given that dispatcher, then schedules the receiver's alarm.
 * Clients reach the controller through bind or start intents with the IConnector action, whose
 * extras choose logout, ping or connect. XmppConnectionListener calls disconnectWithFlag and
 * reconnectWithFlag, which schedule heartbeat or reconnect work on the handler. onDestroy notifies
 * the dispatcher and quits the timer thread, and keeps the alarm only while a session is stored.
 */
package cc.velroro.im.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.AlarmHelper;

public class ConnectorService extends Service {

	private final ConnectorBinder binder;
	private Intent reconnectIntent;
	ConnectListener messageDispatcher;
	ConnectionBase connectionController;

	private TimerHandler handler;
	private HandlerThread timerThread;

	public ConnectorService() {
		binder = new ConnectorBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.v("ConnectorService", "onCreate--android;debug=false;LOG_DEBUG=false");
		Logger.debug("ConnectorService", "onCreate");

		HandlerThread handlerThread;

		// start() must run before getLooper(), which returns null for a thread that was never
		// started.
		handlerThread = new HandlerThread("velroro.cc");
		handlerThread.start();
		timerThread = handlerThread;
		handler = new TimerHandler(this, handlerThread.getLooper());

		// The dispatcher is built first because the controller takes it in its constructor.
		messageDispatcher = new SimpleXmppCallbackManager(this);
		connectionController = new ConnectionController(this, messageDispatcher);

		reconnectIntent = new Intent(this, ConnectorReceiver.class);
		reconnectIntent.setAction("cc.velroro.im.action.MESSAGE");
		// The alarm re-enters ConnectorReceiver with the MESSAGE action every 1000 * 60 * 3 units,
		// and the receiver then pings, restarts or stops this service.
		AlarmHelper.scheduleRepeating(this, reconnectIntent, 1000 * 60 * 3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		messageDispatcher.onDisconnected();
		// With a stored session the alarm is left running, so the receiver can start the service
		// again.
		if (!connectionController.hasStoredSession())
			AlarmHelper.cancel(this, reconnectIntent);
		timerThread.quit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Bundle bundle;
		IConnectParameter connectParam;
		IUserParameter userParam;

		Logger.debug("ConnectorService", "onBind#package=" + intent.getPackage()
				+ ";action=" + intent.getAction());
		// Other actions get a null binder, which refuses the bind; an IConnector bind without
		// extras still gets the binder.
		if ("cc.velroro.im.core.IConnector".equals(intent.getAction())) {
			bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.getBoolean("IM_LOGOUT"))
					connectionController.clearSession(intent.getPackage());
				else {
					connectParam = (IConnectParameter) bundle
							.getParcelable("IM_CONNECT_PARAMETER");
					userParam = (IUserParameter) bundle
							.getParcelable("IM_USER_PARAMETER");
					if (connectParam != null && userParam != null)
						connectionController.connect(intent.getPackage(),
								connectParam, userParam);
				}
			}
			return binder;
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug("ConnectorService", "onUnbind#package=" + intent.getPackage()
				+ ";action=" + intent.getAction());
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Logger.debug("ConnectorService",
					"onStartCommand#package=" + intent.getPackage()
							+ ";action=" + intent.getAction());
			if ("cc.velroro.im.core.IConnector".equals(intent.getAction())) {
				boolean pinged;
				Bundle bundle;
				IConnectParameter connectParam;
				IUserParameter userParam;

				bundle = intent.getExtras();
				if (bundle != null) {
					// The flag variable first holds IM_LOGOUT and then PING, so logout wins over
					// ping and ping wins over connect.
					pinged = bundle.getBoolean("IM_LOGOUT");
					if (pinged)
						connectionController.clearSession(intent.getPackage());
					else {
						pinged = bundle.getBoolean("PING");
						if (pinged)
							pingOrConnect();
						else {
							connectParam = (IConnectParameter) bundle
									.getParcelable("IM_CONNECT_PARAMETER");
							userParam = (IUserParameter) bundle
									.getParcelable("IM_USER_PARAMETER");
							// Connect runs only when both parameters are present; otherwise the
							// command does nothing.
							if (connectParam != null && userParam != null)
								connectionController.connect(
										intent.getPackage(), connectParam,
										userParam);
						}
					}
				} else {
					connectionController.reconnect();
				}
			}
		} else {
			// A sticky service restarted by the system receives a null intent, which is handled
			// like an empty command.
			connectionController.reconnect();
			Logger.debug("ConnectorService", "onStartCommand");
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	// Restarts the connection when nothing arrived for 7.5 minutes.
	final boolean checkConnection() {
		long timestamp;
		final int INTERVAL = 1000 * 30 * 15;

		// Only a positive timestamp can trigger a restart. For example, a last message 480000 ms
		// ago exceeds 450000 and restarts, while one 60000 ms ago falls through to disconnect().
		timestamp = connectionController.getLastMessageTime(null);
		if (timestamp > 0
				&& System.currentTimeMillis() - timestamp >= INTERVAL)
			return connectionController.restart(null);

		return connectionController.disconnect();
	}

	final boolean isConnected() {
		return connectionController.ensureConnected();
	}

	void disconnect() {
		handler.cancelHeartbeat();
	}

	void reconnect() {
		handler.cancelReconnect();
	}

	void pingOrConnect() {
		// An active connection gets a heartbeat scheduled and an inactive one gets a reconnect
		// scheduled, both with the flag set.
		if (connectionController.isActive())
			disconnectWithFlag(true);
		else
			reconnectWithFlag(true);
	}

	void disconnectWithFlag(boolean withFlag) {
		handler.scheduleHeartbeat(withFlag);
	}

	void reconnectWithFlag(boolean withFlag) {
		handler.scheduleReconnect(withFlag);
	}
}
