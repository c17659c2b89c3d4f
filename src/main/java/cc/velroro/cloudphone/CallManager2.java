/*
 * Wraps a SIP core for one client. It builds and configures the core from a ClientConfig, then
 * drives it with a 20 ms timer that posts iterations to a Handler. As the core's listener, it
 * turns registration, call and call log events into CallDispatcher calls. An incoming call rings
 * and vibrates while it is the only call, the first connected call takes audio focus, and a
 * running call holds a partial wake lock that is released once no calls remain. Outgoing numbers
 * get a route prefix before dialing, and calls are suspended during a cellular call by setting the
 * core's maximum call count to zero.
 */
package cc.velroro.cloudphone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.velroro.cloudphone.core.CloudphoneAddress;
import cc.velroro.cloudphone.core.CloudphoneAuthInfo;
import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.cloudphone.core.CloudphoneCall.State;
import cc.velroro.cloudphone.core.CloudphoneCallLog;
import cc.velroro.cloudphone.core.CloudphoneCallParams;
import cc.velroro.cloudphone.core.CloudphoneCore;
import cc.velroro.cloudphone.core.CloudphoneCore.EcCalibratorStatus;
import cc.velroro.cloudphone.core.CloudphoneCore.RegistrationState;
import cc.velroro.cloudphone.core.CloudphoneCoreException;
import cc.velroro.cloudphone.core.CloudphoneCoreFactory;
import cc.velroro.cloudphone.core.CloudphoneCoreListener;
import cc.velroro.cloudphone.core.CloudphoneProxyConfig;
import cc.velroro.cloudphone.core.PayloadType;
import cc.velroro.cloudphone.core.RegistrationReason;
import cc.velroro.cloudphone.util.CpLog;
import cc.velroro.cloudphone.util.DeviceUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

class CallManager2 implements CloudphoneCoreListener {

    private final Context context;
    private ClientConfig config;

    /**
     * True from startRinging until stopRinging; together with ringingCall it decides whether a
     * state change of a call must stop the ring.
     */
    private boolean ringing;
    private Vibrator vibrator;
    private MediaPlayer ringtonePlayer;
    private AudioManager audioManager;

    /**
     * The call that last started ringing; it stays set after ringing stops, so every check pairs
     * it with the ringing flag.
     */
    private CloudphoneCall ringingCall;
    private PowerManager powerManager;
    /**
     * Partial wake lock created on the first CallRunning state and reused afterwards; it is
     * released when the core reports zero calls.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set only when a focus request is granted, so restoreAudio abandons focus only when it is
     * held and requestAudioFocus does not ask twice.
     */
    private boolean audioFocusHeld;
    /**
     * Maximum call count saved by suspendCalls; zero means calls are not suspended, so a real
     * saved limit of zero cannot be told apart from that.
     */
    private int savedMaxCalls;
    /**
     * Package-visible so CoreIterateTask can reach it; destroyCore sets it to null, and the
     * iterate task checks for that before each iteration.
     */
    CloudphoneCore core;
    /**
     * Timer thread that ticks every 20 ms once initCore has configured the core; it only posts
     * work to handler.
     */
    private Timer scheduler;
    /**
     * Bound to the Looper of the thread that constructs this object, so core iterations run on
     * that thread and not on the timer thread; construction needs a thread with a Looper.
     */
    final Handler handler = new Handler();
    /**
     * One shared runnable, reposted on every timer tick, that iterates the core only while core is
     * non-null.
     */
    final Runnable iterateRunnable = new CoreIterateTask(this);

    CallManager2(Context context, ClientConfig config) {
        this.context = context;

        String basePath = context.getFilesDir().getAbsolutePath();
        this.config = config;

        // initCore must run first, because setCallsSuspended below reads and sets the core's
        // maximum call count.
        initCore(context);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // True when the phone is idle, which resumes calls; during a cellular call that is ringing
        // or off-hook, it suspends them instead.
        setCallsSuspended(tm.getCallState() == TelephonyManager.CALL_STATE_IDLE);
    }

    CloudphoneCore getCore() {
        return core;
    }

    /**
     * Creates the core with both config files in the app's files directory. Only when the config
     * gives a non-empty user agent does it then set the user agent, ring sounds, codecs, DTMF
     * modes and keep-alive, and start the iteration timer. Any exception is printed and swallowed,
     * so the core can be left partly configured and without a timer.
     */
    private synchronized void initCore(Context context) {
        try {
            CloudphoneCoreFactory.instance().setDebugMode(config.isDebugMode());

            String basePath = context.getFilesDir().getAbsolutePath();

            String factoryConfigPath = basePath + "/.fconfig";
            String configPath = basePath + "/.config";
            this.core = CloudphoneCoreFactory.instance().createCore(this, configPath, factoryConfigPath,
                    context);

            core.setContext(this.context);

            String versionName = null;
            try {
                versionName = this.context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Without package info the method returns here: the core exists but gets no user
                // agent, codecs or timer, so this class never iterates it.
                return;
            }

            String appname = config.getUserAgent();
            // The version sent is the package version plus the configured suffix: version 2.1 with
            // suffix b7 gives 2.1.b7, and a null suffix gives 2.1.null.
            versionName = versionName + "." + config.getUserAgentSuffix();
            if (!TextUtils.isEmpty(appname)) {
                String x509 = DeviceUtils.getMacAddress(this.context);
                // The MAC address is sent without colons, so 01:23:45 becomes 012345; an unknown
                // MAC is sent as an empty string.
                String mac = x509 != null ? x509.replaceAll(":", "") : "";
                String devid = DeviceUtils.getDeviceId(this.context);
                core.setUserAgent(appname,versionName,
                                                    mac, devid,
                                                    null);

                if (config.getRingbackUri() != null) {
                    core.setRingback(config.getRingbackUri());
                }
                core.setRing(null);

                int cpuCount = Runtime.getRuntime().availableProcessors();
                core.setCpuCount(cpuCount);
                // Each codec is enabled at 8000 Hz mono; enablePayload skips any codec the core
                // does not find, so a missing codec is not an error.
                enablePayload("speex", 8000, 1, true);

                this.enablePayload("G729", 8000, 1, true);

                this.enablePayload("PCMU", 8000, 1, true);
                this.enablePayload("PCMA", 8000, 1, true);

                core.setUseRfc2833ForDtmfs(config.isRfc2833DtmfEnabled());
                core.setUseSipInfoForDtmfs(config.isSipInfoDtmfEnabled());

                core.enableKeepAlive(true);

                TimerTask lTask = new CoreScheduleTask(this);
                this.scheduler = new Timer("Cloudphone scheduler");
                // First run is immediate, then every 20 ms; each tick only posts iterateRunnable
                // to handler, so iterations happen on the handler's thread.
                scheduler.schedule(lTask, 0, 20);

                // Seeds the core's reachability from the current network; later changes take
                // effect only through another call to updateNetworkReachable.
                updateNetworkReachable();
                if (config.isDebugMode()) {
                    CloudphoneCoreFactory.instance().setDebugMode(config.isDebugMode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a codec by MIME name, clock rate and channel count and switches it on or off; a
     * codec the core does not know is left alone without error.
     */
    private void enablePayload(String mime, int rate, int channel, boolean value)
            throws CloudphoneCoreException {
        PayloadType payload = this.core.findPayloadType(mime, rate, channel);
        if (payload != null) {
            this.core.enablePayloadType(payload, value);
        }
    }

    /**
     * Cancels the timer first so no new iterations are posted, then destroys the core. The finally
     * block nulls core even if destroy throws, so runnables already posted and later null checks
     * see no core.
     */
    void destroyCore() {
        try {
            if (this.scheduler != null) {
                this.scheduler.cancel();
            }
            if (this.core != null) {
                this.core.destroy();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            this.core = null;
        }
    }

    /**
     * Replaces any existing account with one on the config's SIP domain: the identity is
     * sip:<user>@<domain> and the registrar sip:<domain>. For example, user 1001 with domain d
     * gives sip:1001@d and sip:d.
     */
    void registerAccount(String aUsername, String aPassword, String aDisplayname, String aPush)
            throws CloudphoneCoreException {
        if (config.isDebugMode()) {
            CloudphoneCoreFactory.instance().setDebugMode(config.isDebugMode());
        }
        String domain = config.getSipDomain();
        String username = "sip:" + aUsername + "@" + domain;
        String server = "sip:" + domain;
        CloudphoneAddress lIdentity = CloudphoneCoreFactory.instance().createCloudphoneAddress(
                username);

        if (aDisplayname != null) {
            lIdentity.setDisplayName(aDisplayname);
        }

        CloudphoneProxyConfig lProxyConfig = CloudphoneCoreFactory.instance().createProxyConfig(
                lIdentity.asString(), server, null, true);

        // A push token is attached only when one is given.
        if (aPush != null) {
            lProxyConfig.setPushToken(aPush);
        }

        CloudphoneAuthInfo lAuthInfo = CloudphoneCoreFactory.instance().createAuthInfo(aUsername,
                aPassword, null);

        // Clearing first leaves only the new proxy config and auth info in the core; the new proxy
        // also becomes the default that placeCall compares its target against.
        this.core.clearAuthInfos();
        this.core.clearProxyConfigs();
        this.core.addProxyConfig(lProxyConfig);

        this.core.addAuthInfo(lAuthInfo);
        this.core.setDefaultProxyConfig(lProxyConfig);
    }

    void clearAccounts() {
        this.core.clearAuthInfos();
        this.core.clearProxyConfigs();
    }

    /**
     * Accepts with the core's default call parameters, switched to low bandwidth on a slow or
     * absent network. Returns false without a core or when accepting throws, and true otherwise.
     */
    boolean acceptCall(CloudphoneCall call) {
        if (core == null) {
            return false;
        }

        CloudphoneCallParams params = core.createDefaultCallParameters();
        boolean lowBandwidth = !isHighBandwidthNetwork(this.context.getApplicationContext());
        if (lowBandwidth) {
            params.enableLowBandwidth(true);
        }

        try {
            core.acceptCallWithParams(call, params);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the active network to the core's reachable flag. No network or DISCONNECTED gives false
     * and CONNECTED gives true; transitional states such as CONNECTING leave the previous value.
     */
    void updateNetworkReachable() {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();

        if (info == null || info.getState() == NetworkInfo.State.DISCONNECTED) {
            core.setNetworkReachable(false);
        } else if (info.getState() == NetworkInfo.State.CONNECTED) {
            core.setNetworkReachable(true);
        }
    }

    void pauseCalls() {
        if (core != null) {
            core.pauseAllCalls();
        }
    }

    /**
     * Dials through the default proxy with a route prefix chosen by type. For example, DIRECT with
     * 5551234 dials 935551234 and VOIP dials 925551234. Returns null when the type is neither
     * DIRECT nor VOIP, the address cannot be interpreted, it equals the account's own identity,
     * the network is unreachable, or the invite throws.
     */
    CloudphoneCall placeCall(CallType type, String number, String name) {
        CloudphoneAddress address;
        try {
            String numberAddr;
            if (type == CallType.DIRECT) {
                numberAddr = "93" + number;
            } else if (type == CallType.VOIP) {
                numberAddr = "92" + number;
            } else {
                return null;
            }
            address = this.core.interpretUrl(numberAddr);
            CloudphoneProxyConfig proxy = this.core.getDefaultProxyConfig();
            if (proxy != null) {
                // Refuses to call the registered account itself by comparing the URI, without
                // display name, to the default proxy's identity.
                if (address.asStringUriOnly().equals(proxy.getIdentity()))
                    return null;
            }
        } catch (CloudphoneCoreException e) {
            return null;
        }
        address.setDisplayName(name);
        if (core.isNetworkReachable()) {
            CloudphoneCallParams params = null;
            // A slow mobile link (GPRS, EDGE, iDEN) or no connected network switches the call to
            // low bandwidth.
            boolean lowBandwidth = !isHighBandwidthNetwork(this.context.getApplicationContext());
            params = core.createDefaultCallParameters();
            if (lowBandwidth) {
                params.enableLowBandwidth(true);
            }

            try {
                return core.inviteAddressWithParams(address, params);
            } catch (CloudphoneCoreException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Saves the current limit and sets the core's limit to zero, so limit 2 becomes saved 2 and
     * core limit 0. A second call while suspended does nothing, because savedMaxCalls is already
     * non-zero.
     */
    private synchronized void suspendCalls() {
        if (savedMaxCalls == 0) {
            savedMaxCalls = core.getMaxCalls();
            core.setMaxCalls(0);
        }
    }

    /**
     * Puts the saved limit back and clears the marker, so saved 2 restores core limit 2 and leaves
     * savedMaxCalls at 0. Does nothing when calls are not suspended.
     */
    private synchronized void resumeCalls() {
        if (savedMaxCalls != 0) {
            core.setMaxCalls(savedMaxCalls);/* restore previous max calls */
            savedMaxCalls = 0;
        }
    }

    /**
     * The flag means resume: true restores the saved limit and false suspends calls.
     */
    void setCallsSuspended(boolean resumeCalls) {
        if (resumeCalls) {
            resumeCalls();
        } else {
            suspendCalls();
        }
    }

    @Override
    public void authInfoRequested(CloudphoneCore core, String realm, String username) {

    }

    @Override
    public void globalState(CloudphoneCore core, CloudphoneCore.GlobalState state, String message) {
        CallDispatcher.dispatchGlobalState(state, message);
    }

    /**
     * Turns registration outcomes into dispatcher events: success refreshes, clearing reports
     * UNKNOWN, and failure maps SIP code 503 to TIMEOUT, 603 to AUTHFAILED and any other code to
     * UNKNOWN. RegistrationNone and any other state do nothing.
     */
    @Override
    public void registrationState(CloudphoneCore core, CloudphoneProxyConfig cfg,
                                  RegistrationState cstate, RegistrationReason reason, int code, String message,
                                  String contents) {
        if (cstate == RegistrationState.RegistrationOk) {
            CallDispatcher.dispatchRefresh();
        } else if (cstate == RegistrationState.RegistrationCleared) {
            if (this.core != null) {
            }
            CallDispatcher.dispatchPresence(FailureReason.UNKNOWN);
        } else if (cstate == RegistrationState.RegistrationNone) {

        } else if (cstate == RegistrationState.RegistrationFailed) {
            if (code == 503) {
                CallDispatcher.dispatchPresence(FailureReason.TIMEOUT);
            } else if (code == 603) {
                CallDispatcher.dispatchPresence(FailureReason.AUTHFAILED);
            } else {
                CallDispatcher.dispatchPresence(FailureReason.UNKNOWN);
            }
        }
    }

    /**
     * Handles a state in one of three ways. CallEnd stops the ring if this call was ringing, drops
     * the wake lock when no calls remain and dispatches progress. Any other state with zero calls
     * left does the same cleanup and also restores audio on CallReleased or Error. Otherwise the
     * state is forwarded and drives ringing, audio focus, audio routing and the wake lock.
     */
    @Override
    public void callState(CloudphoneCore core, CloudphoneCall call, State state, int status,
                          String message) {
        if (state == CloudphoneCall.State.CallEnd) {
            if (call == this.ringingCall && ringing) {
                this.stopRinging();
            }

            if (this.core.getCallsNb() == 0) {
                if (this.wakeLock != null && this.wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }

            CallDispatcher.dispatchCallProgress(call, status);

        } else if (this.core != null && this.core.getCallsNb() == 0) {
            if (call == this.ringingCall && ringing) {
                this.stopRinging();
            }

            if (state == CloudphoneCall.State.CallReleased || state == CloudphoneCall.State.Error) {
                restoreAudio();
            }

            if (this.core.getCallsNb() == 0) {
                if (this.wakeLock != null && this.wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }

            CallDispatcher.dispatchCallProgress(call, status);
        } else {
            if (state == CloudphoneCall.State.IncomingReceived) {
                CallDispatcher.dispatchFinished();
            } else {
                CallDispatcher.dispatchCallStateChanged(call, state, status, message);
            }
            if (state == CloudphoneCall.State.IncomingReceived
                    || state == CloudphoneCall.State.CallIncomingEarlyMedia) {
                // Rings only when this is the sole call, so an incoming call during another call
                // does not start the ringtone; ringingCall is set before startRinging so later
                // states of this call can stop the ring.
                if (this.core.getCallsNb() == 1) {
                    ringingCall = call;
                    startRinging();
                }
            } else {
                // Any state other than the two incoming ones stops the ring if it belongs to the
                // call that is ringing.
                if (call == ringingCall && ringing) {
                    stopRinging();
                }
            }

            if (state == CloudphoneCall.State.Connected) {
                // Audio focus and routing are set up only when the first call connects.
                if (this.core.getCallsNb() == 1) {
                    requestAudioFocus();
                    DeviceUtils.configureAudioRoute(audioManager);
                }
            }

            // Routing is also configured at outgoing early media, before the call reaches
            // Connected.
            if (state == CloudphoneCall.State.OutgoingEarlyMedia) {
                DeviceUtils.configureAudioRoute(audioManager);
            }

            if ((state == CloudphoneCall.State.CallReleased || state == CloudphoneCall.State.Error)
                    && this.core.getCallsNb() == 0) {
                restoreAudio();
            }

            if (state == CloudphoneCall.State.CallEnd && this.core.getCallsNb() == 0) {
                if (this.wakeLock != null && this.wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }

            if (state == CloudphoneCall.State.CallRunning) {
                // Created lazily with the tag incall and reused. The acquire is skipped when the
                // lock is already held, because wake locks are reference counted by default and a
                // second acquire would need a second release.
                if (this.wakeLock == null) {
                    wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "incall");
                }

                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
        }
    }

    /**
     * The core's proceeding callback is forwarded to the dispatcher as a call timeout with its
     * status.
     */
    @Override
    public void callProceeding(CloudphoneCore core, CloudphoneCall call, int status, String message) {
        CallDispatcher.dispatchCallTimeout(call, status);
    }

    @Override
    public void show(CloudphoneCore core) {

    }

    @Override
    public void displayStatus(CloudphoneCore core, String message) {

    }

    @Override
    public void displayMessage(CloudphoneCore core, String message) {

    }

    @Override
    public void displayWarning(CloudphoneCore core, String message) {

    }

    @Override
    public void callLogUpdated(CloudphoneCore core, CloudphoneCallLog log) {
        CallDispatcher.dispatchCallLog(log);
    }

    @Override
    public void textReceived(CloudphoneCore core, CloudphoneAddress from, String urn, String text, String sip) {

    }

    @Override
    public void dtmfReceived(CloudphoneCore core, CloudphoneCall call, int dtmf) {

    }

    @Override
    public void ecCalibrationStatus(CloudphoneCore core, EcCalibratorStatus status, int delay_ms,
                                    Object data) {
    }

    /**
     * Gives up audio focus and, when the phone's call state is idle, puts the audio mode back to
     * normal, so a concurrent cellular call keeps its audio mode.
     */
    private void restoreAudio() {
        if (audioFocusHeld) {
            audioManager.abandonAudioFocus(null);
            audioFocusHeld = false;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            disableSpeaker();
        }
    }

    /**
     * Asks for transient focus on the voice call stream with no listener. The flag is set only on
     * grant, so a denied request is retried the next time a call rings or connects.
     */
    private void requestAudioFocus() {
        if (!audioFocusHeld) {
            int lFocusGranted = audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            CpLog.debug("Audio focus requested: "
                    + (lFocusGranted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
            if (lFocusGranted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = true;
            }
        }
    }

    private void setSpeakerOn(boolean isOn) {
        core.enableSpeaker(isOn);
    }

    void enableSpeaker() {
        setSpeakerOn(true);
    }

    void disableSpeaker() {
        setSpeakerOn(false);
    }

    /**
     * Returns false when there is no connected active network or when the lookup throws, so
     * callers treat both cases as low bandwidth.
     */
    private static boolean isHighBandwidthNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return isBandwidthAdequate(ni.getType(), ni.getSubtype());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Only mobile links on GPRS, EDGE or iDEN are inadequate; Wi-Fi, every other network type and
     * every other mobile subtype pass. For example, TYPE_MOBILE with NETWORK_TYPE_EDGE gives
     * false.
     */
    private static boolean isBandwidthAdequate(int type, int subtype) {
        if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
            }
        }
        return true;
    }

    /**
     * Starts vibration and a looping default ringtone. Errors are logged and swallowed, and
     * ringing is set to true even if the player failed, so stopRinging still runs when the call
     * moves on.
     */
    private synchronized void startRinging() {
        if (DeviceUtils.isAudioModeRequired()) {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }

        try {
            // Silent ringer mode skips vibration; vibrate mode and normal mode both vibrate.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if (vibrator != null) {
                    // The pattern is off 0 ms, on 1000 ms, off 1000 ms; repeat index 1 loops the
                    // on/off pair, so the phone vibrates one second in every two until it is
                    // cancelled.
                    long[] patern = { 0, 1000, 1000 };
                    vibrator.vibrate(patern, 1);
                }
            }

            // An existing player means a ring is already in progress, so no second player is
            // created.
            if (ringtonePlayer == null) {
                requestAudioFocus();
                ringtonePlayer = new MediaPlayer();
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);

                String ringToneFilePath = Settings.System.DEFAULT_RINGTONE_URI.toString();
                try {
                    if (ringToneFilePath.startsWith("content://")) {
                        ringtonePlayer.setDataSource(context, Uri.parse(ringToneFilePath));
                    } else {
                        FileInputStream fis = new FileInputStream(ringToneFilePath);
                        ringtonePlayer.setDataSource(fis.getFD());
                        fis.close();
                    }
                } catch (IOException e) {
                    // A failed data source is only logged here; prepare below then throws, and the
                    // outer catch logs that as well.
                    CpLog.errorWithCause(e, "Cannot set ringtone");
                }

                ringtonePlayer.prepare();
                ringtonePlayer.setLooping(true);
                ringtonePlayer.start();
            } else {
                CpLog.warn("already ringing");
            }
        } catch (Exception e) {
            CpLog.errorWithCause(e, "cannot handle incoming call");
        }
        ringing = true;
    }

    /**
     * Releases the player and nulls it so the next incoming call builds a fresh one. It also stops
     * vibration, resets the audio mode where the device needs it, and turns the speaker off
     * through the core.
     */
    private synchronized void stopRinging() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (DeviceUtils.isAudioModeRequired()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        ringing = false;
        disableSpeaker();
    }
    
    /**
     * Does nothing without a core. For domain D the target is "sip:taldazo-server@D:9200".
     */
    public void sendCommand(CallAction command,String body){
        if(core != null){
            String target = String.format("sip:taldazo-server@%1$s:9200", config.getSipDomain());
            this.core.sendMessage(target, command.getText(),body);
        }
    }

}
