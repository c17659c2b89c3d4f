package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.group.GroupCreateDetailActivity;
import cc.velroro.hotapp.group.GroupDetailActivity;
import cc.velroro.hotapp.group.GroupListActivity;
import cc.velroro.hotapp.group.GroupSettingActivity;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.LoginActivity;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.stub.StubServer;
import cc.velroro.stub.Store;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Chat groups. Users are seeded on the server (Store hooks); Alice logs in on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    private Store store;
    private String me;
    private String bob;
    private String cat;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // A person taps the screen: lists then select no row by themselves.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        store = StubServer.current().store();
        me = store.addUser("8613900000001", "secret1", "Alice");
        bob = store.addUser("8613900000002", "pw", "Bob");
        cat = store.addUser("8613900000003", "pw", "Cat");
        store.befriend(me, bob);
        store.befriend(me, cat);
    }

    @After
    public void stopServer() throws Exception {
        AppRunner.release();
        StubServer.stop();
    }

    /** Starts the app, logs in as Alice on the login screen and returns to the main screen on the given tab. */
    private MainActivity loginAndOpenTab(String tag) {
        AppRunner.start(6000);
        MainActivity main = AppRunner.find(MainActivity.class);
        tab(main, "IM");
        // Background work of an earlier test in this JVM may leave Alice stored; the app then logs
        // her in by itself at start. Otherwise "Group chat" asks a logged-out person to log in.
        if (!UserSession.hasCurrentUser(new SharedPrefsConfigStore(main))) {
            main.findViewById(HotappViewIds.btn_create_groupchat).performClick();
            ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
            LoginActivity login = (LoginActivity) AppRunner.follow(main, 2000);
            ((EditText) login.findViewById(HotappViewIds.et_phoneNumber)).setText("13900000001");
            ((EditText) login.findViewById(HotappViewIds.et_password)).setText("secret1");
            login.findViewById(HotappViewIds.btn_login).performClick();
            AppRunner.follow(login, 6000);
            main = AppRunner.find(MainActivity.class);
        }
        assertEquals(me, UserSession.getUserAccount(new SharedPrefsConfigStore(main)));
        tab(main, tag);
        return main;
    }

    private static void tab(MainActivity main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        AppRunner.idle(500);
    }

    /** The next activity the app asked to start (its screen is not opened). */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Ticks the friend rows with the given names on the chooser. */
    private static void choose(TaldazoNumberChooseActivity chooser, String... names) {
        ListView list = (ListView) chooser.findViewById(HotappViewIds.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> wanted = Arrays.asList(names);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(HotappViewIds.linkman_text);
            if (name != null && wanted.contains(name.getText().toString())) {
                row.findViewById(HotappViewIds.con_linkman_item).performClick();
            }
        }
    }

    /** A picture file as the picture picker returns it (its path). */
    private static String iconFile(Activity activity) throws Exception {
        File icon = new File(activity.getCacheDir(), "icon.png");
        Files.write(icon.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return icon.getPath();
    }

    @Test
    public void createGroupChatWithTwoFriendsAndAnIcon() throws Exception {
        MainActivity main = loginAndOpenTab("IM");
        main.findViewById(HotappViewIds.btn_create_groupchat).performClick();
        TaldazoNumberChooseActivity chooser = (TaldazoNumberChooseActivity) AppRunner.follow(main, 3000);
        choose(chooser, "Bob", "Cat");
        assertEquals("OK (2)", ((TextView) chooser.findViewById(HotappViewIds.tv_ok)).getText().toString());
        chooser.findViewById(HotappViewIds.tv_ok).performClick();
        GroupCreateDetailActivity detail = (GroupCreateDetailActivity) AppRunner.follow(chooser, 3000);
        detail.findViewById(HotappViewIds.btn_done).performClick();
        assertEquals("Enter a group name", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(HotappViewIds.et_groupName)).setText("Hikers");
        AppRunner.tap(detail, HotappViewIds.iv_icon);
        Intent pick = nextStarted();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PORTRAIT_FILE_PATH", iconFile(detail)));
        detail.findViewById(HotappViewIds.btn_done).performClick();
        AppRunner.idle(4000);
        List<String> groups = store.groupsOf(me);
        assertEquals(1, groups.size());
        assertEquals("Hikers", store.groupName(groups.get(0)));
        assertEquals(Arrays.asList(me, bob, cat), store.groupMembers(groups.get(0)));
        assertTrue(store.groupIcon(groups.get(0)).startsWith("http"));
        // The new group's chat opens next.
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groups.get(0), chat.getStringExtra("cloudconstant_id"));
        // The IM tab lists the new group with the invitation notice saved for it.
        assertTrue(AppRunner.texts(main).toString(), AppRunner.texts(main).contains("You invited Bob,Cat to the group chat"));
    }

    @Test
    public void groupListShowsGroupsSyncedFromServer() {
        String gid = store.addGroup(bob, "Runners", me, cat);
        MainActivity main = loginAndOpenTab("Contact");
        AppRunner.tap(main, HotappViewIds.rl_helper);
        GroupListActivity groups = (GroupListActivity) AppRunner.follow(main, 3000);
        assertTrue(AppRunner.texts(groups).toString(), AppRunner.texts(groups).contains("Runners  (3)"));
        ListView list = (ListView) groups.findViewById(HotappViewIds.listview);
        list.performItemClick(null, 0, 0);
        Intent chat = nextStarted();
        assertEquals(gid, chat.getStringExtra("cloudconstant_id"));
        assertEquals(3, chat.getParcelableArrayListExtra("cloudconstant_data").size());
    }

    /** From the Contact tab: the group list, the named group's chat, then the chat's group-detail button. */
    private static GroupDetailActivity openDetail(MainActivity main, String name) {
        AppRunner.tap(main, HotappViewIds.rl_helper);
        GroupListActivity groups = (GroupListActivity) AppRunner.follow(main, 3000);
        ListView list = (ListView) groups.findViewById(HotappViewIds.listview);
        int row = 0;
        while (!name.equals(((GroupInfo) list.getItemAtPosition(row)).getName())) {
            row++;
        }
        list.performItemClick(null, row, 0);
        ChatActivity chat = (ChatActivity) AppRunner.follow(groups, 3000);
        AppRunner.tap(chat, HotappViewIds.btn_group_detail);
        return (GroupDetailActivity) AppRunner.follow(chat, 3000);
    }

    /** The list position (header included) of the member with this id on the detail screen. */
    private static int rowOf(ListView list, String memberId) {
        for (int i = 1; i < list.getCount(); i++) {
            if (memberId.equals(((GroupMember) list.getItemAtPosition(i)).getMemberId())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + memberId);
    }

    @Test
    public void founderRemovesAddsMembersChangesIconAndRenamesGroup() throws Exception {
        String dan = store.addUser("8613900000004", "pw", "Dan");
        store.befriend(me, dan);
        String gid = store.addGroup(me, "Runners", bob, cat);
        GroupDetailActivity detail = openDetail(loginAndOpenTab("Contact"), "Runners");
        assertTrue(AppRunner.texts(detail).toString(), AppRunner.texts(detail).containsAll(Arrays.asList("Alice", "Bob", "Cat")));
        ListView list = (ListView) detail.findViewById(HotappViewIds.lv_content);
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, me), 0);
        assertEquals("You cannot remove yourself", ShadowToast.getTextOfLatestToast());
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, cat), 0);
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.idle(2000);
        assertEquals(Arrays.asList(me, bob), store.groupMembers(gid));

        detail.findViewById(HotappViewIds.btn_add).performClick();
        TaldazoNumberChooseActivity chooser = (TaldazoNumberChooseActivity) AppRunner.follow(detail, 3000);
        choose(chooser, "Dan");
        chooser.findViewById(HotappViewIds.tv_ok).performClick();
        AppRunner.idle(2000);
        shadowOf(detail).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        AppRunner.idle(2000);
        assertEquals(Arrays.asList(me, bob, dan), store.groupMembers(gid));

        AppRunner.tap(detail, HotappViewIds.rl_icon);
        Intent large = nextStarted();
        assertEquals("group_main_image", large.getStringExtra("image_type"));
        shadowOf(detail).receiveResult(large, Activity.RESULT_OK, new Intent().putExtra("PORTRAIT_FILE_PATH", iconFile(detail)));
        AppRunner.idle(2000);
        assertTrue(store.groupIcon(gid).startsWith("http"));

        AppRunner.tap(detail, HotappViewIds.rl_groupname);
        ((EditText) detail.findViewById(HotappViewIds.et_groupName)).setText("Trail runners");
        AppRunner.tap(detail, HotappViewIds.btn_ok);
        AppRunner.tap(detail, HotappViewIds.btn_back);
        AppRunner.idle(2000);
        assertEquals("Trail runners", store.groupName(gid));
        assertTrue(detail.isFinishing());
    }

    /** The view with this id in the newest window that has one (a popup window's buttons). */
    @SuppressWarnings("unchecked")
    private static View windowView(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        List<View> roots = (List<View>) field.get(global);
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).findViewById(id) != null) {
                return roots.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no view " + id);
    }

    @Test
    public void memberSetsAlertAndNicknameClearsHistoryAndLeaves() throws Exception {
        String gid = store.addGroup(bob, "Runners", me, cat);
        GroupDetailActivity detail = openDetail(loginAndOpenTab("Contact"), "Runners");
        AppRunner.tap(detail, HotappViewIds.rl_detail_setting);
        GroupSettingActivity setting = (GroupSettingActivity) AppRunner.follow(detail, 3000);
        assertEquals("Leave group", ((TextView) setting.findViewById(HotappViewIds.tv_delete)).getText().toString());
        CheckBox alert = (CheckBox) setting.findViewById(HotappViewIds.cb_message_notify);
        assertTrue(alert.isChecked());
        alert.performClick();
        AppRunner.idle(1500);
        assertEquals(0, store.groupNotifyFlag(gid, me));

        AppRunner.tap(setting, HotappViewIds.rl_alias);
        ((EditText) setting.findViewById(HotappViewIds.et_groupName)).setText("Ally");
        AppRunner.tap(setting, HotappViewIds.btn_ok);
        AppRunner.idle(1500);
        assertEquals("Ally", store.groupNickname(gid, me));
        assertTrue(setting.isFinishing());

        AppRunner.tap(detail, HotappViewIds.rl_detail_setting);
        setting = (GroupSettingActivity) AppRunner.follow(detail, 3000);
        AppRunner.tap(setting, HotappViewIds.rl_clear_chat_history);
        windowView(HotappViewIds.tv_ok).performClick();
        assertEquals("Chat history cleared", ShadowToast.getTextOfLatestToast());

        AppRunner.tap(setting, HotappViewIds.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.idle(2000);
        assertEquals(Arrays.asList(bob, cat), store.groupMembers(gid));
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    @Test
    public void chooserNeedsAFriendAndOneFriendOpensAPlainChat() {
        MainActivity main = loginAndOpenTab("IM");
        main.findViewById(HotappViewIds.btn_create_groupchat).performClick();
        TaldazoNumberChooseActivity chooser = (TaldazoNumberChooseActivity) AppRunner.follow(main, 3000);
        chooser.findViewById(HotappViewIds.tv_ok).performClick();
        AppRunner.idle(1000);
        assertEquals("Choose at least one friend", ShadowToast.getTextOfLatestToast());
        choose(chooser, "Bob");
        chooser.findViewById(HotappViewIds.tv_ok).performClick();
        AppRunner.idle(1000);
        Intent next = nextStarted();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(store.groupsOf(me).isEmpty());
    }

    @Test
    public void founderCannotReuseAGroupNameAndDissolvesTheGroup() {
        String runners = store.addGroup(me, "Runners", bob);
        store.addGroup(me, "Hikers", cat);
        GroupDetailActivity detail = openDetail(loginAndOpenTab("Contact"), "Runners");
        AppRunner.tap(detail, HotappViewIds.rl_groupname);
        ((EditText) detail.findViewById(HotappViewIds.et_groupName)).setText("Hikers");
        AppRunner.tap(detail, HotappViewIds.btn_ok);
        AppRunner.tap(detail, HotappViewIds.btn_back);
        assertEquals("You already have a group with this name", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        AppRunner.tap(detail, HotappViewIds.rl_detail_setting);
        GroupSettingActivity setting = (GroupSettingActivity) AppRunner.follow(detail, 3000);
        assertEquals("Dissolve group", ((TextView) setting.findViewById(HotappViewIds.tv_delete)).getText().toString());
        AppRunner.tap(setting, HotappViewIds.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.idle(2000);
        assertEquals(1, store.groupsOf(me).size());
        assertTrue(setting.isFinishing());
    }
}
