package cc.velroro.cloudphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * Base receiver of the app's call service. It tells the call core about connectivity changes and
 * about the phone's own calls: calls are suspended and paused while a cellular call is going on.
 */
public class CloudPhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            CallManager.onNetworkChanged((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            CallManager.onAppActiveChanged(TelephonyManager.EXTRA_STATE_IDLE.equals(state));
        }
    }
}
