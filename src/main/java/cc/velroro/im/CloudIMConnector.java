/*
 * Client-side handle to an IM service found by intent action within the app's own package. Static
 * helpers start the service with connection and user parameters, or remove this package's stored
 * connection. An instance binds to the service; CloudIMServiceConnection then sets service and
 * registers serviceCallback, which relays events to listener. Methods needing service do nothing
 * until that binding has connected. disconnect clears listener first, so later events are not
 * delivered to it.
 */
package cc.velroro.im;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import cc.velroro.im.core.ConnectionStore;
import cc.velroro.im.core.IConnectParameter;
import cc.velroro.im.core.IConnector;
import cc.velroro.im.core.IConnectorStatusCallback;
import cc.velroro.im.core.IUserParameter;

import hk.taldazo.common.log.Logger;

public class CloudIMConnector {

	/**
	 * Holds bindService's result and is cleared on unbind, so connect does not bind twice.
	 */
	private boolean bound;
	/*package*/ CloudIMConnectEventListener listener;

	/*package*/ final Context context;
	/*package*/ IConnector service;

	/*package*/ final IConnectorStatusCallback serviceCallback = new CloudIMStatusCallback(this);

	private final ServiceConnection connection = new CloudIMServiceConnection(this);

	public static void startIMService(Context context, IConnectParameter connectParameter, IUserParameter userParameter) {
		String packageName = context.getPackageName();

		Intent intent = new Intent("cc.velroro.im.core.IConnector");
		intent.setPackage(packageName);
		// Extras are attached only when both parameters are non-null; otherwise the service is
		// started with a bare intent.
		if (connectParameter != null && userParameter != null) {
			Bundle extras = new Bundle();
			extras.putParcelable("IM_CONNECT_PARAMETER", connectParameter);
			extras.putParcelable("IM_USER_PARAMETER", userParameter);

			intent.putExtras(extras);
		}
		context.startService(intent);
	}

	public static void stopIMService(Context context) {
		String packageName = context.getPackageName();
		// Removes this package's entry from ConnectionStore rather than calling stopService.
		new ConnectionStore(context).removeConnection(packageName);
	}

	private CloudIMConnector(Context context, CloudIMConnectEventListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	public static CloudIMConnector create(Context context, CloudIMConnectEventListener listener) {
		return new CloudIMConnector(context, listener);
	}

	public boolean connect() {
		if (!bound) {
			String packageName = context.getPackageName();

			Intent intent = new Intent("cc.velroro.im.core.IConnector");
			intent.setPackage(packageName);
			// If bindService returns false, bound stays false and a later connect tries again.
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}

		Logger.debug("CloudIMUtil", "connectIMService#result=" + bound);
		return bound;
	}

	public void disconnect(boolean flag) {
		// The listener is dropped first, so callbacks arriving during teardown reach no one.
		listener = null;

		Logger.debug("CloudIMUtil", "disConnectIMService#logout=" + flag);
		// With flag true, the callback is unregistered and the service is told to log out; with
		// false, only the binding is released.
		if(flag) {
			if (service != null) {
				try {
					String packageName = context.getPackageName();
					service.unregisterCallback(packageName, serviceCallback);
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}

			logout();
		}

		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
	}

	public void login() {
		if(service != null) {
			try {
				String packageName = context.getPackageName();
				service.isLoggedIn(packageName);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	public void logout() {
		if(service != null) {
			try {
				String packageName = context.getPackageName();
				service.logout(packageName);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * Returns the service's isConnected answer, or false when not yet bound or when the remote
	 * call throws.
	 */
	public boolean isLoggedIn() {
		if (service != null)
			try {
				String packageName = context.getPackageName();
				return service.isConnected(packageName);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			return false;
	}

}
