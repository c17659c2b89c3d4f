/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: creates the core and its objects. raiseIncomingCall is
 * the stand-in's way for a run to have the network deliver an incoming call.
 */
package cc.velroro.cloudphone.core;

import android.content.Context;

public class CloudphoneCoreFactory {

    private static final CloudphoneCoreFactory INSTANCE = new CloudphoneCoreFactory();

    boolean debugMode;
    /** The core created last and not destroyed yet. */
    private CloudphoneCore liveCore;

    private CloudphoneCoreFactory() {
    }

    public static CloudphoneCoreFactory instance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public synchronized CloudphoneCore createCore(CloudphoneCoreListener listener, String configPath,
            String factoryConfigPath, Context context) throws CloudphoneCoreException {
        liveCore = new CloudphoneCore(this, listener);
        return liveCore;
    }

    synchronized void coreDestroyed(CloudphoneCore core) {
        if (liveCore == core) {
            liveCore = null;
        }
    }

    /**
     * Returns null when the text is no SIP address.
     */
    public CloudphoneAddress createCloudphoneAddress(String address) {
        return CloudphoneAddress.parse(address);
    }

    public CloudphoneProxyConfig createProxyConfig(String identity, String proxy, String route, boolean register)
            throws CloudphoneCoreException {
        CloudphoneAddress identityAddress = CloudphoneAddress.parse(identity);
        if (identityAddress == null) {
            throw new CloudphoneCoreException("Bad identity " + identity);
        }
        return new CloudphoneProxyConfig(identity, identityAddress, register);
    }

    public CloudphoneAuthInfo createAuthInfo(String username, String password, String realm) {
        return new CloudphoneAuthInfo(username, password);
    }

    /**
     * Has the network deliver an incoming call from remoteNumber (shown as remoteDisplayName) to the
     * account registered on the live core. The call is reported on the core's next iterate().
     * Returns the call, or null when there is no live core or it can't take a call now (not
     * registered, network unreachable, at its maximum number of calls).
     */
    public CloudphoneCall raiseIncomingCall(String remoteNumber, String remoteDisplayName) {
        CloudphoneCore core;
        synchronized (this) {
            core = liveCore;
        }
        return core != null ? core.receiveCall(remoteNumber, remoteDisplayName) : null;
    }
}
