/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: one call and its state. The stand-in carries no media.
 */
package cc.velroro.cloudphone.core;

import android.os.SystemClock;

import cc.velroro.cloudphone.CallType;

import java.util.UUID;

public class CloudphoneCall {

    public enum State {
        OutgoingInit,
        IncomingReceived,
        CallIncomingEarlyMedia,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        CallRunning,
        Pausing,
        Paused,
        PausedByRemote,
        Resuming,
        CallEnd,
        CallReleased,
        Error
    }

    private final CallDirection direction;
    private final String callId = UUID.randomUUID().toString();
    /** The other party: the callee of an outgoing call, the caller of an incoming one. */
    final CloudphoneAddress remote;
    /** The other party's number without the routing prefix ("92" free call, "93" direct call). */
    final String remoteNumber;
    /** This account's identity, or null when no account was set up. */
    final CloudphoneAddress local;
    final CallType callType;
    State state;
    /** Set once hang-up or the end of the call is under way, before the callbacks are made. */
    boolean ending;
    /** Set by acceptCallWithParams until the call is reported connected. */
    boolean accepting;
    private long connectedAt = -1;
    private long endedAt = -1;
    final StringBuilder sentDtmfs = new StringBuilder();

    CloudphoneCall(CallDirection direction, CloudphoneAddress remote, String remoteNumber, CloudphoneAddress local,
            CallType callType, State state) {
        this.direction = direction;
        this.remote = remote;
        this.remoteNumber = remoteNumber;
        this.local = local;
        this.callType = callType;
        this.state = state;
    }

    void markConnected() {
        connectedAt = SystemClock.uptimeMillis();
    }

    void markEnded() {
        if (endedAt < 0) {
            endedAt = SystemClock.uptimeMillis();
        }
    }

    boolean wasConnected() {
        return connectedAt >= 0;
    }

    public State getState() {
        return state;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteDisplayName() {
        return remote.getDisplayName();
    }

    public String getRemoteNumber() {
        return remoteNumber;
    }

    /**
     * True from the moment the call is connected until it ends.
     */
    public boolean isCallRunning() {
        return connectedAt >= 0 && !ending;
    }

    /**
     * Seconds since the call was connected (up to its end), 0 before that.
     */
    public int getDuration() {
        if (connectedAt < 0) {
            return 0;
        }
        long until = endedAt >= 0 ? endedAt : SystemClock.uptimeMillis();
        return (int) ((until - connectedAt) / 1000);
    }
}
