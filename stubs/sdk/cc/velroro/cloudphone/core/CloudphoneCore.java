/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls. It keeps the engine's accounts and calls and runs their
 * state machines, but carries no media and talks to no SIP server:
 * - registration succeeds when the proxy config has an identity, an auth info for that user has a
 *   non-empty password and the network is reachable, and fails otherwise;
 * - an outgoing call rings and is answered after OUTGOING_RING_MS;
 * - an incoming call is raised through CloudphoneCoreFactory.raiseIncomingCall and is missed when
 *   nobody answers within INCOMING_RING_MS;
 * - hang-up ends a call and writes its call log.
 * Every listener callback is made from iterate(), which the owner calls on a timer, so callbacks
 * arrive on the owner's thread as they do with the native engine. Delays run on
 * SystemClock.uptimeMillis().
 */
package cc.velroro.cloudphone.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cc.velroro.cloudphone.CallType;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public class CloudphoneCore {

    public enum GlobalState {
        GlobalOn
    }

    public enum RegistrationState {
        RegistrationNone,
        RegistrationOk,
        RegistrationCleared,
        RegistrationFailed
    }

    /** Echo calibration is not run by this stand-in; the type is kept for the listener. */
    public enum EcCalibratorStatus {
    }

    private static final String TAG = "CloudphoneCore";

    /** How long an outgoing call rings before the other side answers. */
    static final long OUTGOING_RING_MS = 2000;
    /** How long an incoming call rings before the caller gives up. */
    static final long INCOMING_RING_MS = 45000;

    /** Routing prefixes the app puts before a number: a free app-to-app call and a paid direct call. */
    private static final String VOIP_PREFIX = "92";
    private static final String DIRECT_PREFIX = "93";

    private final CloudphoneCoreFactory factory;
    private final CloudphoneCoreListener listener;
    private boolean rfc2833Dtmfs;
    private boolean sipInfoDtmfs;
    private boolean networkReachable = true;
    private int maxCalls = 5;
    private boolean speakerEnabled;
    private boolean micMuted;
    private boolean destroyed;

    private final List<CloudphoneProxyConfig> proxyConfigs = new ArrayList<CloudphoneProxyConfig>();
    private final List<CloudphoneAuthInfo> authInfos = new ArrayList<CloudphoneAuthInfo>();
    private CloudphoneProxyConfig defaultProxyConfig;
    private final List<CloudphoneCall> calls = new ArrayList<CloudphoneCall>();
    private CloudphoneCall currentCall;

    private final PriorityQueue<Event> events = new PriorityQueue<Event>();
    private long eventCount;

    /** A callback due at a time; equal times keep the order they were posted in. */
    private static final class Event implements Comparable<Event> {
        final long due;
        final long seq;
        final Runnable action;

        Event(long due, long seq, Runnable action) {
            this.due = due;
            this.seq = seq;
            this.action = action;
        }

        @Override
        public int compareTo(Event other) {
            if (due != other.due) {
                return due < other.due ? -1 : 1;
            }
            return seq < other.seq ? -1 : (seq == other.seq ? 0 : 1);
        }
    }

    CloudphoneCore(CloudphoneCoreFactory factory, CloudphoneCoreListener listener) {
        this.factory = factory;
        this.listener = listener;
        post(0, new Runnable() {
            @Override
            public void run() {
                listener.globalState(CloudphoneCore.this, GlobalState.GlobalOn, "Ready");
            }
        });
    }

    private void post(long delayMs, Runnable action) {
        events.add(new Event(SystemClock.uptimeMillis() + delayMs, eventCount++, action));
    }

    private void debug(String message) {
        if (factory.debugMode) {
            Log.d(TAG, message);
        }
    }

    /**
     * Makes every callback that is due. Does nothing once the core is destroyed.
     */
    public synchronized void iterate() {
        long now = SystemClock.uptimeMillis();
        while (!destroyed) {
            Event next = events.peek();
            if (next == null || next.due > now) {
                break;
            }
            events.poll();
            next.action.run();
        }
    }

    public synchronized void destroy() {
        destroyed = true;
        events.clear();
        calls.clear();
        currentCall = null;
        proxyConfigs.clear();
        authInfos.clear();
        defaultProxyConfig = null;
        factory.coreDestroyed(this);
    }

    // The context, user agent, ring tones, CPU count and keep-alive serve the native engine's SIP
    // and media, which the stand-in has none of.

    public synchronized void setContext(Context context) {
    }

    public synchronized void setUserAgent(String name, String version, String mac, String deviceId, String extra) {
    }

    public synchronized void setRingback(String path) {
    }

    public synchronized void setRing(String path) {
    }

    public synchronized void setCpuCount(int count) {
    }

    /**
     * The stand-in carries no media, so it knows no payload type and returns null.
     */
    public synchronized PayloadType findPayloadType(String mime, int clockRate, int channels) {
        return null;
    }

    /**
     * Only a payload type the core found can be enabled, and this stand-in finds none.
     */
    public synchronized void enablePayloadType(PayloadType payload, boolean enable) throws CloudphoneCoreException {
        throw new CloudphoneCoreException("Unknown payload type");
    }

    public synchronized void setUseRfc2833ForDtmfs(boolean use) {
        rfc2833Dtmfs = use;
    }

    public synchronized void setUseSipInfoForDtmfs(boolean use) {
        sipInfoDtmfs = use;
    }

    public synchronized void enableKeepAlive(boolean enable) {
    }

    // ---- accounts and registration ----

    public synchronized void clearAuthInfos() {
        authInfos.clear();
    }

    public synchronized void addAuthInfo(CloudphoneAuthInfo info) {
        authInfos.add(info);
    }

    /**
     * Registered configs are unregistered and reported as cleared.
     */
    public synchronized void clearProxyConfigs() {
        for (final CloudphoneProxyConfig cfg : proxyConfigs) {
            if (cfg.registered) {
                cfg.registered = false;
                post(0, new Runnable() {
                    @Override
                    public void run() {
                        listener.registrationState(CloudphoneCore.this, cfg, RegistrationState.RegistrationCleared,
                                RegistrationReason.Unregistered, 200, "Unregistration done", null);
                    }
                });
            }
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public synchronized void addProxyConfig(CloudphoneProxyConfig cfg) {
        if (!proxyConfigs.contains(cfg)) {
            proxyConfigs.add(cfg);
        }
        if (cfg.registerEnabled) {
            scheduleRegister(cfg);
        }
    }

    public synchronized void setDefaultProxyConfig(CloudphoneProxyConfig cfg) {
        defaultProxyConfig = cfg;
    }

    public synchronized CloudphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public synchronized void refreshRegisters() {
        for (CloudphoneProxyConfig cfg : proxyConfigs) {
            if (cfg.registerEnabled) {
                scheduleRegister(cfg);
            }
        }
    }

    /**
     * Going down drops every registration; coming back up registers again.
     */
    public synchronized void setNetworkReachable(boolean reachable) {
        if (reachable == networkReachable) {
            return;
        }
        networkReachable = reachable;
        for (final CloudphoneProxyConfig cfg : proxyConfigs) {
            if (!reachable) {
                if (cfg.registered) {
                    cfg.registered = false;
                    post(0, new Runnable() {
                        @Override
                        public void run() {
                            listener.registrationState(CloudphoneCore.this, cfg, RegistrationState.RegistrationNone,
                                    RegistrationReason.NetworkUnreachable, 0,
                                    "Registration impossible (network down)", null);
                        }
                    });
                }
            } else if (cfg.registerEnabled) {
                scheduleRegister(cfg);
            }
        }
    }

    public synchronized boolean isNetworkReachable() {
        return networkReachable;
    }

    private void scheduleRegister(final CloudphoneProxyConfig cfg) {
        post(0, new Runnable() {
            @Override
            public void run() {
                register(cfg);
            }
        });
    }

    private CloudphoneAuthInfo findAuthInfo(String username) {
        for (CloudphoneAuthInfo info : authInfos) {
            if (username.equals(info.username)) {
                return info;
            }
        }
        return null;
    }

    private void register(CloudphoneProxyConfig cfg) {
        if (!proxyConfigs.contains(cfg)) {
            return;
        }
        if (!networkReachable) {
            cfg.registered = false;
            listener.registrationState(this, cfg, RegistrationState.RegistrationFailed,
                    RegistrationReason.NetworkUnreachable, 503, "Service Unavailable", null);
            return;
        }
        String username = cfg.identityAddress.getUserName();
        CloudphoneAuthInfo info = findAuthInfo(username);
        if (info == null) {
            // The owner may add the credentials from this callback.
            listener.authInfoRequested(this, cfg.identityAddress.getDomain(), username);
            info = findAuthInfo(username);
        }
        if (info == null || TextUtils.isEmpty(info.password)) {
            cfg.registered = false;
            listener.registrationState(this, cfg, RegistrationState.RegistrationFailed,
                    RegistrationReason.NoCredentials, 603, "Decline", null);
            return;
        }
        cfg.registered = true;
        debug("registered " + cfg.identity + (cfg.pushToken != null ? " push " + cfg.pushToken : ""));
        listener.registrationState(this, cfg, RegistrationState.RegistrationOk, RegistrationReason.Accepted, 200,
                "Registration successful", null);
    }

    // ---- calls ----

    public synchronized CloudphoneCallParams createDefaultCallParameters() {
        return new CloudphoneCallParams();
    }

    /**
     * Reads a SIP address; a bare number or user name is completed with the default account's
     * domain.
     */
    public synchronized CloudphoneAddress interpretUrl(String url) throws CloudphoneCoreException {
        CloudphoneAddress address = null;
        if (url != null) {
            if (url.startsWith("sip:") || url.indexOf('@') >= 0 || url.indexOf('<') >= 0) {
                address = CloudphoneAddress.parse(url);
            } else if (defaultProxyConfig != null && url.length() > 0) {
                address = CloudphoneAddress.parse("sip:" + url + "@" + defaultProxyConfig.identityAddress.getDomain());
            }
        }
        if (address == null) {
            throw new CloudphoneCoreException("Cannot interpret " + url);
        }
        return address;
    }

    /**
     * Places a call. It fails (Error, 503) when the network is unreachable; otherwise it rings and
     * is answered after OUTGOING_RING_MS.
     */
    public synchronized CloudphoneCall inviteAddressWithParams(CloudphoneAddress address, CloudphoneCallParams params)
            throws CloudphoneCoreException {
        if (calls.size() >= maxCalls) {
            throw new CloudphoneCoreException("Maximum number of calls reached");
        }
        String user = address.getUserName();
        String number = user;
        CallType type = CallType.VOIP;
        if (user.startsWith(VOIP_PREFIX)) {
            number = user.substring(VOIP_PREFIX.length());
        } else if (user.startsWith(DIRECT_PREFIX)) {
            number = user.substring(DIRECT_PREFIX.length());
            type = CallType.DIRECT;
        }
        CloudphoneAddress local = defaultProxyConfig != null ? defaultProxyConfig.identityAddress : null;
        final CloudphoneCall call = new CloudphoneCall(CallDirection.Outgoing, address, number, local, type,
                CloudphoneCall.State.OutgoingInit);
        calls.add(call);
        currentCall = call;
        debug("invite " + address.asString());

        if (!networkReachable) {
            post(0, new Runnable() {
                @Override
                public void run() {
                    fail(call, 503, "Service Unavailable");
                }
            });
            return call;
        }
        post(0, new Runnable() {
            @Override
            public void run() {
                if (call.ending || call.state != CloudphoneCall.State.OutgoingInit) {
                    return;
                }
                listener.callProceeding(CloudphoneCore.this, call, 180, "Ringing");
                setState(call, CloudphoneCall.State.OutgoingRinging, 180, "Ringing");
            }
        });
        post(OUTGOING_RING_MS, new Runnable() {
            @Override
            public void run() {
                if (call.ending || call.state != CloudphoneCall.State.OutgoingRinging) {
                    return;
                }
                connect(call);
            }
        });
        return call;
    }

    public synchronized void acceptCallWithParams(CloudphoneCall call, CloudphoneCallParams params)
            throws CloudphoneCoreException {
        if (call == null || !calls.contains(call) || call.getDirection() != CallDirection.Incoming || call.ending
                || call.accepting || (call.state != CloudphoneCall.State.IncomingReceived
                        && call.state != CloudphoneCall.State.CallIncomingEarlyMedia)) {
            throw new CloudphoneCoreException("No incoming call to accept");
        }
        call.accepting = true;
        currentCall = call;
        final CloudphoneCall accepted = call;
        post(0, new Runnable() {
            @Override
            public void run() {
                if (!accepted.ending) {
                    connect(accepted);
                }
            }
        });
    }

    private void connect(CloudphoneCall call) {
        call.accepting = false;
        call.markConnected();
        setState(call, CloudphoneCall.State.Connected, 200, "Connected");
        setState(call, CloudphoneCall.State.CallRunning, 200, "Streams running");
    }

    private void setState(CloudphoneCall call, CloudphoneCall.State state, int status, String message) {
        call.state = state;
        listener.callState(this, call, state, status, message);
    }

    public synchronized void terminateCall(final CloudphoneCall call) {
        if (call == null || call.ending || !calls.contains(call)) {
            return;
        }
        call.ending = true;
        post(0, new Runnable() {
            @Override
            public void run() {
                CloudphoneCallLog.CallStatus status;
                if (call.wasConnected()) {
                    status = CloudphoneCallLog.CallStatus.Success;
                } else if (call.getDirection() == CallDirection.Incoming) {
                    status = CloudphoneCallLog.CallStatus.Declined;
                } else {
                    status = CloudphoneCallLog.CallStatus.Aborted;
                }
                end(call, CloudphoneCall.State.CallEnd, 0, "Call terminated", status);
            }
        });
    }

    public synchronized void terminateAllCalls() {
        for (CloudphoneCall call : new ArrayList<CloudphoneCall>(calls)) {
            terminateCall(call);
        }
    }

    public synchronized void pauseAllCalls() {
        for (final CloudphoneCall call : calls) {
            if (call.ending || (call.state != CloudphoneCall.State.CallRunning
                    && call.state != CloudphoneCall.State.Connected)) {
                continue;
            }
            post(0, new Runnable() {
                @Override
                public void run() {
                    if (call.ending) {
                        return;
                    }
                    setState(call, CloudphoneCall.State.Pausing, 0, "Pausing call");
                    setState(call, CloudphoneCall.State.Paused, 200, "Call paused");
                }
            });
        }
    }

    private void fail(CloudphoneCall call, int code, String message) {
        if (call.ending) {
            return;
        }
        end(call, CloudphoneCall.State.Error, code, message, CloudphoneCallLog.CallStatus.Aborted);
    }

    /**
     * Reports the end state while the call is still counted, writes the call log, drops the call
     * and reports it released.
     */
    private void end(CloudphoneCall call, CloudphoneCall.State endState, int code, String message,
            CloudphoneCallLog.CallStatus status) {
        call.ending = true;
        call.markEnded();
        setState(call, endState, code, message);
        listener.callLogUpdated(this, createCallLog(call, status));
        calls.remove(call);
        if (currentCall == call) {
            currentCall = calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
        setState(call, CloudphoneCall.State.CallReleased, code, message);
    }

    private CloudphoneCallLog createCallLog(CloudphoneCall call, CloudphoneCallLog.CallStatus status) {
        String localNumber = call.local != null ? call.local.getUserName() : null;
        String localName = call.local != null ? call.local.getDisplayName() : null;
        if (call.getDirection() == CallDirection.Outgoing) {
            return new CloudphoneCallLog(CallDirection.Outgoing, status, localNumber, localName, call.remoteNumber,
                    call.callType);
        }
        return new CloudphoneCallLog(CallDirection.Incoming, status, call.remoteNumber, call.getRemoteDisplayName(),
                localNumber, call.callType);
    }

    /**
     * An incoming call as the network delivers it to the registered account; see
     * CloudphoneCoreFactory.raiseIncomingCall. Returns null when the account is not registered,
     * the network is unreachable or the core is at its maximum number of calls (the caller then
     * hears busy).
     */
    synchronized CloudphoneCall receiveCall(String number, String displayName) {
        if (destroyed || !networkReachable || defaultProxyConfig == null || !defaultProxyConfig.registered
                || calls.size() >= maxCalls) {
            return null;
        }
        CloudphoneAddress from = CloudphoneAddress.parse("sip:" + number + "@"
                + defaultProxyConfig.identityAddress.getDomain());
        if (from == null) {
            return null;
        }
        from.setDisplayName(displayName);
        final CloudphoneCall call = new CloudphoneCall(CallDirection.Incoming, from, number,
                defaultProxyConfig.identityAddress, CallType.VOIP, CloudphoneCall.State.IncomingReceived);
        post(0, new Runnable() {
            @Override
            public void run() {
                calls.add(call);
                if (currentCall == null) {
                    currentCall = call;
                }
                setState(call, CloudphoneCall.State.IncomingReceived, 0, "Incoming call");
            }
        });
        post(INCOMING_RING_MS, new Runnable() {
            @Override
            public void run() {
                if (call.ending || call.accepting || call.state != CloudphoneCall.State.IncomingReceived) {
                    return;
                }
                end(call, CloudphoneCall.State.CallEnd, 0, "Call missed", CloudphoneCallLog.CallStatus.Missed);
            }
        });
        return call;
    }

    public synchronized CloudphoneCall getCurrentCall() {
        return currentCall;
    }

    public synchronized int getCallsNb() {
        return calls.size();
    }

    public synchronized boolean isIncall() {
        return currentCall != null;
    }

    public synchronized boolean isInComingInvitePending() {
        for (CloudphoneCall call : calls) {
            if (call.getDirection() == CallDirection.Incoming && !call.ending && !call.accepting
                    && (call.state == CloudphoneCall.State.IncomingReceived
                            || call.state == CloudphoneCall.State.CallIncomingEarlyMedia)) {
                return true;
            }
        }
        return false;
    }

    public synchronized int getMaxCalls() {
        return maxCalls;
    }

    public synchronized void setMaxCalls(int max) {
        maxCalls = max;
    }

    // ---- audio controls (no media: the settings are only kept) ----

    public synchronized void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public synchronized boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public synchronized void muteMic(boolean mute) {
        micMuted = mute;
    }

    public synchronized boolean isMicMuted() {
        return micMuted;
    }

    /**
     * Sends a DTMF digit on the running current call (RFC 2833 or SIP INFO as configured).
     */
    public synchronized void sendDtmf(char digit) {
        if (currentCall != null && currentCall.state == CloudphoneCall.State.CallRunning
                && "0123456789*#ABCD".indexOf(digit) >= 0) {
            currentCall.sentDtmfs.append(digit);
            debug("dtmf " + digit + (rfc2833Dtmfs ? " rfc2833" : "") + (sipInfoDtmfs ? " sip-info" : ""));
        }
    }

    /**
     * The local key tone; the stand-in has no audio to play it on.
     */
    public synchronized void playDtmf(char digit, int durationMs) {
        debug("play dtmf " + digit);
    }

    public synchronized void stopDtmf() {
    }

    /**
     * A SIP MESSAGE; there is no SIP server to take it.
     */
    public synchronized void sendMessage(String to, String contentType, String body) {
        debug("message to " + to + ": " + body);
    }
}
