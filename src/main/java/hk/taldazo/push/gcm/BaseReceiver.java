package hk.taldazo.push.gcm;

import android.content.BroadcastReceiver;

/**
 * Base of the app's GCM push receivers: a plain BroadcastReceiver, each subclass reads the pushed
 * extras in its own onReceive.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
}
