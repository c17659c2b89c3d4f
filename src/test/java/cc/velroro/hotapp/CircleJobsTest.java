package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.AppPreferences;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.UserCircleActivity;
import cc.velroro.hotapp.ui.circle.CircleActivity;
import cc.velroro.hotapp.ui.circle.CircleCreateActivity;
import cc.velroro.hotapp.ui.circle.CircleEditInfoActivity;
import cc.velroro.hotapp.ui.circle.CircleMemberListActivity;
import cc.velroro.hotapp.ui.circle.CircleNotificationActivity;
import cc.velroro.hotapp.ui.circle.CircleSettingActivity;
import cc.velroro.hotapp.ui.circle.CircleSearchActivity;
import cc.velroro.hotapp.ui.circle.CirclesListActivity;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.hotapp.view.ColorTagView;
import cc.velroro.hotapp.view.QLXListView;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.hotapp.xmpp.ChatMessageUtils;
import cc.velroro.hotapp.xmpp.SelectPicActivity;
import cc.velroro.im.core.ConnectorService;
import cc.velroro.stub.Store;
import cc.velroro.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Circles and moments. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    private Store store;
    private String owner;

    @Before
    public void startServer() throws Exception {
        store = StubServer.start().store();
        owner = store.addUser("86|13900000009", "p", "Olga", "female");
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

    /** Gives the device a fix, seeds me, starts the app and logs me in as the login screen does. */
    private MainActivity startLoggedIn() {
        return startLoggedIn(true);
    }

    private MainActivity startLoggedIn(boolean withFix) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.30);
        fix.setLongitude(114.17);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, withFix ? fix : null);
        store.addUser("86|13800000001", "secret1", "Me", "male");
        AppRunner.start(6000);
        MainActivity main = AppRunner.find(MainActivity.class);
        new LoginManager(main, new SharedPrefsConfigStore(main), u -> { }).login("86", "13800000001", "secret1");
        AppRunner.follow(main, 4000);
        return main;
    }

    private static List<String> circleNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof CircleInfo) {
                out.add(((CircleInfo) o).getCircleName());
            }
        }
        return out;
    }

    @Test
    public void browseNearbyAndRecommendedCircles() {
        store.addCircle(owner, "Harbour Runners", "1", 22.31, 114.17, "We run at dawn");
        store.addCircle(owner, "Far Jazz", "2", 23.50, 114.17, "Jazz nights");
        MainActivity main = startLoggedIn();
        main.findViewById(HotappViewIds.rbtn_hotrooms).performClick();
        AppRunner.follow(main, 3000);
        ListView list = (ListView) main.findViewById(HotappViewIds.circlesListView);
        assertEquals(List.of("Harbour Runners", "Far Jazz"), circleNames(list));

        main.findViewById(HotappViewIds.tv_circle_showmore).performClick();
        CirclesListActivity all = (CirclesListActivity) AppRunner.follow(main, 2000);
        ListView allList = (ListView) all.findViewById(HotappViewIds.lv);
        assertEquals(List.of("Harbour Runners", "Far Jazz"), circleNames(allList));
        assertTrue(AppRunner.texts(all).toString(), AppRunner.texts(all).contains("Harbour Runners"));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void viewCircleAndAskToJoin() {
        String id = store.addCircle(owner, "Harbour Runners", "1", 22.31, 114.17, "We run at dawn");
        MainActivity main = startLoggedIn();
        main.findViewById(HotappViewIds.rbtn_hotrooms).performClick();
        AppRunner.follow(main, 3000);
        ListView list = (ListView) main.findViewById(HotappViewIds.circlesListView);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        CircleActivity circle = (CircleActivity) AppRunner.follow(main, 3000);
        List<String> shown = AppRunner.texts(circle);
        assertTrue(shown.toString(), shown.contains("Harbour Runners") && shown.contains(id));
        // The place row opens the circle's spot in a map app.
        ((View) withText(circle.getWindow().getDecorView(), "Place").getParent().getParent()).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().contains("location=22.31,114.17"));

        circle.findViewById(HotappViewIds.rl_bottom_left).performClick();
        AppRunner.follow(circle, 2000);
        Map<String, String> request = store.messagesFor(owner).get(0);
        assertEquals("Add Circle Request", request.get("title"));
        assertEquals(store.userIdOf("8613800000001"), request.get("sender"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens circle search from the Nearby tab's circles panel. */
    private CircleSearchActivity openSearch(MainActivity main) {
        main.findViewById(HotappViewIds.rbtn_hotrooms).performClick();
        AppRunner.follow(main, 2000);
        main.findViewById(HotappViewIds.btn_right).performClick();
        return (CircleSearchActivity) AppRunner.follow(main, 2000);
    }

    @Test
    public void searchCirclesByKeywordTypeAndLabel() {
        store.addCircle(owner, "Harbour Runners", "1", 22.31, 114.17, "We run at dawn", "2");
        store.addCircle(owner, "Far Jazz", "2", 23.50, 114.17, "Jazz nights", "4");
        CircleSearchActivity search = openSearch(startLoggedIn());
        EditText input = (EditText) search.findViewById(HotappViewIds.et_search);
        input.requestFocus();
        input.setText("jazz");
        search.findViewById(HotappViewIds.tv_operation).performClick();
        CirclesListActivity found = (CirclesListActivity) AppRunner.follow(search, 2000);
        assertEquals(List.of("Far Jazz"), circleNames((ListView) found.findViewById(HotappViewIds.lv)));

        input.setText("");
        GridView types = (GridView) search.findViewById(HotappViewIds.gv);
        types.performItemClick(types.getChildAt(0), 0, 0);
        found = (CirclesListActivity) AppRunner.follow(search, 2000);
        assertEquals(List.of("Harbour Runners"), circleNames((ListView) found.findViewById(HotappViewIds.lv)));

        // The recommended labels show while the input has focus; tapping one searches by it.
        input.requestFocus();
        withText(search.findViewById(HotappViewIds.color_tagview), "Jazz").performClick();
        found = (CirclesListActivity) AppRunner.follow(search, 2000);
        assertEquals(List.of("Far Jazz"), circleNames((ListView) found.findViewById(HotappViewIds.lv)));
    }

    @Test
    public void createCircleWithTypeLabelAvatarAndPlace() throws Exception {
        MainActivity main = startLoggedIn();
        main.findViewById(HotappViewIds.rbtn_hotrooms).performClick();
        AppRunner.follow(main, 2000);
        main.findViewById(HotappViewIds.ll_create_circle).performClick();
        CircleCreateActivity create = (CircleCreateActivity) AppRunner.follow(main, 2000);
        GridView types = (GridView) create.findViewById(HotappViewIds.gv);
        types.performItemClick(types.getChildAt(0), 0, 0);
        ((EditText) create.findViewById(HotappViewIds.et_name)).setText("Dawn Swimmers");
        ((EditText) create.findViewById(HotappViewIds.et_des)).setText("Sea swims at six");
        ((View) ((ColorTagView) create.findViewById(HotappViewIds.select_color_tagview)).getAllTagView().get(0))
                .performClick();
        // The avatar: the portrait picker answers with its cropped file, as after the profile's portrait steps.
        create.findViewById(HotappViewIds.iv_head).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("SET_PORTRAIT", pick.getStringExtra("SET_PORTRAIT"));
        File icon = new File(create.getCacheDir(), "swim.png");
        Files.write(icon.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PORTRAIT_FILE_PATH", icon.getPath()));
        create.findViewById(HotappViewIds.tv_right).performClick();
        AppRunner.follow(create, 2000);
        ListView places = (ListView) create.findViewById(HotappViewIds.lv);
        places.performItemClick(places.getChildAt(0), 0, 0);
        create.findViewById(HotappViewIds.tv_right).performClick();
        UserCircleActivity mine = (UserCircleActivity) AppRunner.follow(create, 3000);

        Map<String, Object> held = store.circle(store.circleIdByName("Dawn Swimmers"));
        assertEquals("Sea swims at six", held.get("description"));
        assertEquals("1", held.get("type"));
        assertEquals(List.of("1"), held.get("labels"));
        assertEquals(22.30, (Double) held.get("lat"), 1e-6);
        assertEquals("22.30000N 114.17000E", held.get("location"));
        assertTrue(String.valueOf(held.get("iconurl")), String.valueOf(held.get("iconurl")).startsWith("http"));
        assertTrue(AppRunner.texts(mine).toString(), AppRunner.texts(mine).contains("Dawn Swimmers"));
    }

    @Test
    public void myCirclesFromContactsTabAndAnotherUsersCircles() {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        store.addCircle(owner, "Olga's Choir", "2", 22.30, 114.17, "Songs");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        AppRunner.follow(main, 1000);
        main.findViewById(HotappViewIds.rl_circle).performClick();
        UserCircleActivity mine = (UserCircleActivity) AppRunner.follow(main, 3000);
        assertEquals(List.of("My Book Club"), circleNames((ListView) mine.findViewById(HotappViewIds.lv)));

        // A profile's circles row opens the same screen for that user (CircleClickListener).
        Intent theirs = new Intent(main, UserCircleActivity.class).putExtra(UserCircleActivity.USER_ID_EXTRA, owner);
        UserCircleActivity olgas = (UserCircleActivity) AppRunner.follow(AppRunner.open(theirs), 3000);
        assertEquals(List.of("Olga's Choir"), circleNames((ListView) olgas.findViewById(HotappViewIds.lv)));
    }

    /** Opens my circle from the Nearby tab's circle list (the first row). */
    private CircleActivity openFirstCircle(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Nearby");
        AppRunner.idle(200);
        main.findViewById(HotappViewIds.rbtn_hotrooms).performClick();
        AppRunner.follow(main, 3000);
        ListView list = (ListView) main.findViewById(HotappViewIds.circlesListView);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        return (CircleActivity) AppRunner.follow(main, 3000);
    }

    @Test
    public void ownerChangesSettingsThenDissolvesTheCircle() {
        MainActivity main = startLoggedIn();
        String id = store.addCircle(store.userIdOf("8613800000001"), "My Book Club", "5", 22.30, 114.17, "Books");
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.tv_right).performClick();
        CircleSettingActivity settings = (CircleSettingActivity) AppRunner.follow(circle, 2000);
        settings.findViewById(HotappViewIds.cb_allow_invite_member).performClick();
        settings.findViewById(HotappViewIds.cb_member_visible).performClick();
        AppRunner.follow(settings, 1500);
        settings.findViewById(HotappViewIds.cb_allow_add_photo).performClick();
        AppRunner.follow(settings, 1500);
        assertEquals(0, store.circle(id).get("invitePermit"));
        assertEquals(0, store.circle(id).get("photoPermit"));
        assertEquals(0, store.circle(id).get("memberVisible"));

        settings.findViewById(HotappViewIds.btn_dissolve).performClick();
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.follow(settings, 2000);
        assertEquals(null, store.circle(id));
        assertTrue(settings.isFinishing());
    }

    /** Opens the first circle's settings, then its edit-info screen. */
    private CircleEditInfoActivity openEditInfo(MainActivity main) {
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.tv_right).performClick();
        Activity settings = AppRunner.follow(circle, 2000);
        settings.findViewById(HotappViewIds.rl_edit_info).performClick();
        return (CircleEditInfoActivity) AppRunner.follow(settings, 2000);
    }

    @Test
    public void ownerEditsNameAndIntro() {
        MainActivity main = startLoggedIn();
        String id = store.addCircle(store.userIdOf("8613800000001"), "My Book Club", "5", 22.30, 114.17, "Books");
        CircleEditInfoActivity edit = openEditInfo(main);

        edit.findViewById(HotappViewIds.rl_edit_name).performClick();
        Activity name = AppRunner.follow(edit, 2000);
        ((EditText) name.findViewById(HotappViewIds.et_value)).setText("");
        name.findViewById(HotappViewIds.btn_ok).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(HotappViewIds.et_value)).setText("Night Readers");
        name.findViewById(HotappViewIds.btn_ok).performClick();
        AppRunner.follow(name, 2000);
        assertTrue(name.isFinishing());

        edit.findViewById(HotappViewIds.rl_edit_introduct).performClick();
        Activity intro = AppRunner.follow(edit, 2000);
        ((EditText) intro.findViewById(HotappViewIds.et_introduct)).setText("Crime novels after dark");
        intro.findViewById(HotappViewIds.btn_ok).performClick();
        AppRunner.follow(intro, 2000);
        assertEquals("Night Readers", store.circle(id).get("name"));
        assertEquals("Crime novels after dark", store.circle(id).get("description"));

        edit.findViewById(HotappViewIds.rl_edit_lable).performClick();
        Activity labels = AppRunner.follow(edit, 2000);
        ((View) ((ColorTagView) labels.findViewById(HotappViewIds.select_color_tagview)).getAllTagView().get(0))
                .performClick();
        // "Custom…" opens the label editor; its label comes back selected.
        labels.findViewById(HotappViewIds.select_color_tagview).findViewWithTag("Custom…").performClick();
        Activity custom = AppRunner.follow(labels, 1000);
        ((EditText) custom.findViewById(HotappViewIds.et_text)).setText("Noir");
        custom.findViewById(HotappViewIds.tv_done).performClick();
        shadowOf(labels).receiveResult(shadowOf(labels).getNextStartedActivityForResult().intent,
                shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        labels.findViewById(HotappViewIds.tv_send).performClick();
        AppRunner.follow(labels, 2000);
        assertEquals(List.of("7"), store.circle(id).get("labels"));
        assertEquals("Noir", store.circle(id).get("userLabels"));
    }

    @Test
    public void ownerViewsMembersAndRemovesOne() {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        String ann = store.addUser("86|13800000002", "p", "Ann", "female");
        String id = store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        store.addCircleMember(id, ann);
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.detail_item_phone).performClick();
        CircleMemberListActivity members = (CircleMemberListActivity) AppRunner.follow(circle, 2000);
        ListView list = (ListView) members.findViewById(HotappViewIds.lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(me, ((GroupMember) list.getAdapter().getItem(0)).getMemberId());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.follow(members, 2000);
        assertEquals(List.of(me), store.circle(id).get("members"));
        assertEquals(1, list.getAdapter().getCount());
    }

    private final Map<String, Service> services = new HashMap<>();

    /** Robolectric only records startService/bindService: the IM service is bound as Android binds it. */
    private void bindImService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo());
        Intent bind = new Intent("cc.velroro.im.core.IConnector").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ConnectorService.class), service(bind).onBind(bind));
    }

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

    /** Lets the app work for ms, delivering the services it starts. */
    private void runServices(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            AppRunner.idle(100);
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                service(i).onStartCommand(i, 0, 1);
            }
        }
    }

    @Test
    public void founderAcceptsAJoinRequestFromTheNotices() {
        bindImService();
        MainActivity main = startLoggedIn();
        runServices(3000);
        String me = store.userIdOf("8613800000001");
        String ann = store.addUser("86|13800000002", "p", "Ann", "female");
        String id = store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        openFirstCircle(main);
        // Ann's phone asks to join, as her circle screen does (AddCircleRequestTask).
        User annUser = new User();
        annUser.setUserid(ann);
        annUser.setName("Ann");
        CircleApi.applyAddCircle(main, id, annUser, me,
                ChatMessageUtils.buildCircleMessage("#CircleRequest#", id, "My Book Club", "", "Ann", ""));
        runServices(3000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("IM");
        AppRunner.follow(main, 2000);
        // Row 0 is the team row; the notice's conversation follows.
        ListView sessions = (ListView) main.findViewById(HotappViewIds.lv_im_log);
        sessions.performItemClick(sessions.getAdapter().getView(1, null, sessions), 1, 0);
        CircleNotificationActivity notices = (CircleNotificationActivity) AppRunner.follow(main, 2000);
        ListView list = (ListView) notices.findViewById(HotappViewIds.lv);
        assertTrue(AppRunner.texts(notices).toString(), AppRunner.texts(notices).contains("Ann"));

        list.getChildAt(0).findViewById(HotappViewIds.ll_operation).performClick();
        AppRunner.follow(notices, 2000);
        assertEquals(List.of(me, ann), store.circle(id).get("members"));
        // the circle opened again lists Ann
        assertEquals(2, memberCount(openFirstCircle(main)));
    }

    /** Opens the circle screen's member list and counts its rows. */
    private static int memberCount(CircleActivity circle) {
        circle.findViewById(HotappViewIds.detail_item_phone).performClick();
        Activity members = AppRunner.follow(circle, 2000);
        return ((ListView) members.findViewById(HotappViewIds.lv)).getAdapter().getCount();
    }

    @Test
    public void uploadPhotosToTheCircleAlbum() throws Exception {
        MainActivity main = startLoggedIn();
        String id = store.addCircle(store.userIdOf("8613800000001"), "My Book Club", "5", 22.30, 114.17, "Books");
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.ll_image).performClick();
        AppRunner.follow(circle, 2000);
        GridView grid = (GridView) circle.findViewById(HotappViewIds.my_album_gv);
        grid.performItemClick(null, 0, 0);
        // The picker answers with the chosen files and the caption.
        File photo = new File(circle.getCacheDir(), "shelf.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4, 5});
        Intent pick = shadowOf(circle).getNextStartedActivityForResult().intent;
        shadowOf(circle).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_photo_list", new ArrayList<>(List.of(photo.getPath())))
                .putExtra("extra_description", "Our shelf"));
        AppRunner.follow(circle, 5000);
        assertEquals(List.of("Our shelf"), store.circlePhotos(id));
        assertEquals(2, grid.getAdapter().getCount());

        // The Info tab shows the album's photo, loaded, with its caption.
        circle.findViewById(HotappViewIds.ll_info).performClick();
        AppRunner.follow(circle, 3000);
        Gallery carousel = (Gallery) circle.findViewById(HotappViewIds.albumGallery);
        assertEquals(0, ((ColorDrawable) carousel.getSelectedView().getBackground()).getColor());
        assertTrue(AppRunner.texts(circle).toString(), AppRunner.texts(circle).contains("Our shelf"));
    }

    /** Answers the photo picker that the fragment opened with one file and a caption. */
    private static void answerPicker(Activity host, String caption) throws Exception {
        File photo = new File(host.getCacheDir(), "shot.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4, 5});
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_photo_list", new ArrayList<>(List.of(photo.getPath())))
                .putExtra("extra_description", caption));
        AppRunner.follow(host, 5000);
    }

    @Test
    public void postAMomentLikeReplyAndDeleteIt() throws Exception {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        String id = store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.ll_moment).performClick();
        AppRunner.follow(circle, 2000);
        circle.findViewById(HotappViewIds.tv_right).performClick();
        answerPicker(circle, "Finished it!");
        assertEquals("Finished it!", store.circleMoments(id).get(0).get("description"));

        QLXListView feed = (QLXListView) circle.findViewById(HotappViewIds.listview);
        AppRunner.follow(circle, 1000);
        assertTrue(AppRunner.texts(circle).toString(), AppRunner.texts(circle).contains("Finished it!"));
        // a tap on the header that a pull shows while the feed refreshes opens nothing
        feed.startRefresh();
        feed.performItemClick(feed.getChildAt(0), 0, 0);
        AppRunner.follow(circle, 1000);
        View row = feed.getChildAt(feed.getHeaderViewsCount());
        row.findViewById(HotappViewIds.cb_hot).performClick();
        AppRunner.follow(circle, 1500);
        assertEquals(List.of(me), store.circleMoments(id).get(0).get("praises"));

        row.performClick();
        Activity detail = AppRunner.follow(circle, 2000);
        ((EditText) detail.findViewById(HotappViewIds.et_sendmessage)).setText("Loved the ending");
        detail.findViewById(HotappViewIds.tv_send).performClick();
        AppRunner.follow(detail, 2000);
        assertEquals(List.of("Loved the ending"), store.circleMoments(id).get(0).get("replies"));
        ListView replies = (ListView) detail.findViewById(HotappViewIds.listview);
        View shown = replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies);
        assertEquals("Loved the ending", ((TextView) shown.findViewById(HotappViewIds.tv_content)).getText().toString());

        detail.findViewById(HotappViewIds.btn_del).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.tv_ok).performClick();
        AppRunner.follow(detail, 2000);
        assertEquals(0, store.circleMoments(id).size());
    }

    @Test
    public void aLikeThatFailedCanBeSentAgain() throws Exception {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        String id = store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.ll_moment).performClick();
        AppRunner.follow(circle, 2000);
        circle.findViewById(HotappViewIds.tv_right).performClick();
        answerPicker(circle, "Finished it!");
        ListView feed = (ListView) circle.findViewById(HotappViewIds.listview);
        AppRunner.follow(circle, 1000);
        // In the feed, and then on the post's own screen, the first tap can't reach the server.
        tapWhileOffline(circle, () -> feed.getChildAt(feed.getHeaderViewsCount()).findViewById(HotappViewIds.cb_hot));
        assertEquals(List.of(me), store.circleMoments(id).get(0).get("praises"));

        feed.getChildAt(feed.getHeaderViewsCount()).performClick();
        Activity detail = AppRunner.follow(circle, 2000);
        tapWhileOffline(detail, () -> detail.findViewById(HotappViewIds.cb_hot));
        assertEquals(List.of(), store.circleMoments(id).get(0).get("praises"));
    }

    @Test
    public void myAlbumUploadFinishesWhileACircleShowsItsMoments() throws Exception {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.ll_moment).performClick();
        AppRunner.follow(circle, 2000);
        // my own album, opened from the More tab while the circle's moments stay open
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("More");
        AppRunner.idle(300);
        main.findViewById(HotappViewIds.rl_photo).performClick();
        Activity album = AppRunner.follow(main, 3000);
        GridView grid = (GridView) album.findViewById(HotappViewIds.my_album_gv);
        grid.performItemClick(null, 0, 0);
        answerPicker(album, "Me");
        AppRunner.follow(album, 2000);
        assertEquals(List.of("Me"), store.albumCaptions(me));
        assertTrue(grid.getAdapter().getItem(1) instanceof AlbumPhotoInfo);
    }

    /** Taps the like box with the HTTP server down, then again once it is back. */
    private static void tapWhileOffline(Activity host, java.util.function.Supplier<View> likeBox) throws Exception {
        Field http = StubServer.class.getDeclaredField("http");
        http.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) http.get(StubServer.current())).stop(0);
        boolean liked = ((CheckBox) likeBox.get()).isChecked();
        likeBox.get().performClick();
        // long enough for the client to test its pooled connections before it uses them again
        AppRunner.follow(host, 2500);
        // the box shows the like that failed as not made
        assertEquals(liked, ((CheckBox) likeBox.get()).isChecked());
        StubServer.current().startHttp();
        likeBox.get().performClick();
        AppRunner.follow(host, 1500);
    }

    @Test
    public void createWithoutAFixAndSearchWithoutAMatchGetTheirMessages() {
        store.addCircle(owner, "Far Jazz", "2", 23.50, 114.17, "Jazz nights");
        MainActivity main = startLoggedIn(false);
        main.findViewById(HotappViewIds.rbtn_hotrooms).performClick();
        AppRunner.follow(main, 2000);
        main.findViewById(HotappViewIds.ll_create_circle).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(HotappViewIds.tv_text);
        assertEquals("Could not get your location", message.getText().toString());

        CircleSearchActivity search = openSearch(main);
        EditText input = (EditText) search.findViewById(HotappViewIds.et_search);
        input.requestFocus();
        input.setText("salsa");
        search.findViewById(HotappViewIds.tv_operation).performClick();
        AppRunner.follow(search, 2000);
        assertEquals("No circles found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberReportsThenLeavesTheCircle() {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        String id = store.addCircle(owner, "Olga's Choir", "2", 22.30, 114.17, "Songs");
        store.addCircleMember(id, me);
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.tv_right).performClick();
        CircleSettingActivity settings = (CircleSettingActivity) AppRunner.follow(circle, 2000);
        settings.findViewById(HotappViewIds.rl_report).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.btn_1).performClick();
        AppRunner.follow(settings, 1500);
        assertEquals(List.of("Spam or adverts"), store.circle(id).get("reports"));

        settings.findViewById(HotappViewIds.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.follow(settings, 2000);
        assertEquals(List.of(owner), store.circle(id).get("members"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void ownerSwitchesAlertsPhotosAndPlaceThenClearsTheChat() {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        String id = store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.rl_bottom_right).performClick();
        ChatActivity chat = (ChatActivity) AppRunner.follow(circle, 2000);
        ((EditText) chat.findViewById(HotappViewIds.et_sendmessage)).setText("See you Friday");
        chat.findViewById(HotappViewIds.btn_send).performClick();
        AppRunner.follow(chat, 2000);
        assertNotNull(MessageStore.getLastGroupMessage(chat, me, id));

        circle.findViewById(HotappViewIds.tv_right).performClick();
        CircleSettingActivity settings = (CircleSettingActivity) AppRunner.follow(circle, 2000);
        settings.findViewById(HotappViewIds.cb_notify_msg).performClick();
        settings.findViewById(HotappViewIds.cb_notify_dynamic).performClick();
        settings.findViewById(HotappViewIds.cb_allow_add_photo).performClick();
        settings.findViewById(HotappViewIds.cb_position_visible).performClick();
        AppRunner.follow(settings, 1500);
        Map<String, Object> held = store.circle(id);
        assertEquals(Map.of(me, 0), held.get("notify"));
        assertEquals(Map.of(me, 0), held.get("dynamicNotify"));
        assertEquals(0, held.get("photoPermit"));
        assertEquals(0, held.get("locationVisible"));

        settings.findViewById(HotappViewIds.rl_clear_chat).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.tv_ok).performClick();
        assertNull(MessageStore.getLastGroupMessage(settings, me, id));
    }

    /** Visits the Contact tab, which syncs my friends for the chooser, and goes back to Nearby. */
    private static void syncFriends(MainActivity main) {
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        AppRunner.follow(main, 2000);
        tabs.setCurrentTab(2);
        AppRunner.follow(main, 1000);
    }

    /** Ticks the friend with this name on the chooser and confirms. */
    private static void chooseAndConfirm(TaldazoNumberChooseActivity chooser, String name) {
        ListView list = (ListView) chooser.findViewById(HotappViewIds.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(HotappViewIds.linkman_text);
            if (shown != null && name.equals(shown.getText().toString())) {
                list.getChildAt(i).findViewById(HotappViewIds.con_linkman_item).performClick();
            }
        }
        chooser.findViewById(HotappViewIds.tv_ok).performClick();
        AppRunner.follow(chooser, 2000);
    }

    @Test
    public void ownerAddsAFriendFromTheMemberList() {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        String ann = store.addUser("86|13800000002", "p", "Ann", "female");
        store.befriend(me, ann);
        String id = store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        syncFriends(main);
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.detail_item_phone).performClick();
        CircleMemberListActivity members = (CircleMemberListActivity) AppRunner.follow(circle, 2000);
        members.findViewById(HotappViewIds.btn_add_contact).performClick();
        TaldazoNumberChooseActivity chooser = (TaldazoNumberChooseActivity) AppRunner.follow(members, 3000);
        chooseAndConfirm(chooser, "Ann");
        assertEquals(List.of(me, ann), store.circle(id).get("members"));
        assertTrue(chooser.isFinishing());
        shadowOf(members).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), null);
        assertEquals(2, ((ListView) members.findViewById(HotappViewIds.lv)).getAdapter().getCount());
        // back on the circle screen, which reloads the circle, the member list shows Ann
        members.findViewById(HotappViewIds.btn_back).performClick();
        shadowOf(circle).receiveResult(members.getIntent(), shadowOf(members).getResultCode(), null);
        AppRunner.follow(circle, 2000);
        assertEquals(2, memberCount(circle));
    }

    @Test
    public void memberInvitesAFriendFromTheCircleScreen() {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        String ann = store.addUser("86|13800000002", "p", "Ann", "female");
        store.befriend(me, ann);
        String id = store.addCircle(owner, "Olga's Choir", "2", 22.30, 114.17, "Songs");
        store.addCircleMember(id, me);
        syncFriends(main);
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.rl_bottom_left).performClick();
        chooseAndConfirm((TaldazoNumberChooseActivity) AppRunner.follow(circle, 3000), "Ann");
        assertEquals(List.of(owner, me, ann), store.circle(id).get("members"));
    }

    @Test
    public void ownerDeletesAPhotoFromTheCircleAlbum() {
        MainActivity main = startLoggedIn();
        String me = store.userIdOf("8613800000001");
        String id = store.addCircle(me, "My Book Club", "5", 22.30, 114.17, "Books");
        store.addCirclePhoto(id, me, "Old shelf");
        store.addCirclePhoto(id, me, "New shelf");
        CircleActivity circle = openFirstCircle(main);
        circle.findViewById(HotappViewIds.ll_image).performClick();
        AppRunner.follow(circle, 2000);
        GridView grid = (GridView) circle.findViewById(HotappViewIds.my_album_gv);
        assertEquals(3, grid.getAdapter().getCount());
        circle.findViewById(HotappViewIds.tv_edit).performClick();
        // The newest photo comes first.
        grid.performItemClick(null, 0, 0);
        circle.findViewById(HotappViewIds.tv_bottom_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.tv_ok).performClick();
        AppRunner.follow(circle, 2000);
        assertEquals(List.of("Old shelf"), store.circlePhotos(id));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void ownerChangesAvatarAndWebsite() throws Exception {
        MainActivity main = startLoggedIn();
        String id = store.addCircle(store.userIdOf("8613800000001"), "My Book Club", "5", 22.30, 114.17, "Books");
        CircleEditInfoActivity edit = openEditInfo(main);

        edit.findViewById(HotappViewIds.rl_edit_portrait).performClick();
        Activity large = AppRunner.follow(edit, 2000);
        large.findViewById(HotappViewIds.tv_replace).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File icon = new File(large.getCacheDir(), "logo.png");
        Files.write(icon.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(large).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PORTRAIT_FILE_PATH", icon.getPath()));
        AppRunner.follow(large, 2000);
        assertTrue(String.valueOf(store.circle(id).get("iconurl")),
                String.valueOf(store.circle(id).get("iconurl")).startsWith("http"));

        edit.findViewById(HotappViewIds.rl_edit_webUrl).performClick();
        Activity web = AppRunner.follow(edit, 2000);
        ((EditText) web.findViewById(HotappViewIds.et_value)).setText("http://books.example");
        web.findViewById(HotappViewIds.btn_ok).performClick();
        AppRunner.follow(web, 2000);
        assertEquals("http://books.example", store.circle(id).get("website"));
        assertTrue(web.isFinishing());
    }
}
