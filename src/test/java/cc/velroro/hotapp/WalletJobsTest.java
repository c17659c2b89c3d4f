package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.LoginActivity;
import cc.velroro.hotapp.ui.NewInviteFriendActivity;
import cc.velroro.hotapp.ui.PaymentActivity;
import cc.velroro.hotapp.ui.RankingActivity;
import cc.velroro.hotapp.ui.RechargeWebviewActivity;
import cc.velroro.hotapp.ui.RecmdPeopleActivity;
import cc.velroro.hotapp.ui.SharePlatformActivity;
import cc.velroro.hotapp.ui.ShakeActivity;
import cc.velroro.hotapp.ui.TopupCardActivity;
import cc.velroro.hotapp.ui.TopupListActivity;
import cc.velroro.hotapp.ui.WalletActivity;
import cc.velroro.hotapp.ui.WebActivity;
import cc.velroro.stub.Store;
import cc.velroro.stub.StubServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in by shaking, wallet, recharge card, Alipay, inviting friends, recharge page. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private Store store;
    private String userId;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        store = StubServer.current().store();
        userId = store.addUser("86|13800001111", "secret1", "Ann");
    }

    @After
    public void stopServer() throws Exception {
        AppRunner.release();
        // Logs out: UserSession keeps the user in a static field that the next test would inherit.
        Application app = RuntimeEnvironment.getApplication();
        UserSession.clearCurrentUser(app, new SharedPrefsConfigStore(app));
        StubServer.stop();
    }

    /** Starts the app and logs the seeded user in through the login screen that the More tab's login prompt opens. */
    private MainActivity loggedIn() {
        return loggedIn("More");
    }

    private MainActivity loggedIn(String tab) {
        AppRunner.start(5000);
        MainActivity main = AppRunner.find(MainActivity.class);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("More");
        AppRunner.follow(main, 500);
        main.findViewById(HotappViewIds.rl_wallet).performClick();
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        LoginActivity login = (LoginActivity) AppRunner.follow(main, 1000);
        ((EditText) login.findViewById(HotappViewIds.et_phoneNumber)).setText("13800001111");
        ((EditText) login.findViewById(HotappViewIds.et_password)).setText("secret1");
        login.findViewById(HotappViewIds.btn_login).performClick();
        AppRunner.follow(login, 4000);
        main = AppRunner.find(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        AppRunner.follow(main, 2000);
        return main;
    }

    /** Dials a route that only VIP users may call and takes the "only VIP" dialog's Top up button. */
    private TopupListActivity topUpAtVipGate() {
        MainActivity main = loggedIn("Dial");
        ((EditText) main.findViewById(HotappViewIds.et_num)).setText("00442071234567");
        main.findViewById(HotappViewIds.tv_call).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("Only VIP members can call this number", text(gate, HotappViewIds.tv_text));
        gate.findViewById(HotappViewIds.btn_right).performClick();
        return (TopupListActivity) AppRunner.follow(main, 3000);
    }

    private Activity open(Activity from, int rowId) {
        from.findViewById(rowId).performClick();
        return AppRunner.follow(from, 3000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceVipExpiryAndMinutes() {
        store.grantVip(userId, 30);
        store.addPoints(userId, 305);
        Activity wallet = open(loggedIn(), HotappViewIds.rl_wallet);
        assertTrue(wallet instanceof WalletActivity);
        assertEquals("305", text(wallet, HotappViewIds.tv_point));
        assertEquals("VIP valid until", text(wallet, HotappViewIds.tv_vip_sign));
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        assertEquals(expiry, text(wallet, HotappViewIds.tv_recharge_be_vip));
        assertEquals("Calls to China: 10 points/min", text(wallet, HotappViewIds.tv_call_fee));
        // 305 points at 10 points a minute: whole minutes only.
        assertEquals("30", text(wallet, HotappViewIds.tv_min));
        // "Call rates" opens the server's rate page on the web host
        AppRunner.tap(wallet, HotappViewIds.tv_rate);
        WebActivity web = (WebActivity) AppRunner.follow(wallet, 1000);
        assertEquals(web.getString(R.string.web_host) + "/web/rate/",
                shadowOf((WebView) web.findViewById(HotappViewIds.more_help_web)).getLastLoadedUrl());
    }

    /** Opens the sign-in screen from the More tab with an accelerometer in the phone. */
    private ShakeActivity signInScreen() {
        MainActivity main = loggedIn();
        shadowOf((SensorManager) main.getSystemService(Activity.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return (ShakeActivity) open(main, HotappViewIds.rl_sign_in);
    }

    /** Two accelerometer samples 120 ms apart, 60 m/s2 apart: a shake to the app's detector. */
    private static void shake(ShakeActivity screen) {
        SensorManager manager = (SensorManager) screen.getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float x : new float[] {0, 60}) {
            AppRunner.idle(120);
            shadowOf(manager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 9.8f}).build());
        }
        AppRunner.follow(screen, 3000);
    }

    @Test
    public void shakingThePhoneSignsInOncePerDay() {
        ShakeActivity screen = signInScreen();
        shake(screen);
        assertEquals("Today: 5 points", text(screen, HotappViewIds.tv_today_rate));
        assertEquals("1", text(screen, HotappViewIds.tv_continue_days));
        assertEquals(5, store.balanceOf(userId));
        shake(screen);
        assertEquals("Sign-in failed, please try again later", text(screen, HotappViewIds.tv_message));
        assertEquals(5, store.balanceOf(userId));
    }

    @Test
    public void rechargeCardFromTheVipGateCreditsTheAccount() {
        store.addCard("123456789012", "654321", 100);
        TopupCardActivity card = (TopupCardActivity) open(topUpAtVipGate(), HotappViewIds.rl_topup);
        assertEquals("13800001111", text(card, HotappViewIds.et_phoneNumber));
        ((EditText) card.findViewById(HotappViewIds.et_recharge_number)).setText("123456789012");
        ((EditText) card.findViewById(HotappViewIds.et_recharge_password)).setText("654321");
        card.findViewById(HotappViewIds.btn_ok).performClick();
        AppRunner.follow(card, 2000);
        assertEquals("Recharged 100", ShadowToast.getTextOfLatestToast());
        assertEquals(100, store.balanceOf(userId));
        assertTrue(card.isFinishing());
    }

    @Test
    public void alipayOrderForAProductIsAnsweredUnpaid() {
        TopupListActivity list = topUpAtVipGate();
        ListView cards = (ListView) list.findViewById(HotappViewIds.listcard);
        shadowOf(cards).performItemClick(1);
        PaymentActivity pay = (PaymentActivity) AppRunner.follow(list, 2000);
        assertEquals("500 points", text(pay, HotappViewIds.tv_detail));
        pay.findViewById(HotappViewIds.rl_alipay).performClick();
        AppRunner.follow(pay, 2000);
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.balanceOf(userId));
    }

    @Test
    public void inviteScreenShowsStatsReferralsLeaderboardAndSharesBySms() {
        String bob = store.addUser("86|13800002222", "secret2", "Bob");
        store.setInviter(bob, userId);
        NewInviteFriendActivity invite = (NewInviteFriendActivity) open(loggedIn(), HotappViewIds.rl_tell_friend);
        assertEquals("1", text(invite, HotappViewIds.tv_recmd_num));
        assertEquals("1", text(invite, HotappViewIds.tv_national_num));

        RecmdPeopleActivity people = (RecmdPeopleActivity) open(invite, HotappViewIds.rl_recmd_people);
        assertTrue(AppRunner.texts(people).contains("Bob"));

        RankingActivity ranking = (RankingActivity) open(invite, HotappViewIds.rl_leaderboard);
        WebView web = (WebView) ranking.findViewById(HotappViewIds.web_ranking);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/ranking"));

        SharePlatformActivity share = (SharePlatformActivity) open(invite, HotappViewIds.btn_invite_friend);
        GridView grid = (GridView) share.findViewById(HotappViewIds.gv_share_app);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("/web/invite?code=" + userId));
        assertTrue(share.isFinishing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(weChat);
        share = (SharePlatformActivity) open(invite, HotappViewIds.btn_invite_friend);
        grid = (GridView) share.findViewById(HotappViewIds.gv_share_app);
        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void moreTabRechargeOpensTheTopUpPageForTheUser() throws Exception {
        RechargeWebviewActivity page = (RechargeWebviewActivity) open(loggedIn(), HotappViewIds.rl_recharge);
        String url = shadowOf((WebView) page.findViewById(HotappViewIds.wv_recharge)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/web/topup.html?user=8613800001111"));
        try (java.util.Scanner body = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(body.useDelimiter("\\A").next().contains("Account 8613800001111"));
        }
    }

    @Test
    public void rechargeCardMistakesGetTheMessagesTheCodeGives() {
        store.addCard("123456789012", "654321", 100);
        TopupCardActivity card = (TopupCardActivity) open(topUpAtVipGate(), HotappViewIds.rl_topup);
        card.findViewById(HotappViewIds.btn_ok).performClick();
        assertEquals("Please enter the card number", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(HotappViewIds.et_recharge_number)).setText("123456789012");
        ((EditText) card.findViewById(HotappViewIds.et_recharge_password)).setText("111111");
        card.findViewById(HotappViewIds.btn_ok).performClick();
        AppRunner.follow(card, 2000);
        assertEquals("Wrong card number or password", ShadowToast.getTextOfLatestToast());
        // After a failure the screen asks for the code it shows.
        ((EditText) card.findViewById(HotappViewIds.et_recharge_password)).setText("654321");
        card.findViewById(HotappViewIds.btn_ok).performClick();
        assertEquals("Please enter the code shown", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.balanceOf(userId));
    }

    @Test
    public void vipLevelFromTheServerOpensTheVipOnlyRoute() {
        store.grantVip(userId, 30);
        MainActivity main = loggedIn();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Dial");
        AppRunner.follow(main, 1000);
        ((EditText) main.findViewById(HotappViewIds.et_num)).setText("00442071234567");
        main.findViewById(HotappViewIds.tv_call).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || latest.findViewById(HotappViewIds.btn_right) == null
                || !text(latest, HotappViewIds.tv_text).startsWith("Only VIP"));
    }
}
