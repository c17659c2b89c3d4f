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
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.group.GroupListActivity;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.map.GetLocationActivity;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.ForwardActivity;
import cc.velroro.hotapp.ui.DialogActivity;
import cc.velroro.hotapp.ui.FeedbackActivity;
import cc.velroro.hotapp.ui.HotAppTeamDetailActivity;
import cc.velroro.hotapp.ui.LoginActivity;
import cc.velroro.hotapp.ui.SearchActivity;
import hk.taldazo.common.util.DigestUtil;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.hotapp.xmpp.SelectPicActivity;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper;
import cc.velroro.stub.Store;
import cc.velroro.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Instant messages. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    private String me, other;
    private final Map<String, Service> services = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Robolectric only records startService/bindService: the IM service is bound as Android binds it.
        Application app = RuntimeEnvironment.getApplication();
        // The app keeps its signed-in user in a static field, which would outlive the previous test.
        UserSession.clearCurrentUser(app, new SharedPrefsConfigStore(app));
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
    public void stopServer() throws Exception {
        // The app stores received messages in a batch 1.2 s after they arrive, on a thread of its
        // own that outlives the test: the clock runs on, so that no late batch lands in the next test.
        AppRunner.idle(3000);
        AppRunner.release();
        // The IM service logs out as the app's logout does, so no connection outlives this test.
        Intent bind = new Intent("cc.velroro.im.core.IConnector").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        service(bind).onStartCommand(bind.putExtra("IM_LOGOUT", true), 0, 1);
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
        return post("/imserver/notification.do", "application/x-www-form-urlencoded",
                "action=send&type=0&fileType=0&messageType=text&duration=0&senderName=Bob&sender=" + from
                + "&receiver=" + to + "&message=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** A POST to the stand-in server from another client (device "other-phone"). */
    private static String post(String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.DEFAULT_HTTP_PORT
                + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.setRequestProperty("deviceid", "other-phone");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void loggedInUserReceivesPushedMessageIntoStoreAndNotification() throws Exception {
        MainActivity main = login();
        assertTrue("XMPP session of " + me, StubServer.current().online(me));
        // With the screen off, a message for a chat that isn't open is announced in a notification.
        shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        send(other, me, "hello Ann");
        String id = StubServer.current().store().messagesFor(me).get(0).get("id");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app acknowledges what it received over HTTP (receiveType 2 = IM), after it has stored the
        // message, on a thread of its own.
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && MessageStore.getLastChatMessage(main, me, other) != null
                && StubServer.current().store().readState(id) != null, 8000);
        assertEquals("2", StubServer.current().store().readState(id));
        assertEquals("hello Ann", MessageStore.getLastChatMessage(main, me, other).getXmppMessage().getContent());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bob (1 new message)", shadowOf(n).getContentTitle().toString());
        assertEquals("hello Ann", shadowOf(n).getContentText().toString());
    }

    @Test
    public void anXgPushCopyOfAMessageReachesTheStore() throws Exception {
        MainActivity main = login();
        // The push cloud hands a copy of Bob's message to the app's XG receiver.
        main.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(main.getPackageName())
                .putExtra("custom_content", "{\"messageid\":\"m-77\",\"sender\":\"" + other + "\",\"receiver\":\""
                        + me + "\",\"type\":\"0\",\"fileType\":\"0\",\"messageType\":\"text\",\"senderName\":\"Bob\","
                        + "\"message\":\"pushed hello\"}"));
        await(() -> MessageStore.getLastChatMessage(main, me, other) != null, 8000);
        assertEquals("pushed hello", MessageStore.getLastChatMessage(main, me, other).getXmppMessage().getContent());
    }

    @Test
    public void theAppLogsInAgainWhenThePushServerComesBack() throws Exception {
        MainActivity main = login();
        // The push server goes away; the app's first try to log in again is refused.
        java.lang.reflect.Field xmpp = StubServer.class.getDeclaredField("xmpp");
        xmpp.setAccessible(true);
        java.lang.reflect.Method stop = xmpp.getType().getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(xmpp.get(StubServer.current()));
        await(() -> false, 3000);
        send(other, me, "are you back?");
        StubServer.current().startXmpp();
        // The app tries again 20 seconds later and gets what Bob sent meanwhile.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
        await(() -> MessageStore.getLastChatMessage(main, me, other) != null, 10000);
        assertEquals("are you back?", MessageStore.getLastChatMessage(main, me, other).getXmppMessage().getContent());
    }

    /** Logs in, receives a message from Bob and shows the IM tab's conversation list. */
    private ListView conversations(MainActivity main) throws Exception {
        send(other, me, "hello Ann");
        await(() -> MessageStore.getLastChatMessage(main, me, other) != null, 8000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("IM");
        await(() -> main.findViewById(HotappViewIds.lv_im_log) != null
                && ((ListView) main.findViewById(HotappViewIds.lv_im_log)).getCount() > 1, 5000);
        return (ListView) main.findViewById(HotappViewIds.lv_im_log);
    }

    private static String rowText(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void conversationListShowsTheChatAndDeletesIt() throws Exception {
        MainActivity main = login();
        ListView list = conversations(main);
        assertEquals(2, list.getCount());
        assertEquals("hello Ann", rowText(list, HotappViewIds.tv_content));
        // Connected: the title shows the tab name (tip_connecting / tip_unconnected otherwise).
        assertEquals("Messages", ((TextView) main.findViewById(HotappViewIds.tv_title)).getText().toString());
        // Long press -> "Delete this chat".
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Delete this chat", ((Button) popup.findViewById(HotappViewIds.btn_1)).getText().toString());
        popup.findViewById(HotappViewIds.btn_1).performClick();
        await(() -> list.getCount() == 1, 5000);
        assertEquals(1, list.getCount());
        assertEquals(null, MessageStore.getLastChatMessage(main, me, other));
        // "Delete all chats" empties the list of two others.
        String cat = StubServer.current().store().addUser("8613900000003", "pw", "Cat");
        String dan = StubServer.current().store().addUser("8613900000004", "pw", "Dan");
        send(cat, me, "hi from Cat");
        send(dan, me, "hi from Dan");
        await(() -> list.getCount() == 3, 8000);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.btn_2).performClick();
        await(() -> list.getCount() == 1, 5000);
        assertEquals(1, list.getCount());
        assertEquals(null, MessageStore.getLastChatMessage(main, me, cat));
    }

    /** Opens the chat with Bob from the conversation list, as a person taps its row. */
    private ChatActivity openChat(MainActivity main) throws Exception {
        ListView list = conversations(main);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        return (ChatActivity) AppRunner.follow(main, 2000);
    }

    /** The shown view whose text is text. */
    private static View shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with this id in the same list row as the given view. */
    private static View inRow(View view, int id) {
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** Long-presses a message bubble and picks the popup menu's button. */
    private static void messageMenu(ChatActivity chat, String text, int button) {
        ((View) shown(chat.getWindow().getDecorView(), text).getParent()).performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(button).performClick();
        AppRunner.idle(1000);
    }

    @Test
    public void copyAndDeleteAMessage() throws Exception {
        MainActivity main = login();
        ChatActivity chat = openChat(main);
        messageMenu(chat, "hello Ann", HotappViewIds.btn_2);
        assertEquals("hello Ann", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        messageMenu(chat, "hello Ann", HotappViewIds.btn_1);
        assertTrue(!AppRunner.texts(chat).contains("hello Ann"));
        await(() -> MessageStore.getLastChatMessage(main, me, other) == null, 3000);
        assertEquals(null, MessageStore.getLastChatMessage(main, me, other));
    }

    @Test
    public void forwardAMessageToARecentChat() throws Exception {
        ChatActivity chat = openChat(login());
        messageMenu(chat, "hello Ann", HotappViewIds.btn_3);
        chat.findViewById(HotappViewIds.cb_forward).performClick();
        chat.findViewById(HotappViewIds.tv_forward).performClick();
        Intent forward = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ForwardActivity picker = (ForwardActivity) AppRunner.follow(chat, 3000);
        ListView recent = (ListView) picker.findViewById(HotappViewIds.lv);
        int row = recent.getHeaderViewsCount();
        recent.performItemClick(recent.getAdapter().getView(row, null, recent), row, 0);
        assertEquals("Send to", ((TextView) ShadowDialog.getLatestDialog().findViewById(HotappViewIds.tv_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        shadowOf(chat).receiveResult(forward, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> !StubServer.current().store().messagesFor(other).isEmpty(), 8000);
        assertEquals("hello Ann", StubServer.current().store().messagesFor(other).get(0).get("message"));
    }

    @Test
    public void strangersFriendRequestIsAcceptedInTheChat() throws Exception {
        ChatActivity chat = chatWithAFriendRequest();
        chat.findViewById(HotappViewIds.tv_right).performClick();
        await(() -> StubServer.current().store().friendsOf(me).contains(other)
                && !StubServer.current().store().messagesFor(other).isEmpty(), 8000);
        assertEquals("#Accept#", StubServer.current().store().messagesFor(other).get(0).get("message"));
        // both sides list each other on the server
        assertEquals(List.of(other), StubServer.current().store().friendsOf(me));
        assertEquals(List.of(me), StubServer.current().store().friendsOf(other));
    }

    @Test
    public void aFriendRequestDeniedInTheChatLeavesAStranger() throws Exception {
        ChatActivity chat = chatWithAFriendRequest();
        chat.findViewById(HotappViewIds.tv_left).performClick();
        await(() -> !StubServer.current().store().messagesFor(other).isEmpty(), 8000);
        assertEquals("#Deny#", StubServer.current().store().messagesFor(other).get(0).get("message"));
        assertTrue(StubServer.current().store().friendsOf(me).isEmpty());
        // The bar offers the stranger's actions again.
        assertEquals("Add", ((TextView) chat.findViewById(HotappViewIds.tv_right)).getText().toString());
    }

    /** Bob, a stranger, asks Ann to be friends; Ann opens his chat from the IM tab. */
    private ChatActivity chatWithAFriendRequest() throws Exception {
        MainActivity main = login();
        post("/imserver/notification.do", "application/x-www-form-urlencoded",
                "action=send&type=4&title=&fileType=0&messageType=text&duration=0&senderName=Bob&sender=" + other
                + "&receiver=" + me + "&message=" + URLEncoder.encode("#Request#I am Bob", "UTF-8"));
        await(() -> MessageStore.getPendingRequestInfo(main, other, me) != null, 8000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("IM");
        await(() -> main.findViewById(HotappViewIds.lv_im_log) != null
                && ((ListView) main.findViewById(HotappViewIds.lv_im_log)).getCount() > 1, 5000);
        ListView list = (ListView) main.findViewById(HotappViewIds.lv_im_log);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        ChatActivity chat = (ChatActivity) AppRunner.follow(main, 3000);
        assertEquals("Bob sent you a friend request\n I am Bob",
                ((TextView) chat.findViewById(HotappViewIds.tv_friend_tip)).getText().toString());
        return chat;
    }

    @Test
    public void aMessageThatFailedIsResentOnRequest() throws Exception {
        ChatActivity chat = openChat(login());
        // The server can't be reached while the text goes out.
        java.lang.reflect.Field http = StubServer.class.getDeclaredField("http");
        http.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) http.get(StubServer.current())).stop(0);
        ((EditText) chat.findViewById(HotappViewIds.et_sendmessage)).setText("are you there?");
        chat.findViewById(HotappViewIds.btn_send).performClick();
        await(() -> shown(chat.findViewById(HotappViewIds.listview), "are you there?") != null
                && inRow(shown(chat.findViewById(HotappViewIds.listview), "are you there?"), HotappViewIds.iv_warning).isShown(), 8000);
        StubServer.current().startHttp();
        inRow(shown(chat.findViewById(HotappViewIds.listview), "are you there?"), HotappViewIds.iv_warning).performClick();
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        await(() -> !StubServer.current().store().messagesFor(other).isEmpty(), 8000);
        assertEquals("are you there?", StubServer.current().store().messagesFor(other).get(0).get("message"));
    }

    @Test
    public void groupChangesPushedByTheServerReachTheApp() throws Exception {
        Store store = StubServer.current().store();
        String cat = store.addUser("8613900000003", "pw", "Cat");
        String dan = store.addUser("8613900000004", "pw", "Dan");
        String gid = store.addGroup(other, "Runners", me, cat);
        MainActivity main = login();
        // The Contact tab's groups row syncs Ann's groups from the server.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Contact");
        AppRunner.idle(500);
        AppRunner.tap(main, HotappViewIds.rl_helper);
        GroupListActivity groups = (GroupListActivity) AppRunner.follow(main, 3000);
        assertEquals(3, GroupContactsDao.getGroupMembers(main, gid).size());
        // Bob adds Dan, then removes Ann, from his own phone.
        post("/Application/social/confgroup/addgroupmember.do", "application/json; charset=UTF-8", "{\"userid\":\""
                + other + "\",\"group_id\":\"" + gid + "\",\"member\":[{\"id\":\"" + dan + "\"}]}");
        await(() -> GroupContactsDao.getGroupMembers(main, gid).size() == 4, 8000);
        assertEquals(4, GroupContactsDao.getGroupMembers(main, gid).size());
        post("/Application/social/confgroup/groupquit.do", "application/json; charset=UTF-8", "{\"userid\":\""
                + other + "\",\"group_id\":\"" + gid + "\",\"delete_userlist\":\"" + me + "\"}");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("IM");
        await(() -> AppRunner.texts(main).toString().contains("You were removed from the group"), 8000);
        assertTrue(AppRunner.texts(main).toString(), AppRunner.texts(main).toString().contains("You were removed from the group"));
        ((ListView) groups.findViewById(HotappViewIds.listview)).performItemClick(null, 0, 0);
        ChatActivity chat = (ChatActivity) AppRunner.follow(groups, 3000);
        AppRunner.tap(chat, HotappViewIds.btn_group_detail);
        assertEquals("You have been removed from this group", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDraftIsKeptWhenTheChatIsLeft() throws Exception {
        MainActivity main = login();
        ListView list = conversations(main);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ((EditText) chat.get().findViewById(HotappViewIds.et_sendmessage)).setText("see you at");
        chat.pause().stop().destroy();
        await(() -> "see you at".equals(rowText(list, HotappViewIds.tv_content)), 5000);
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(HotappViewIds.tv_draft).getVisibility() == View.VISIBLE);
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("see you at", ((EditText) again.findViewById(HotappViewIds.et_sendmessage)).getText().toString());
    }

    @Test
    public void olderMessagesShowWhenPagingBack() throws Exception {
        MainActivity main = login();
        ChatActivity chat = openChat(main);
        // Bob's lines come one after another, each stored before the next is sent.
        for (int i = 1; i <= 14; i++) {
            String line = "line " + i;
            send(other, me, line);
            await(() -> line.equals(MessageStore.getLastChatMessage(main, me, other).getXmppMessage().getContent()), 8000);
        }
        ListView rows = (ListView) chat.findViewById(HotappViewIds.listview);
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 15, 10000);
        // Opened again, the chat shows the newest page of 12; pulling the list down loads the older 3.
        ChatActivity again = (ChatActivity) AppRunner.open(chat.getIntent());
        ListView page = (ListView) again.findViewById(HotappViewIds.listview);
        await(() -> page.getAdapter() != null && page.getAdapter().getCount() - page.getHeaderViewsCount() == 12, 5000);
        assertEquals(12, page.getAdapter().getCount() - page.getHeaderViewsCount());
        again.onRefresh();
        await(() -> page.getAdapter().getCount() - page.getHeaderViewsCount() == 15, 5000);
        assertEquals(15, page.getAdapter().getCount() - page.getHeaderViewsCount());
    }

    @Test
    public void openChatReadHistorySendAndReceive() throws Exception {
        ChatActivity chat = openChat(login());
        assertTrue(AppRunner.texts(chat).contains("hello Ann"));
        ((EditText) chat.findViewById(HotappViewIds.et_sendmessage)).setText("hi Bob [401]");
        chat.findViewById(HotappViewIds.btn_send).performClick();
        await(() -> !StubServer.current().store().messagesFor(other).isEmpty(), 8000);
        assertEquals("hi Bob [401]", StubServer.current().store().messagesFor(other).get(0).get("message"));
        send(other, me, "how are you?");
        await(() -> AppRunner.texts(chat).contains("how are you?"), 8000);
        assertTrue(AppRunner.texts(chat).contains("how are you?"));
    }

    @Test
    public void theEmojiPanelSendsAFace() throws Exception {
        ChatActivity chat = openChat(login());
        AppRunner.tap(chat, HotappViewIds.tv_smile);
        AppRunner.tap(chat, HotappViewIds.btn_new_year_expression);
        // A tap on the pager lays the panel out again, with the new tab's faces.
        AppRunner.tap(chat, HotappViewIds.viewpager);
        GridView faces = (GridView) ((ViewGroup) chat.findViewById(HotappViewIds.viewpager)).getChildAt(0);
        assertTrue(faces.getChildAt(1).isShown());
        faces.performItemClick(faces.getChildAt(1), 1, faces.getItemIdAtPosition(1));
        await(() -> !StubServer.current().store().messagesFor(other).isEmpty(), 8000);
        assertEquals("[401]", StubServer.current().store().messagesFor(other).get(0).get("message"));
        assertEquals("expression", StubServer.current().store().messagesFor(other).get(0).get("messageType"));
    }

    @Test
    public void loginOnAnotherDeviceLogsThisOneOut() throws Exception {
        MainActivity main = login();
        String pwd = DigestUtil.digest(DigestUtil.digest("secret1"));
        post("/Auth/account/confirmInfo.do", "application/json; charset=UTF-8",
                "{\"telnumber\":\"8613900000001\",\"pwd\":\"" + pwd + "\"}");
        await(() -> AppRunner.opened.stream().anyMatch(a -> a instanceof DialogActivity)
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);
        DialogActivity dialog = (DialogActivity) AppRunner.follow(main, 1000);
        assertEquals("Logged out", ((TextView) dialog.findViewById(HotappViewIds.tv_text)).getText().toString());
        // The signed-in user is gone from the app's preferences.
        assertEquals(null, new SharedPrefsConfigStore(main).getLoginUser());
        // OK opens the login screen, marked as logged in elsewhere.
        dialog.findViewById(HotappViewIds.btn_right).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login_other_place", false));
        await(() -> !StubServer.current().online(me), 5000);
        assertTrue(!StubServer.current().online(me));
    }

    @Test
    public void searchFindsTheChatByItsMessage() throws Exception {
        MainActivity main = login();
        send(other, me, "hello Ann");
        await(() -> MessageStore.getLastChatMessage(main, me, other) != null, 8000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Dial");
        AppRunner.idle(500);
        main.findViewById(HotappViewIds.btn_right).performClick();
        SearchActivity search = (SearchActivity) AppRunner.follow(main, 1000);
        ((EditText) search.findViewById(HotappViewIds.et_content)).setText("hello");
        ListView list = (ListView) search.findViewById(HotappViewIds.lv_content);
        await(() -> list.getCount() > 0, 5000);
        assertTrue(AppRunner.texts(search).contains("hello Ann"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivity chat = (ChatActivity) AppRunner.follow(search, 2000);
        assertEquals(other, chat.getChatTargetId());
    }

    @Test
    public void feedbackChatWithTheTeamAndTeamPage() throws Exception {
        MainActivity main = login();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("More");
        AppRunner.idle(500);
        main.findViewById(HotappViewIds.rl_feed_back).performClick();
        ChatActivity chat = (ChatActivity) AppRunner.follow(main, 2000);
        assertEquals("HotApp team", ((TextView) chat.findViewById(HotappViewIds.tv_chat_title)).getText().toString());
        ((EditText) chat.findViewById(HotappViewIds.et_sendmessage)).setText("The app is great");
        chat.findViewById(HotappViewIds.btn_send).performClick();
        await(() -> !StubServer.current().store().messagesFor(Store.TEAM_ID).isEmpty(), 8000);
        Map<String, String> feedback = StubServer.current().store().messagesFor(Store.TEAM_ID).get(0);
        assertEquals(me, feedback.get("sender"));
        assertEquals("The app is great", feedback.get("message"));
        // The header button opens the team page, whose bottom bar opens the chat again.
        chat.findViewById(HotappViewIds.btn_chat_contactdetail).performClick();
        HotAppTeamDetailActivity team = (HotAppTeamDetailActivity) AppRunner.follow(chat, 1000);
        team.findViewById(HotappViewIds.rl_bottom).performClick();
        assertEquals(Store.TEAM_ID, ((ChatActivity) AppRunner.follow(team, 1000)).getChatTargetId());
    }

    /** Hands a started intent to the open activity, as FLAG_ACTIVITY_REORDER_TO_FRONT brings it back. */
    private static void deliver(Activity open, Intent intent) throws Exception {
        java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(open, intent);
    }

    @Test
    public void theWrittenFeedbackFormReachesTheServer() throws Exception {
        login();
        // Nothing in the app opens the form; the host starts it as its manifest allows.
        Activity form = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        form.findViewById(HotappViewIds.tv_send).performClick();
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(HotappViewIds.et_text)).setText("More stickers please");
        assertEquals("1004", ((TextView) form.findViewById(HotappViewIds.tv_remaining_text)).getText().toString());
        form.findViewById(HotappViewIds.tv_send).performClick();
        AppRunner.follow(form, 3000);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(me, StubServer.current().store().feedback().get(0).getString("userid"));
        assertEquals("More stickers please", StubServer.current().store().feedback().get(0).getString("content"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void pickAPlaceAndSendItAsALocation() throws Exception {
        ChatActivity chat = openChat(login());
        chat.findViewById(HotappViewIds.chatting_plus_btn).performClick();
        AppRunner.idle(300);
        chat.findViewById(HotappViewIds.tv_send_location).performClick();
        GetLocationActivity pick = (GetLocationActivity) AppRunner.follow(chat, 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) pick.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.1);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        AppRunner.idle(1000);
        pick.findViewById(HotappViewIds.bt_send).performClick();
        deliver(chat, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        await(() -> !StubServer.current().store().messagesFor(other).isEmpty(), 8000);
        Map<String, String> sent = StubServer.current().store().messagesFor(other).get(0);
        assertEquals("location", sent.get("messageType"));
        assertTrue(sent.get("message"), sent.get("message").startsWith("22.5|114.1|"));
    }

    @Test
    public void aReceivedLocationOpensInAMapApp() throws Exception {
        ChatActivity chat = openChat(login());
        post("/imserver/notification.do", "application/x-www-form-urlencoded",
                "action=send&type=0&title=&fileType=0&messageType=location&duration=0&senderName=Bob&sender=" + other
                + "&receiver=" + me + "&message=" + URLEncoder.encode("22.5|114.1|Harbour", "UTF-8"));
        await(() -> shown(chat.getWindow().getDecorView(), "Harbour") != null, 8000);
        ((View) shown(chat.getWindow().getDecorView(), "Harbour").getParent())
                .findViewById(HotappViewIds.iv_location).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().contains("location=22.5,114.1"));
    }

    @Test
    public void takeAPhotoAndSendIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = openChat(login());
        chat.findViewById(HotappViewIds.chatting_plus_btn).performClick();
        AppRunner.idle(300);
        chat.findViewById(HotappViewIds.tv_image).performClick();
        SelectPicActivity pick = (SelectPicActivity) AppRunner.follow(chat, 1000);
        // A camera app is installed; it writes the picture where the app asks.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        pick.findViewById(HotappViewIds.btn_take_photo).performClick();
        Intent shot = shadowOf(pick).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", new java.io.File(out.getPath()));
        shadowOf(pick).receiveResult(shot, Activity.RESULT_OK, null);
        // The preview offers the photo; Done returns it.
        Intent previewIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(app).getNextStartedActivity();
        Activity preview = AppRunner.open(previewIntent);
        preview.findViewById(HotappViewIds.btn_done).performClick();
        shadowOf(pick).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        deliver(chat, shadowOf(app).getNextStartedActivity());
        await(() -> !StubServer.current().store().messagesFor(other).isEmpty(), 10000);
        Map<String, String> sent = StubServer.current().store().messagesFor(other).get(0);
        assertEquals("1", sent.get("fileType"));
        assertTrue(sent.get("file"), sent.get("file").contains("/files/"));
        // Tapping the sent photo shows it full screen.
        ListView rows = (ListView) chat.findViewById(HotappViewIds.listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View photo = rows.getChildAt(i).findViewById(HotappViewIds.iv_chatimg);
            if (photo != null && photo.isShown()) {
                photo.performClick();
            }
        }
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals("cc.velroro.hotapp.ui.ImagePreviewActivity", full.getComponent().getClassName());
    }

    @Test
    public void holdToTalkSendsASpeexVoiceMessage() throws Exception {
        // A microphone gives its frames in real time (160 samples at 8 kHz every 20 ms).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        ChatActivity chat = openChat(login());
        chat.findViewById(HotappViewIds.chatting_voice_btn).performClick();
        View talk = chat.findViewById(HotappViewIds.btn_yuyin);
        long down = android.os.SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppRunner.idle(2000);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        await(() -> !StubServer.current().store().messagesFor(other).isEmpty(), 10000);
        Map<String, String> sent = StubServer.current().store().messagesFor(other).get(0);
        assertEquals("2", sent.get("fileType"));
        assertEquals("2", sent.get("duration"));
        assertTrue(sent.get("file"), sent.get("file").endsWith(".spx"));
        // Bob sends the recording back: tapping it downloads the file, plays it and marks it played.
        post("/imserver/notification.do", "application/x-www-form-urlencoded",
                "action=send&type=0&title=&fileType=2&messageType=text&duration=3&senderName=Bob&sender=" + other
                + "&receiver=" + me + "&file=" + URLEncoder.encode(sent.get("file"), "UTF-8"));
        await(() -> shown(chat.getWindow().getDecorView(), "3''") != null, 8000);
        View bubble = inRow(shown(chat.getWindow().getDecorView(), "3''"), HotappViewIds.ll_voice);
        assertTrue(bubble.findViewById(HotappViewIds.formclient_row_voice).isShown() && shown(bubble, "3''").isShown());
        bubble.performClick();
        XMPPMessageWapper voice = (XMPPMessageWapper) bubble.getTag(HotappViewIds.tv_chatcontent);
        await(() -> voice.isAudioPlayed() && voice.getMediaPath() != null, 15000);
        assertTrue(voice.isAudioPlayed());
        assertEquals(new java.io.File(sent.get("message")).length(), new java.io.File(voice.getMediaPath()).length());
    }

    @Test
    public void shortPressOrSlideUpSendsNoVoice() throws Exception {
        ChatActivity chat = openChat(login());
        chat.findViewById(HotappViewIds.chatting_voice_btn).performClick();
        View talk = chat.findViewById(HotappViewIds.btn_yuyin);
        long down = android.os.SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppRunner.idle(300);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(HotappViewIds.tv_text);
        assertEquals("Too short to send", tip.getText().toString());
        // A long hold that slides above the button is cancelled too.
        AppRunner.idle(1500);
        down = android.os.SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 10, -50, 0));
        assertEquals("Release to cancel", tip.getText().toString());
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 10, -50, 0));
        AppRunner.idle(3000);
        assertTrue(StubServer.current().store().messagesFor(other).isEmpty());
    }

    /** The device's media scanner, which Android asks about a camera's file:// output. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
