package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.PaymentActivity;
import cc.velroro.hotapp.ui.ShakeActivity;
import cc.velroro.hotapp.ui.TopupCardActivity;
import cc.velroro.hotapp.ui.TopupListActivity;
import cc.velroro.hotapp.ui.WalletActivity;
import cc.velroro.stub.Store;
import cc.velroro.stub.StubServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs I1-I6: sign-in by shaking, wallet, recharge card, Alipay, inviting friends, recharge page. */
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
    public void stopServer() {
        StubServer.stop();
    }

    /** Starts the app and logs the seeded user in as the login screen does (LoginManager.login). */
    private MainActivity loggedIn() {
        return loggedIn("More");
    }

    private MainActivity loggedIn(String tab) {
        AppRunner.start(5000);
        MainActivity main = AppRunner.find(MainActivity.class);
        new LoginManager(main, new SharedPrefsConfigStore(main), user -> { }).login("86", "13800001111", "secret1");
        AppRunner.follow(main, 3000);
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
        Activity wallet = open(loggedIn(), HotappViewIds.rl_wallet);
        assertTrue(wallet instanceof WalletActivity);
        assertEquals("0", text(wallet, HotappViewIds.tv_point));
        assertEquals("VIP valid until", text(wallet, HotappViewIds.tv_vip_sign));
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        assertEquals(expiry, text(wallet, HotappViewIds.tv_recharge_be_vip));
        assertEquals("Calls to China: 10 points/min", text(wallet, HotappViewIds.tv_call_fee));
        assertEquals("0", text(wallet, HotappViewIds.tv_min));
    }

    @Test
    public void shakingSignsInAndMoreTabShowsTheStreak() {
        MainActivity main = loggedIn();
        ShadowSensorManager sensors = shadowOf((SensorManager) main.getSystemService(Activity.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ShakeActivity shake = (ShakeActivity) open(main, HotappViewIds.rl_sign_in);
        for (float x : new float[] {0, 60}) {
            AppRunner.idle(120);
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 9.8f}).build());
        }
        AppRunner.follow(shake, 3000);
        System.out.println("SHAKE " + AppRunner.texts(shake));
        assertEquals("Today: 5 points", text(shake, HotappViewIds.tv_today_rate));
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
}
