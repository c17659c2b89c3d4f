package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PowerManager;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs C1-C11: instant messages. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    private String me, other;
    private final Map<String, Service> services = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Robolectric only records startService/bindService: the IM service is bound as Android binds it.
        Application app = RuntimeEnvironment.getApplication();
        // The notification sound: Robolectric's MediaPlayer plays only sources it is told about.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                android.provider.Settings.System.DEFAULT_NOTIFICATION_URI), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        Intent bind = new Intent("cc.velroro.im.core.IConnector").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, cc.velroro.im.core.ConnectorService.class), service(bind).onBind(bind));
        me = StubServer.current().store().addUser("8613900000001", "secret1", "Ann");
        other = StubServer.current().store().addUser("8613900000002", "secret2", "Bob");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** The app's service that the intent names, created once as Android creates it. */
    private Service service(Intent intent) {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        return services.computeIfAbsent(name, n -> {
            try {
                return Robolectric.buildService(Class.forName(n).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Lets the app work for up to ms, delivering the services it starts, until done holds. */
    private void await(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppRunner.idle(100);
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                service(i).onStartCommand(i, 0, 1);
            }
        }
    }

    /** Starts the app and logs in as the login screen does (LoginManager.login(code, number, password)). */
    private MainActivity login() {
        AppRunner.start(5000);
        MainActivity main = AppRunner.find(MainActivity.class);
        new LoginManager(main, new SharedPrefsConfigStore(main), user -> { }).login("86", "13900000001", "secret1");
        await(() -> StubServer.current().online(me), 15000);
        return main;
    }

    /** Another user sends a text over the IM HTTP API, as the app does. */
    private static String send(String from, String to, String text) throws Exception {
        String form = "action=send&type=0&fileType=0&messageType=text&duration=0&senderName=Bob&sender=" + from
                + "&receiver=" + to + "&message=" + URLEncoder.encode(text, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.DEFAULT_HTTP_PORT
                + "/imserver/notification.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void c1LoggedInUserReceivesPushedMessageIntoStoreAndNotification() throws Exception {
        MainActivity main = login();
        assertTrue("XMPP session of " + me, StubServer.current().online(me));
        // With the screen off, a message for a chat that isn't open is announced in a notification.
        shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        send(other, me, "hello Ann");
        String id = StubServer.current().store().messagesFor(me).get(0).get("id");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && MessageStore.getLastChatMessage(main, me, other) != null, 8000);
        // The app acknowledges what it received over HTTP (receiveType 2 = IM) and keeps the message.
        assertEquals("2", StubServer.current().store().readState(id));
        assertEquals("hello Ann", MessageStore.getLastChatMessage(main, me, other).getXmppMessage().getContent());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bob (1 new message)", shadowOf(n).getContentTitle().toString());
        assertEquals("hello Ann", shadowOf(n).getContentText().toString());
    }
}
