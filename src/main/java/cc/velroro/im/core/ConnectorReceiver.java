/*
 * Wakes the connector service on boot, unlock, power changes, connectivity changes and its own
 * repeating alarm. When ConnectionStore reports stored connections, a running service gets a PING
 * start command and a stopped one is started plainly. When none are stored, only the alarm action
 * stops a running service and cancels the alarm. All three helpers build the same IConnector
 * action, restricted to this app's package.
 */
package cc.velroro.im.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.AlarmHelper;
import hk.taldazo.common.util.AppVersionUtils;

/**
 * Keeps the connector service alive from system broadcasts and from the repeating alarm the
 * service schedules with the "cc.velroro.im.action.MESSAGE" action.
 */
public class ConnectorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent in) {
		String action;

		action = in.getAction();
		Logger.debug("ConnectorReceiver", "onReceive$action=" + action);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| Intent.ACTION_USER_PRESENT.equals(action)
				|| Intent.ACTION_POWER_CONNECTED.equals(action)
				|| Intent.ACTION_POWER_DISCONNECTED.equals(action)
				|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
				|| "cc.velroro.im.action.MESSAGE".equals(action)) {
			ConnectionStore store;
			store = new ConnectionStore(context);
			if (store.hasConnections()) {
				if (AppVersionUtils.isServiceRunning(context, ConnectorService.class
						.getName())) {
					sendPingService(context);
				} else {
					startConnectorService(context);
				}
			} else if ("cc.velroro.im.action.MESSAGE".equals(action)
					&& AppVersionUtils.isServiceRunning(context, ConnectorService.class
							.getName())) {
				stopConnectorService(context);
				// Cancelling by action stops the alarm that would otherwise keep firing into this
				// branch.
				AlarmHelper.cancelAction(context, action);
			}
		}
	}

	private static void sendPingService(Context context) {
		Intent intent;

		intent = new Intent("cc.velroro.im.core.IConnector");
		// setPackage limits the intent to this app, so only its own service can receive it.
		intent.setPackage(context.getPackageName());
		intent.putExtra("PING", true);
		context.startService(intent);
	}

	private static void startConnectorService(Context context) {
		Intent intent;

		intent = new Intent("cc.velroro.im.core.IConnector");
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	private static void stopConnectorService(Context context) {
		Intent intent;

		intent = new Intent("cc.velroro.im.core.IConnector");
		intent.setPackage(context.getPackageName());
		context.stopService(intent);
	}

}
