package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.cloudphone.CallListener;
import cc.velroro.cloudphone.CallManager;
import cc.velroro.cloudphone.CallStatusListener;
import cc.velroro.cloudphone.CallType;
import cc.velroro.cloudphone.FailureReason;
import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.cloudphone.core.CloudphoneCoreFactory;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.call.InCallActivity;
import cc.velroro.hotapp.call.InCallbackActivity;
import cc.velroro.hotapp.call.IncomingCallActivity;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.DefaultCallStyleActivity;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.stub.Store;
import cc.velroro.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Calls (the SIP engine is the stand-in in stubs/sdk). */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private Store store;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        store = StubServer.start().store();
        // The session is process-wide: a user from an earlier test must not linger.
        Context app = RuntimeEnvironment.getApplication();
        UserSession.clearCurrentUser(app, new SharedPrefsConfigStore(app));
    }

    @After
    public void stopServer() throws Exception {
        // Robolectric never destroys the finished call screens, so their call listeners are taken
        // off the process-wide dispatcher here, as their onDestroy would.
        AppRunner.release();
        for (Activity a : AppRunner.opened) {
            if (a instanceof CallListener) {
                CallManager.removeListener((CallListener) a);
            }
        }
        try {
            for (ServiceController<? extends Service> s : services.values()) {
                try {
                    s.destroy();
                } catch (RuntimeException e) {
                    e.printStackTrace(); // the IM connection's unbind fails under Robolectric (no IM service bound)
                }
            }
        } finally {
            StubServer.stop();
        }
    }

    /** Runs the services the app started by class (created once, then each start command). */
    private void runServices() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> s = services.get(name);
            try {
                if (s == null) {
                    s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                    services.put(name, s);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            s.withIntent(next).startCommand(0, 1);
        }
    }

    /** Follows the app for ms while running the services it starts. */
    private Activity follow(Activity a, long ms) {
        for (long t = 0; t < ms; t += 500) {
            a = AppRunner.follow(a, 500);
            runServices();
        }
        AppRunner.idle(200);
        return a;
    }

    /** Seeds me and logs me in as the login screen does (LoginManager), then opens the Dial tab. */
    private MainActivity loginToDialTab() {
        store.addUser("86|13800000001", "secret1", "Me", "male");
        AppRunner.start(6000);
        MainActivity main = AppRunner.find(MainActivity.class);
        new LoginManager(main, new SharedPrefsConfigStore(main), u -> { }).login("86", "13800000001", "secret1");
        follow(main, 4000);
        for (int i = 0; i < 20 && !CallManager.isRegistered(); i++) {
            follow(main, 500);
        }
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        follow(main, 1000);
        return main;
    }

    /** Types on the Dial tab's numpad. */
    private void type(Activity main, String keys) {
        int[] digits = {HotappViewIds.Digit00, HotappViewIds.Digit1, HotappViewIds.Digit2, HotappViewIds.Digit3,
            HotappViewIds.Digit4, HotappViewIds.Digit5, HotappViewIds.Digit6, HotappViewIds.Digit7,
            HotappViewIds.Digit8, HotappViewIds.Digit9};
        for (char c : keys.toCharArray()) {
            int id = c == '*' ? HotappViewIds.DigitStar : c == '#' ? HotappViewIds.DigitHash : digits[c - '0'];
            main.findViewById(id).performClick();
        }
    }

    /** Dials a number on the Dial tab and picks a way in the call popup; returns the screen it opens. */
    private Activity dial(MainActivity main, String number, int way) {
        type(main, number);
        main.findViewById(HotappViewIds.tv_call).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way)
                .performClick();
        return follow(main, 1000);
    }

    /** The names the Dial tab's call log lists. */
    private List<String> logRows(Activity main) {
        ListView list = (ListView) main.findViewById(HotappViewIds.list_calllog);
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(HotappViewIds.history_name)).getText().toString());
        }
        return rows;
    }

    private String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void loginRegistersSipAccountAgainAfterNetworkLoss() {
        MainActivity main = loginToDialTab();
        assertTrue(CallManager.isRegistered());
        setNetwork(false);
        follow(main, 1000);
        assertFalse(CallManager.isRegistered());
        setNetwork(true);
        follow(main, 1000);
        assertTrue(CallManager.isRegistered());
    }

    @Test
    public void callAlarmRefreshesTheSipRegistration() {
        MainActivity main = loginToDialTab();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm callAlarm = null;
        List<Long> intervals = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            intervals.add(a.getIntervalMs());
            callAlarm = a.getIntervalMs() == 10 * 60000 ? a : callAlarm;
        }
        assertTrue(intervals.toString(), intervals.contains(3 * 60000L) && callAlarm != null);
        // The engine reports each registration it makes to the app's status listeners (onReset).
        final int[] registrations = {0};
        CallStatusListener counter = new CallStatusListener() {
            @Override
            public void onFailure(FailureReason reason) {
            }

            @Override
            public void onReset() {
                registrations[0]++;
            }
        };
        CallManager.addListener(counter);
        alarms.fireAlarm(callAlarm);
        follow(main, 1000);
        CallManager.removeListener(counter);
        // Robolectric also hands an explicit broadcast to the core service's own HotAppReceiver
        // (registered for connectivity only), so the engine may register twice here.
        assertTrue(registrations[0] > 0);
        assertTrue(CallManager.isRegistered());
    }

    @Test
    public void dialTabCallLogRowsDeletedOneThenAll() {
        MainActivity main = loginToDialTab();
        for (String caller : new String[] {"80000501", "80000502"}) {
            CloudphoneCoreFactory.instance().raiseIncomingCall(caller, caller);
            follow(main, 1500).findViewById(HotappViewIds.incoming_refuse).performClick();
            follow(main, 1000);
        }
        assertEquals(Arrays.asList("(HotID) 80000502", "(HotID) 80000501"), logRows(main));
        Fragment dial = main.getSupportFragmentManager().findFragmentByTag("Dial");
        ListView list = (ListView) main.findViewById(HotappViewIds.list_calllog);
        dial.onContextItemSelected(menuItem(1, list, list.getHeaderViewsCount()));
        follow(main, 1000);
        assertEquals(Arrays.asList("(HotID) 80000501"), logRows(main));
        dial.onContextItemSelected(menuItem(2, list, list.getHeaderViewsCount()));
        follow(main, 1000);
        assertEquals(0, logRows(main).size());
    }

    /** The context menu item that a long press on the list row at position gives. */
    private RoboMenuItem menuItem(int id, ListView list, int position) {
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, position, 0);
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    @Test
    public void dialCodeShowsServerAndUnknownNumberGoesToPhoneBook() {
        MainActivity main = loginToDialTab();
        type(main, "*#266344#");
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) info.findViewById(HotappViewIds.tv_text)).getText().toString()
                .startsWith("server : 127.0.0.1"));
        info.findViewById(HotappViewIds.btn_right).performClick();
        main.findViewById(HotappViewIds.btn_delete).performLongClick();
        type(main, "8613700000003");
        follow(main, 1000);
        assertTrue(main.findViewById(HotappViewIds.ll_operate_contact).isShown());
        main.findViewById(HotappViewIds.ll_addcontact).performClick();
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("8613700000003", insert.getStringExtra("phone"));
    }

    /** The tones that the engine stand-in sent on the call. */
    private static String sentDtmfs(Object call) throws Exception {
        java.lang.reflect.Field sent = call.getClass().getDeclaredField("sentDtmfs");
        sent.setAccessible(true);
        return sent.get(call).toString();
    }

    @Test
    public void directCallWithMuteSpeakerKeypadAndHangUpIsLogged() throws Exception {
        MainActivity main = loginToDialTab();
        Activity call = dial(main, "8613900000002", HotappViewIds.ll_direct_call);
        assertTrue(call instanceof InCallActivity);
        follow(call, 3000);
        assertTrue(CallManager.isCallConnected(CallManager.getCurrentCall()));
        call.findViewById(HotappViewIds.m_sound).performClick();
        call.findViewById(HotappViewIds.m_speak).performClick();
        assertTrue(CallManager.isMicMuted() && CallManager.isSpeakerEnabled());
        call.findViewById(HotappViewIds.m_keypad).performClick();
        ViewGroup pad = (ViewGroup) call.findViewById(HotappViewIds.small_numpad);
        ((ViewGroup) pad.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) pad.getChildAt(3)).getChildAt(2).performClick();
        assertEquals("1#", text(call, HotappViewIds.tv_keypad_num));
        assertEquals("1#", sentDtmfs(CallManager.getCurrentCall()));
        call.findViewById(HotappViewIds.hangup).performClick();
        follow(main, 2000);
        assertTrue(call.isFinishing());
        assertEquals(Arrays.asList("+8613900000002"), logRows(main));
    }

    @Test
    public void friendsNumberIsCalledFreeOverSip() throws Exception {
        String ann = store.addUser("86|13800000002", "p", "Ann", "female");
        MainActivity main = loginToDialTab();
        store.befriend(store.userIdOf("8613800000001"), ann);
        // The Contact tab syncs my friends, so the call popup offers the friend call.
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("Contact");
        follow(main, 2000);
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        follow(main, 500);
        Activity call = dial(main, "8613800000002", HotappViewIds.ll_call_friend);
        assertTrue(call instanceof InCallActivity);
        assertEquals("SIPCALL", call.getIntent().getStringExtra("cloudconstant_type"));
        assertEquals(ann, call.getIntent().getStringExtra("cloudconstant_userid"));
        assertEquals(main.getString(StringResourceIds.free_call), text(call, HotappViewIds.tvCallType));
        follow(call, 3000);
        CloudphoneCall placed = CallManager.getCurrentCall();
        assertTrue(CallManager.isCallConnected(placed));
        assertEquals("8613800000002", placed.getRemoteNumber());
        java.lang.reflect.Field type = CloudphoneCall.class.getDeclaredField("callType");
        type.setAccessible(true);
        assertEquals(CallType.VOIP, type.get(placed));
        call.findViewById(HotappViewIds.hangup).performClick();
        follow(main, 1000);
    }

    @Test
    public void callbackAsksServerToRingBothPhones() {
        MainActivity main = loginToDialTab();
        Activity screen = dial(main, "8613900000004", HotappViewIds.ll_call_back);
        assertTrue(screen instanceof InCallbackActivity);
        follow(screen, 2000);
        assertEquals("+8613900000004", text(screen, HotappViewIds.tv_name));
        JSONObject asked = store.callbacks().get(0);
        assertEquals("8613800000001", asked.optString("calling_number"));
        assertEquals("008613900000004", asked.optString("called_number"));
    }

    @Test
    public void incomingCallAnsweredThenAnotherGetsQuickTextReply() {
        MainActivity main = loginToDialTab();
        CloudphoneCoreFactory.instance().raiseIncomingCall("80000123", "80000123");
        Activity ringing = follow(main, 1500);
        assertEquals("(HotID) 80000123", text(ringing, HotappViewIds.tv_name));
        ringing.findViewById(HotappViewIds.incoming_answer).performClick();
        Activity call = follow(ringing, 1500);
        assertTrue(call instanceof InCallActivity);
        assertTrue(CallManager.isCallConnected(CallManager.getCurrentCall()));
        call.findViewById(HotappViewIds.hangup).performClick();
        follow(main, 1000);
        CloudphoneCoreFactory.instance().raiseIncomingCall("80000124", "80000124");
        ringing = follow(main, 1500);
        ringing.findViewById(HotappViewIds.iv_fast_reply).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.btn_1).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("80000124", chat.getStringExtra("cloudconstant_userid"));
        assertEquals(main.getString(StringResourceIds.fast_1), chat.getStringExtra("EXTRA_FAST_REPLY"));
        AppRunner.idle(500);
        assertFalse(CallManager.hasCalls());
    }

    @Test
    public void pushWithCallIdWakesCallServiceOnlyForLoggedInUser() {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("custom_content", "{\"messageid\":\"m1\",\"sender\":\"80000123\",\"receiver\":\"x\","
                        + "\"type\":\"10\",\"CID\":\"c42\"}");
        // Background work of earlier tests in this JVM may load their user again: log out right
        // before the push arrives.
        UserSession.clearCurrentUser(app, new SharedPrefsConfigStore(app));
        app.sendBroadcast(push);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without a logged-in user the call id goes nowhere.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertEquals(null, i.getStringExtra("cloudconstant_callid"));
        }
        MainActivity main = loginToDialTab();
        main.sendBroadcast(push);
        AppRunner.idle(200);
        Intent wake = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("COMMAND_SENDCALLID", wake.getStringExtra("COMMAND"));
        assertEquals("cid=c42", wake.getStringExtra("cloudconstant_callid"));
        follow(main, 500);
        assertTrue(CallManager.isRegistered());
    }

    @Test
    public void missedCallShowsUnreadBadgeOnDialTab() {
        MainActivity main = loginToDialTab();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        CloudphoneCoreFactory.instance().raiseIncomingCall("80000777", "80000777");
        follow(main, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        follow(main, 2000);
        TextView badge = (TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(HotappViewIds.tab_redpoint);
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void ratesPriceTheCallAndDefaultDirectStyleSkipsThePopup() {
        MainActivity main = loginToDialTab();
        type(main, "8613900000005");
        main.findViewById(HotappViewIds.tv_call).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("10 points/min", text(popup, HotappViewIds.tv_direct_rate).trim());
        assertEquals("20 points/min", text(popup, HotappViewIds.tv_call_back).trim());
        popup.findViewById(HotappViewIds.iv_question).performClick();
        ActivityController<? extends Activity> styles = Robolectric.buildActivity(DefaultCallStyleActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity style = styles.get();
        style.findViewById(HotappViewIds.cb_open_callStyle).performClick();
        style.findViewById(HotappViewIds.cb_open_directCall).performClick();
        style.findViewById(HotappViewIds.rl_setting_style).performClick();
        Activity modes = AppRunner.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(AppRunner.texts(modes).contains("Callback-"));
        style.findViewById(HotappViewIds.back).performClick();
        styles.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        main.findViewById(HotappViewIds.tv_call).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(follow(main, 1000) instanceof InCallActivity);
    }

    /** The checks before a call: empty number, own number, VIP-only route, route not open, no network. */
    @Test
    public void callGateMessages() {
        MainActivity main = loginToDialTab();
        main.findViewById(HotappViewIds.tv_call).performClick();
        assertEquals(main.getString(StringResourceIds.mobilenumber_info), ShadowToast.getTextOfLatestToast());
        type(main, "8613800000001");
        main.findViewById(HotappViewIds.tv_call).performClick();
        assertEquals(main.getString(StringResourceIds.cannotcallyourself), ShadowToast.getTextOfLatestToast());
        main.findViewById(HotappViewIds.btn_delete).performLongClick();
        type(main, "00447700900001");
        main.findViewById(HotappViewIds.tv_call).performClick();
        assertEquals(main.getString(StringResourceIds.only_vip_call),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), HotappViewIds.tv_text));
        main.findViewById(HotappViewIds.btn_delete).performLongClick();
        type(main, "003312345678");
        main.findViewById(HotappViewIds.tv_call).performClick();
        assertEquals(main.getString(StringResourceIds.line_not_open),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), HotappViewIds.tv_text1));
        setNetwork(false);
        main.findViewById(HotappViewIds.tv_call).performClick();
        assertEquals(main.getString(StringResourceIds.signin_failed_info),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), HotappViewIds.tv_text));
    }

    @Test
    public void locationDialCodeAsksForPlayServicesAndTurnsGoogleOnlyBackToAuto() {
        MainActivity main = loginToDialTab();
        type(main, "*#466453#");
        assertEquals("Please Install Google Play Service And Google Play Store,And then try it again",
                ShadowToast.getTextOfLatestToast());
        assertFalse(LocationService.isGoogleForced());
        // Google-only location, as the code sets it where Play services exist, goes back to auto
        LocationService.setGoogleForced(true);
        main.findViewById(HotappViewIds.btn_delete).performLongClick();
        type(main, "*#466453#");
        assertEquals("Map/Position :Auto", ShadowToast.getTextOfLatestToast());
        assertFalse(LocationService.isGoogleForced());
    }

    @Test
    public void callBeforeSipRegistersAgainFailsWithTheFailureToneThenCloses() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = loginToDialTab();
        type(main, "8613900000002");
        setNetwork(false);
        follow(main, 1000);
        // the phone is online again before the app hears of it: the call engine still can't register
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        Activity call = dial(main, "", HotappViewIds.ll_direct_call);
        assertTrue(call instanceof InCallActivity);
        follow(call, 1000);
        assertEquals(main.getString(StringResourceIds.call_fail), text(call, HotappViewIds.tv_calling));
        ShadowMediaPlayer tone = players.get(players.size() - 1);
        assertEquals(StringResources.exp_failed_en, tone.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, tone.getState());
        assertFalse(call.isFinishing());
        // the tone plays twice, then the screen closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(call.isFinishing());
    }
}
