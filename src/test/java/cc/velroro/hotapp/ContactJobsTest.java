package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.TabHost;

import cc.velroro.hotapp.call.InCallActivity;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.AddFriendActivity;
import cc.velroro.hotapp.ui.BlockListActivity;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.FriendRequestActivity;
import cc.velroro.hotapp.ui.LoginActivity;
import cc.velroro.hotapp.ui.RecmdPeopleActivity;
import cc.velroro.hotapp.ui.RemarkActivity;
import cc.velroro.hotapp.ui.SearchActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Contacts and friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContactJobsTest {

    /**
     * The phone's contacts provider (com.android.contacts), as far as the app reads it: one row per
     * phone number in "data" (Phone.CONTENT_URI and Data.CONTENT_URI), one per person in "contacts".
     */
    public static class PhoneBook extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER,"
                    + " display_name TEXT, data1 TEXT, data2 INTEGER DEFAULT 2, lookup TEXT, sort_key TEXT,"
                    + " mimetype_id INTEGER DEFAULT 5, has_phone_number INTEGER DEFAULT 1,"
                    + " in_visible_group INTEGER DEFAULT 1)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            String table = uri.getPath().startsWith("/contacts") ? "(SELECT contact_id AS _id, display_name,"
                    + " lookup, sort_key, has_phone_number, in_visible_group FROM data GROUP BY contact_id)" : "data";
            if (uri.getPath().startsWith("/contacts/filter/")) {
                // The name filter: the last segment is the text typed.
                where = "display_name LIKE '%' || ? || '%' AND (" + where + ")";
                args = new String[] {uri.getLastPathSegment()};
            }
            return db.query(table, columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("data", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return db.update("data", values, where, args);
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return db.delete("data", where, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static int people;

    /** Puts a person with one mobile number into the phone book, as the phone's contacts app would. */
    private static void addToPhoneBook(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("contact_id", ++people);
        v.put("raw_contact_id", people);
        v.put("display_name", name);
        v.put("data1", number);
        v.put("lookup", "lookup-" + people);
        v.put("sort_key", name);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        logOut();
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        people = 0;
    }

    /** The session is process-wide: a user from an earlier test (or its late background work) must not linger. */
    private static void logOut() {
        HotAppApplication app = (HotAppApplication) RuntimeEnvironment.getApplication();
        UserSession.clearCurrentUser(app, app.getSettingsStore());
    }

    @After
    public void stopServer() throws Exception {
        AppRunner.release();
        logOut();
        StubServer.stop();
    }

    /** Seeds a user, then logs in through the Contact tab's login prompt and the login screen. */
    private MainActivity login(String number, String password) {
        StubServer.current().store().addUser("86" + number, password, "Me");
        return loginAs(number, password);
    }

    /** Logs a user the server already holds in, through the Contact tab's login prompt and the login screen. */
    private MainActivity loginAs(String number, String password) {
        AppRunner.start(6000);
        MainActivity main = AppRunner.find(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Contact");
        AppRunner.idle(500);
        main.findViewById(HotappViewIds.btn_add_contact).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.follow(main, 1000);
        LoginActivity login = AppRunner.find(LoginActivity.class);
        ((EditText) login.findViewById(HotappViewIds.et_phoneNumber)).setText(number);
        ((EditText) login.findViewById(HotappViewIds.et_password)).setText(password);
        login.findViewById(HotappViewIds.btn_login).performClick();
        AppRunner.follow(login, 5000);
        return AppRunner.find(MainActivity.class);
    }

    /** Shows a tab of the main screen and lets its loaders and syncs finish. */
    private static void tab(MainActivity main, String tag, long ms) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        AppRunner.follow(main, ms);
    }

    private final java.util.Map<String, Service> services = new java.util.HashMap<>();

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

    /** Android runs the services the app started by class (the core service registers the phone line). */
    private void runStartedServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null) {
                service(i).onStartCommand(i, 0, 1);
            }
        }
    }

    @Test
    public void loginSyncsPhoneBookAndSyncBarPicksUpNewNumbers() {
        addToPhoneBook("Bob Stone", "13800000002");
        addToPhoneBook("Alice Wu", "13800000003");
        String bob = StubServer.current().store().addUser("8613800000002", "pw", "Bob");
        MainActivity main = login("13800000001", "secret1");
        String me = StubServer.current().store().userIdOf("8613800000001");
        tab(main, "Contact", 3000);
        assertEquals(bob, CloudContactDao.getContactByPhone(main, "13800000002", me).getUserId());
        assertEquals(null, CloudContactDao.getContactByPhone(main, "13800000003", me));
        assertTrue(AppRunner.texts(main).contains("Bob Stone"));

        String carol = StubServer.current().store().addUser("8613800000004", "pw", "Carol");
        addToPhoneBook("Carol King", "13800000004");
        main.findViewById(HotappViewIds.synchronous).performClick();
        AppRunner.follow(main, 3000);
        assertEquals("Phone book synced", ShadowToast.getTextOfLatestToast());
        assertEquals(carol, CloudContactDao.getContactByPhone(main, "13800000004", me).getUserId());
        assertTrue(AppRunner.texts(main).contains("Carol King"));
    }

    @Test
    public void contactListsIndexBarAndT9Search() {
        addToPhoneBook("Bob Stone", "13800000002");
        addToPhoneBook("Alice Wu", "13800000003");
        addToPhoneBook("Cid Moor", "13900000005");
        StubServer.current().store().addUser("8613800000002", "pw", "Bob");
        MainActivity main = login("13800000001", "secret1");
        tab(main, "Contact", 3000);
        List<String> friends = AppRunner.texts(main);
        assertTrue(friends.contains("Bob Stone") && !friends.contains("Alice Wu"));
        main.findViewById(HotappViewIds.rbtn_all).performClick();
        AppRunner.follow(main, 2000);
        List<String> all = AppRunner.texts(main);
        assertTrue(all.indexOf("A") < all.indexOf("Alice Wu") && all.indexOf("Alice Wu") < all.indexOf("B")
                && all.indexOf("Bob Stone") < all.indexOf("Cid Moor"));
        ListView list = (ListView) main.findViewById(HotappViewIds.listview);
        View bar = main.findViewById(HotappViewIds.letterlistview);
        // '#', 'A', 'B', 'C', ...: touch the fourth letter
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 27, 0));
        AppRunner.idle(300);
        Cursor row = (Cursor) list.getItemAtPosition(list.getSelectedItemPosition());
        assertEquals("Cid Moor", row.getString(row.getColumnIndex("display_name")));

        runStartedServices();
        tab(main, "Dial", 2000);
        for (int digit : new int[] {HotappViewIds.Digit2, HotappViewIds.Digit6, HotappViewIds.Digit2}) {
            main.findViewById(digit).performClick();
        }
        AppRunner.follow(main, 2000);
        List<String> found = AppRunner.texts(main);
        assertTrue(found.toString(), found.contains("13800000002") && !found.contains("13800000003"));
    }

    @Test
    public void findUserByNumberOrIdOpensStrangerOrFriend() {
        addToPhoneBook("Bob Stone", "13800000002");
        String bob = StubServer.current().store().addUser("8613800000002", "pw", "Bob");
        String dan = StubServer.current().store().addUser("8613800000006", "pw", "Dan");
        MainActivity main = login("13800000001", "secret1");
        tab(main, "Contact", 3000);
        main.findViewById(HotappViewIds.btn_add_contact).performClick();
        AddFriendActivity add = (AddFriendActivity) AppRunner.follow(main, 1000);
        EditText text = (EditText) add.findViewById(HotappViewIds.et_text);
        text.setText("13899999999");
        add.findViewById(HotappViewIds.tv_search).performClick();
        AppRunner.follow(add, 2000);
        assertEquals("No user found", ShadowToast.getTextOfLatestToast());

        text.setText("13800000006");
        add.findViewById(HotappViewIds.tv_search).performClick();
        StrangerDetailActivity stranger = (StrangerDetailActivity) AppRunner.follow(add, 3000);
        assertEquals("Dan", ((TextView) stranger.findViewById(HotappViewIds.tv_title)).getText().toString());
        assertEquals(dan, ((ContactInfo2) stranger.getIntent().getSerializableExtra("user_info")).getUserId());

        text.setText(bob);
        add.findViewById(HotappViewIds.tv_search).performClick();
        ContactDetailActivity friend = (ContactDetailActivity) AppRunner.follow(add, 3000);
        assertEquals("Bob Stone", ((TextView) friend.findViewById(HotappViewIds.tv_title)).getText().toString());
    }

    /** Taps the visible row of a list that shows the given text. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            java.util.ArrayList<View> found = new java.util.ArrayList<View>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Picks an entry of the "More" popup menu that is showing. */
    private static void pickMenu(int position) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(HotappViewIds.lv_more_select);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /** Presses OK on the dialog that is showing. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
    }

    @Test
    public void contactDetailEditsInPhoneBookAndDeletesFriend() {
        addToPhoneBook("Bob Stone", "13800000002");
        String bob = StubServer.current().store().addUser("8613800000002", "pw", "Bob");
        String ed = StubServer.current().store().addUser("8613800000007", "pw", "Ed");
        StubServer.current().store().addUser("8613800000001", "secret1", "Me");
        String me = StubServer.current().store().userIdOf("8613800000001");
        StubServer.current().store().befriend(me, ed);
        MainActivity main = loginAs("13800000001", "secret1");
        tab(main, "Contact", 3000);
        ListView list = (ListView) main.findViewById(HotappViewIds.listview);
        tapRow(list, "Bob Stone");
        ContactDetailActivity detail = (ContactDetailActivity) AppRunner.follow(main, 2000);
        assertTrue(AppRunner.texts(detail).stream().anyMatch(t -> t.endsWith("13800000002")));
        detail.findViewById(HotappViewIds.btn_more_select).performClick();
        pickMenu(1);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/1", edit.getDataString());
        detail.finish();

        tapRow(list, "Ed");
        detail = (ContactDetailActivity) AppRunner.follow(main, 2000);
        detail.findViewById(HotappViewIds.btn_more_select).performClick();
        pickMenu(2);
        confirm();
        AppRunner.follow(detail, 2000);
        assertEquals("Friend deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.current().store().friendsOf(me).contains(ed));
        assertEquals(null, CloudContactDao.getContactDetail(detail, ed, me));
    }

    @Test
    public void remarkIsSavedOnServerAndShownForTheFriend() {
        addToPhoneBook("Bob Stone", "13800000002");
        String bob = StubServer.current().store().addUser("8613800000002", "pw", "Bob");
        MainActivity main = login("13800000001", "secret1");
        String me = StubServer.current().store().userIdOf("8613800000001");
        tab(main, "Contact", 3000);
        tapRow((ListView) main.findViewById(HotappViewIds.listview), "Bob Stone");
        ContactDetailActivity detail = (ContactDetailActivity) AppRunner.follow(main, 2000);
        detail.findViewById(HotappViewIds.btn_more_select).performClick();
        pickMenu(0);
        RemarkActivity remark = (RemarkActivity) AppRunner.follow(detail, 1000);
        ((EditText) remark.findViewById(HotappViewIds.et_groupName)).setText("  Bobby ");
        assertEquals("17", ((TextView) remark.findViewById(HotappViewIds.tv_num)).getText().toString());
        remark.findViewById(HotappViewIds.tv_send).performClick();
        AppRunner.follow(remark, 2000);
        assertEquals("Remark saved", ShadowToast.getTextOfLatestToast());
        assertTrue(remark.isFinishing());
        assertEquals("Bobby", StubServer.current().store().remarkOf(me, bob));
        assertEquals("Bobby", CloudContactDao.getContactDetail(detail, bob, me).getRemark());
    }

    @Test
    public void blockFriendThenUnblockInBlockList() {
        String ed = StubServer.current().store().addUser("8613800000007", "pw", "Ed");
        StubServer.current().store().addUser("8613800000001", "secret1", "Me");
        String me = StubServer.current().store().userIdOf("8613800000001");
        StubServer.current().store().befriend(me, ed);
        MainActivity main = loginAs("13800000001", "secret1");
        tab(main, "Contact", 3000);
        tapRow((ListView) main.findViewById(HotappViewIds.listview), "Ed");
        ContactDetailActivity detail = (ContactDetailActivity) AppRunner.follow(main, 2000);
        detail.findViewById(HotappViewIds.btn_more_select).performClick();
        pickMenu(1);
        confirm();
        AppRunner.follow(detail, 2000);
        assertEquals("User blocked", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals(java.util.Arrays.asList(ed), StubServer.current().store().blocksOf(me));
        assertEquals(null, CloudContactDao.getContactDetail(main, ed, me));

        tab(main, "More", 1000);
        main.findViewById(HotappViewIds.rl_setting).performClick();
        Activity settings = AppRunner.follow(main, 1000);
        settings.findViewById(HotappViewIds.rl_privacy).performClick();
        Activity privacy = AppRunner.follow(settings, 1000);
        privacy.findViewById(HotappViewIds.rl_blocked_list).performClick();
        BlockListActivity blocked = (BlockListActivity) AppRunner.follow(privacy, 2000);
        ListView list = (ListView) blocked.findViewById(HotappViewIds.listview);
        assertEquals(1, list.getCount());
        assertTrue(AppRunner.texts(blocked).contains("Ed"));
        list.getChildAt(0).findViewById(HotappViewIds.tv_unblock).performClick();
        AppRunner.follow(blocked, 2000);
        assertEquals("User unblocked", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.current().store().blocksOf(me).isEmpty());
        assertEquals("Your block list is empty", ((TextView) blocked.findViewById(HotappViewIds.tv_empty)).getText().toString());
    }

    @Test
    public void strangerProfileSendsFriendRequest() {
        String dan = StubServer.current().store().addUser("8613800000006", "pw", "Dan");
        MainActivity main = login("13800000001", "secret1");
        tab(main, "Contact", 2000);
        main.findViewById(HotappViewIds.btn_add_contact).performClick();
        AddFriendActivity add = (AddFriendActivity) AppRunner.follow(main, 1000);
        ((EditText) add.findViewById(HotappViewIds.et_text)).setText(dan);
        add.findViewById(HotappViewIds.tv_search).performClick();
        StrangerDetailActivity stranger = (StrangerDetailActivity) AppRunner.follow(add, 3000);
        assertEquals("Dan", ((TextView) stranger.findViewById(HotappViewIds.tv_title)).getText().toString());
        stranger.findViewById(HotappViewIds.rl_bottom_left).performClick();
        FriendRequestActivity request = (FriendRequestActivity) AppRunner.follow(stranger, 1000);
        ((EditText) request.findViewById(HotappViewIds.et_text)).setText("I am Me");
        request.findViewById(HotappViewIds.tv_send).performClick();
        AppRunner.follow(request, 3000);
        assertEquals("Friend request sent", ShadowToast.getTextOfLatestToast());
        List<java.util.Map<String, String>> inbox = StubServer.current().store().messagesFor(dan);
        assertEquals("#Request#I am Me", inbox.get(inbox.size() - 1).get("message"));
    }

    @Test
    public void contactDetailCallsAndChats() {
        addToPhoneBook("Bob Stone", "13800000002");
        // Bob has a home number too, so calling him first asks which number.
        ContentValues home = new ContentValues();
        home.put("contact_id", people);
        home.put("raw_contact_id", people);
        home.put("display_name", "Bob Stone");
        home.put("data1", "075512345678");
        home.put("data2", android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        home.put("lookup", "lookup-" + people);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.provider.ContactsContract.Data.CONTENT_URI, home);
        String bob = StubServer.current().store().addUser("8613800000002", "pw", "Bob");
        MainActivity main = login("13800000001", "secret1");
        runStartedServices();
        tab(main, "Contact", 3000);
        tapRow((ListView) main.findViewById(HotappViewIds.listview), "Bob Stone");
        ContactDetailActivity detail = (ContactDetailActivity) AppRunner.follow(main, 2000);
        detail.findViewById(HotappViewIds.rl_bottom_left).performClick();
        ViewGroup numbers = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(HotappViewIds.ll_button);
        assertEquals("Home (00075512345678)", ((TextView) numbers.getChildAt(0)).getText().toString());
        assertEquals("Mobile (0013800000002)", ((TextView) numbers.getChildAt(2)).getText().toString());
        numbers.getChildAt(2).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(detail.getString(StringResourceIds.taldazo_friend_recomd),
                ((TextView) popup.findViewById(HotappViewIds.btn_call_friend)).getText().toString());
        popup.findViewById(HotappViewIds.ll_call_friend).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13800000002", call.getStringExtra("cloudconstant_number"));
        assertEquals(bob, call.getStringExtra("cloudconstant_userid"));

        assertEquals(detail.getString(StringResourceIds.message),
                ((TextView) detail.findViewById(HotappViewIds.tv_bottom_right)).getText().toString());
        detail.findViewById(HotappViewIds.rl_bottom_right).performClick();
        assertEquals(bob, ((ChatActivity) AppRunner.follow(detail, 2000)).getChatTargetId());
    }

    @Test
    public void recommendedPersonRowOpensTheirProfile() {
        StubServer.current().store().addUser("8613800000001", "secret1", "Me");
        String me = StubServer.current().store().userIdOf("8613800000001");
        String dan = StubServer.current().store().addUser("8613800000006", "pw", "Dan");
        StubServer.current().store().setInviter(dan, me);
        MainActivity main = loginAs("13800000001", "secret1");
        tab(main, "More", 1000);
        main.findViewById(HotappViewIds.rl_tell_friend).performClick();
        Activity invite = AppRunner.follow(main, 2000);
        invite.findViewById(HotappViewIds.rl_recmd_people).performClick();
        RecmdPeopleActivity people = (RecmdPeopleActivity) AppRunner.follow(invite, 2000);
        ListView list = (ListView) people.findViewById(HotappViewIds.lv_recmd_people);
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        list.findViewsWithText(found, "Dan", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        StrangerDetailActivity stranger = (StrangerDetailActivity) AppRunner.follow(people, 3000);
        assertEquals("Dan", ((TextView) stranger.findViewById(HotappViewIds.tv_title)).getText().toString());
        assertEquals(dan, ((ContactInfo2) stranger.getIntent().getSerializableExtra("user_info")).getUserId());
        assertTrue(StubServer.current().store().friendsOf(me).isEmpty());
        assertTrue(StubServer.current().store().messagesFor(dan).isEmpty());
    }

    @Test
    public void searchFindsAContactByNameAndOpensTheirDetail() {
        addToPhoneBook("Bob Stone", "13800000002");
        addToPhoneBook("Alice Wu", "13800000003");
        String bob = StubServer.current().store().addUser("8613800000002", "pw", "Bob");
        MainActivity main = login("13800000001", "secret1");
        tab(main, "Contact", 3000);
        tab(main, "Dial", 1000);
        main.findViewById(HotappViewIds.btn_right).performClick();
        SearchActivity search = (SearchActivity) AppRunner.follow(main, 1000);
        ((EditText) search.findViewById(HotappViewIds.et_content)).setText("Bob");
        AppRunner.follow(search, 2000);
        ListView list = (ListView) search.findViewById(HotappViewIds.lv_content);
        assertEquals(1, list.getCount());
        tapRow(list, "Bob");
        ContactDetailActivity detail = (ContactDetailActivity) AppRunner.follow(search, 2000);
        assertEquals("Bob Stone", ((TextView) detail.findViewById(HotappViewIds.tv_title)).getText().toString());
        assertEquals(bob, detail.getIntent().getStringExtra("cloudconstant_userid"));
    }
}
