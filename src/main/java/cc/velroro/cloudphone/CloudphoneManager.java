package cc.velroro.cloudphone;

import cc.velroro.cloudphone.core.CloudphoneCall;

/**
 * Call queries for code whose own class is also named CallManager.
 */
public final class CloudphoneManager {

    private CloudphoneManager() {
    }

    /**
     * The current call while it is an incoming call still ringing, else null.
     */
    public static CloudphoneCall getIncomingCall() {
        return CallManager.getIncomingCall();
    }

    public static boolean isInCall() {
        return CallManager.isInCall();
    }
}
