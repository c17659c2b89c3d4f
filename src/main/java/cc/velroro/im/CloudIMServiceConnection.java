/*
 * Binding callbacks for CloudIMConnector. On connect, it wraps the binder as IConnector, stores it
 * on the owner and registers the owner's status callback under the app's package name. On
 * disconnect, it unregisters that callback.
 */
package cc.velroro.im;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.velroro.im.core.ConnectorStub;

import hk.taldazo.common.log.Logger;

class CloudIMServiceConnection implements ServiceConnection {

	final CloudIMConnector owner;

	CloudIMServiceConnection(CloudIMConnector owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Logger.debug("CloudIMUtil", "onServiceConnected#mContext=" + owner.context
				+ ";name=" + name + ";#service=" + binder);
		// Stored before registration, so the connector's other methods can use it even if
		// registering throws.
		owner.service = ConnectorStub.asInterface(binder);

		try {
			String packageName = owner.context.getPackageName();
			owner.service.registerCallback(packageName, owner.serviceCallback);
		} catch (Throwable th) {
			th.printStackTrace();
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.debug("CloudIMUtil", "onServiceDisconnected#name=" + name);

		try {
			String packageName = owner.context.getPackageName();
			// Failures are only printed, and service stays set on the owner after this call.
			owner.service.unregisterCallback(packageName,
					owner.serviceCallback);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

}
