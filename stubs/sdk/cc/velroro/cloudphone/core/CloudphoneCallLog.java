/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: the record the engine writes when a call is over.
 */
package cc.velroro.cloudphone.core;

import cc.velroro.cloudphone.CallType;

public class CloudphoneCallLog {

    public enum CallStatus {
        /** The call was connected. */
        Success,
        /** An outgoing call ended before it was connected. */
        Aborted,
        /** An incoming call that the caller gave up before it was answered. */
        Missed,
        /** An incoming call refused here. */
        Declined
    }

    private final CallDirection direction;
    private final CallStatus status;
    private final String fromNumber;
    private final String fromDisplayName;
    private final String toNumber;
    private final CallType callType;

    CloudphoneCallLog(CallDirection direction, CallStatus status, String fromNumber, String fromDisplayName,
            String toNumber, CallType callType) {
        this.direction = direction;
        this.status = status;
        this.fromNumber = fromNumber;
        this.fromDisplayName = fromDisplayName;
        this.toNumber = toNumber;
        this.callType = callType;
    }

    public CallStatus getStatus() {
        return status;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public String getToNumber() {
        return toNumber;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public String getFromDisplayName() {
        return fromDisplayName;
    }

    public CallType getCallType() {
        return callType;
    }
}
