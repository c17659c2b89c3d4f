/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: the parameters of a call about to be placed or accepted.
 * The stand-in carries no media, so low bandwidth changes nothing.
 */
package cc.velroro.cloudphone.core;

public class CloudphoneCallParams {

    CloudphoneCallParams() {
    }

    public void enableLowBandwidth(boolean enable) {
    }
}
