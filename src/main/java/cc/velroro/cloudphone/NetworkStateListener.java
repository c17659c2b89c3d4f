/*
 * Listener for network changes, given the new NetworkInfo each time.
 */
package cc.velroro.cloudphone;

import android.net.NetworkInfo;

public interface NetworkStateListener extends CallListener {

    void onNetworkChanged(NetworkInfo info);

}
