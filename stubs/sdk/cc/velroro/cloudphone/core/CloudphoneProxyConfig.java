/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: one SIP account at its proxy and its registration state.
 */
package cc.velroro.cloudphone.core;

public class CloudphoneProxyConfig {

    final String identity;
    final CloudphoneAddress identityAddress;
    final boolean registerEnabled;
    String pushToken;
    boolean registered;

    CloudphoneProxyConfig(String identity, CloudphoneAddress identityAddress, boolean registerEnabled) {
        this.identity = identity;
        this.identityAddress = identityAddress;
        this.registerEnabled = registerEnabled;
    }

    /**
     * Sent with the REGISTER so the server can wake the device through push.
     */
    public void setPushToken(String token) {
        pushToken = token;
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getIdentity() {
        return identity;
    }
}
