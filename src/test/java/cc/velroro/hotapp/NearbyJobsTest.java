package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.map.GetLocationActivity;
import cc.velroro.hotapp.map.Position;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.session.AppPreferences;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.stub.Store;
import cc.velroro.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Nearby people and sharing my location. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        store = StubServer.start().store();
    }

    @After
    public void stopServer() throws Exception {
        AppRunner.release();
        // The session and the location service are process-wide; log out and release as the app does.
        Context app = RuntimeEnvironment.getApplication();
        UserSession.clearCurrentUser(app, new SharedPrefsConfigStore(app));
        LocationService.getInstance(app).release();
        // AppPreferences keeps the first context it gets; a new test runs in a new application.
        Field shared = AppPreferences.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        StubServer.stop();
    }

    /** Gives the device a network fix, then starts the app from its launcher; returns the main screen. */
    private MainActivity startAt(double lat, double lon) {
        setFix(lat, lon);
        AppRunner.start(6000);
        return AppRunner.find(MainActivity.class);
    }

    private static void setFix(double lat, double lon) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** Seeds me and logs me in as the login screen does (LoginManager.login(code, number, password)). */
    private void login(MainActivity main) {
        store.addUser("86|13800000001", "secret1", "Me", "male");
        new LoginManager(main, new SharedPrefsConfigStore(main), u -> { }).login("86", "13800000001", "secret1");
        AppRunner.follow(main, 4000);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ContactInfo2) {
                out.add(((ContactInfo2) o).getName());
            }
        }
        return out;
    }

    @Test
    public void nearbyPeopleByDistanceFilteredByGenderAndOpened() {
        String ann = store.addUser("86|13800000002", "p", "Ann", "female");
        String bob = store.addUser("86|13800000003", "p", "Bob", "male");
        store.setLocation(bob, 22.30, 114.172);
        store.setLocation(ann, 22.40, 114.30);
        MainActivity main = startAt(22.30, 114.171);
        ListView list = (ListView) main.findViewById(HotappViewIds.list_nearby_user);
        assertEquals(List.of("Bob", "Ann"), names(list));

        main.findViewById(HotappViewIds.btn_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.btn_1).performClick();
        AppRunner.follow(main, 2000);
        assertEquals(List.of("Ann"), names(list));

        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        // The profile screen itself is ContactJobsTest's; here the row opens it for Ann.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StrangerDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ann, ((ContactInfo2) open.getSerializableExtra("user_info")).getUserId());
    }

    @Test
    public void shareLocationOffThenOnUploadsTheNewFix() {
        MainActivity main = startAt(22.30, 114.171);
        login(main);
        String me = store.userIdOf("8613800000001");

        main.findViewById(HotappViewIds.btn_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.btn_4).performClick();
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_noshare_location).performClick();
        AppRunner.follow(main, 2000);
        assertEquals(0, store.locationOf(me)[2], 0);
        assertFalse(new MoreSettingsPrefs(main).isShareLocation());
        assertEquals(View.GONE, main.findViewById(HotappViewIds.nearby_container_layout).getVisibility());

        setFix(22.50, 114.20);
        main.findViewById(HotappViewIds.btn_dosth).performClick();
        AppRunner.follow(main, 3000);
        assertTrue(new MoreSettingsPrefs(main).isShareLocation());
        assertEquals(View.VISIBLE, main.findViewById(HotappViewIds.nearby_container_layout).getVisibility());
        double[] held = store.locationOf(me);
        assertEquals(1, held[2], 0);
        assertEquals(22.50, held[0], 1e-6);
        assertEquals(114.20, held[1], 1e-6);
    }

    @Test
    public void placePickerListsPlacesAtTheFixAndHandsOneToTheChat() {
        MainActivity main = startAt(22.28, 114.15);
        // The chat's location button opens the picker this way.
        Activity picker = AppRunner.open(new Intent(main, GetLocationActivity.class));
        AppRunner.follow(picker, 2000);
        ListView places = (ListView) picker.findViewById(HotappViewIds.lv);
        assertTrue(places.getAdapter().getCount() > 1);
        places.performItemClick(places.getChildAt(0), 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Position place = (Position) chat.getSerializableExtra("position");
        assertEquals(22.28, place.getLatitude(), 1e-6);
        assertEquals(114.15, place.getLongitude(), 1e-6);
    }
}
