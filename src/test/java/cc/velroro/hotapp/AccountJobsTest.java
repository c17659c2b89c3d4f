package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.FindPasswordActivity;
import cc.velroro.hotapp.ui.InternationalCodeActivity;
import cc.velroro.hotapp.ui.LoginActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.ui.ViewLargerImageActivity;
import cc.velroro.stub.StubServer;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Account and profile, through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String PHONE = "13800001111";
    private static final String PASSWORD = "secret12";
    private final Map<String, Service> services = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        forgetUser();
        // Robolectric only records bindService: the IM service is bound as Android binds it.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("cc.velroro.im.core.IConnector").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, cc.velroro.im.core.ConnectorService.class), service(bind).onBind(bind));
    }

    @After
    public void stopServer() throws Exception {
        AppRunner.release();
        StubServer.stop();
        forgetUser();
    }

    /**
     * A new process: no stored or remembered user. UserSession's memory outlives a test, and the
     * services a test leaves running would put their stored user back into it.
     */
    private static void forgetUser() throws Exception {
        new SharedPrefsConfigStore(RuntimeEnvironment.getApplication()).setLoginUser(null);
        java.lang.reflect.Field f = UserSession.class.getDeclaredField("currentUser");
        f.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicReference<?>) f.get(null)).set(null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        return AppRunner.follow(a, 3000);
    }

    /** Starts the app and clicks a button of the IM tab (not logged in: login and register). */
    private static Activity openImTabButton(int id) {
        AppRunner.start(6000);
        MainActivity main = AppRunner.find(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("IM");
        AppRunner.idle(200);
        assertTrue("a person sees the button", main.findViewById(id).isShown());
        return click(main, id);
    }

    /** From the IM tab's register button, through the three register pages; returns the screen reached. */
    private static Activity register(String phone, String name, String password) throws Exception {
        Activity reg = openImTabButton(HotappViewIds.bt_registr);
        type(reg, HotappViewIds.et_phonenum, phone);
        click(reg, HotappViewIds.btn_get_verificationcode_sms);
        type(reg, HotappViewIds.et_verificationcode, StubServer.current().lastCode("86" + phone));
        click(reg, HotappViewIds.btn_submit_verificationcode);
        pickPhoto(reg, click(reg, HotappViewIds.iv_register_photo));
        type(reg, HotappViewIds.et_name, name);
        ((RadioButton) reg.findViewById(HotappViewIds.register_rb_female)).setChecked(true);
        type(reg, HotappViewIds.et_pwd_1, password);
        type(reg, HotappViewIds.et_pwd_2, password);
        return click(reg, HotappViewIds.btn_submit_password);
    }

    /** The login screen, from the IM tab's login button. */
    private static Activity openLogin() {
        return openImTabButton(HotappViewIds.bt_login);
    }

    /** Logs in on the login screen with country code 86, number and password; returns the screen reached. */
    private static Activity login(String phone, String password) {
        Activity login = openLogin();
        type(login, HotappViewIds.et_phoneNumber, phone);
        type(login, HotappViewIds.et_password, password);
        return click(login, HotappViewIds.btn_login);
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

    /** Lets the app work for up to ms, starting and stopping its services as Android would, until done holds. */
    private void await(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppRunner.idle(100);
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                service(i).onStartCommand(i, 0, 1);
            }
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
                Service stopped = services.remove(i.getComponent().getClassName());
                if (stopped != null) {
                    stopped.onDestroy();
                }
            }
        }
    }

    private static String currentUserId(Activity a) {
        return UserSession.getUserAccount(new SharedPrefsConfigStore(a));
    }

    @Test
    public void loginWithPhoneAndPasswordOpensMainAndConnectsIm() {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        Activity end = login(PHONE, PASSWORD);
        assertTrue(end instanceof MainActivity);
        assertEquals(userid, currentUserId(end));
        ((TabHost) end.findViewById(android.R.id.tabhost)).setCurrentTabByTag("IM");
        AppRunner.idle(200);
        assertFalse(end.findViewById(HotappViewIds.bt_login).isShown());
        await(() -> StubServer.current().online(userid), 15000);
        assertTrue(StubServer.current().online(userid));
    }

    @Test
    public void storedUserIsLoggedInAgainAtStart() {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        User stored = new User();
        stored.setUserid(userid);
        stored.setPassword(PASSWORD);
        stored.setNewCode("86");
        stored.setUserNumber("86" + PHONE);
        new SharedPrefsConfigStore(RuntimeEnvironment.getApplication()).setLoginUser(stored);
        AppRunner.start(6000);
        SharedPrefsConfigStore prefs = new SharedPrefsConfigStore(AppRunner.find(MainActivity.class));
        await(() -> StubServer.current().online(userid) && prefs.getLoginUser().getLoginToken() != null, 15000);
        assertTrue(StubServer.current().online(userid));
        assertEquals("Bob", prefs.getLoginUser().getName());
        // The stored user is kept encrypted.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0)
                .getString("configuration_lastloginuser", "").contains(PASSWORD));
    }

    @Test
    public void loginMistakesGetTheCodesMessages() {
        StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        Activity end = login(PHONE, "wrong1");
        assertTrue(end instanceof LoginActivity);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        type(end, HotappViewIds.et_phoneNumber, "");
        click(end, HotappViewIds.btn_login);
        assertEquals(end.getString(StringResourceIds.mobilenumber_request), ShadowToast.getTextOfLatestToast());
        assertEquals(null, currentUserId(end));
    }

    /** The More tab's settings row. */
    private static Activity openSettings(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("More");
        AppRunner.idle(200);
        return click(main, HotappViewIds.rl_setting);
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndOpensLogin() {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        MainActivity main = (MainActivity) login(PHONE, PASSWORD);
        await(() -> StubServer.current().online(userid), 15000);
        Activity settings = openSettings(main);
        click(settings, HotappViewIds.rl_log_out);
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        Activity end = AppRunner.follow(settings, 4000);
        await(() -> !StubServer.current().online(userid), 8000);
        assertTrue(end instanceof LoginActivity);
        assertEquals(null, currentUserId(end));
        assertFalse(StubServer.current().online(userid));
    }

    @Test
    public void forgottenPasswordIsResetWithAVoiceCodeAndLogsIn() {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        Activity login = openLogin();
        type(login, HotappViewIds.et_phoneNumber, PHONE);
        Activity find = click(login, HotappViewIds.tv_find_pwd);
        assertTrue(find instanceof FindPasswordActivity);
        // A voice code this time: the app asks before it has the server call.
        click(find, HotappViewIds.btn_get_verificationcode_voice);
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.follow(find, 2000);
        type(find, HotappViewIds.et_verificationcode, StubServer.current().lastCode("86" + PHONE));
        click(find, HotappViewIds.btn_submit_verificationcode);
        type(find, HotappViewIds.et_pwd_1, "newpass1");
        type(find, HotappViewIds.et_pwd_2, "newpass1");
        Activity end = click(find, HotappViewIds.btn_submit_password);
        assertTrue(StubServer.current().store().passwordIs(userid, "newpass1"));
        assertTrue(end instanceof MainActivity);
        assertEquals(userid, currentUserId(end));
    }

    @Test
    public void passwordIsChangedFromSettings() {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        Activity modify = click(openSettings((MainActivity) login(PHONE, PASSWORD)), HotappViewIds.rl_change_password);
        String shown = ((TextView) modify.findViewById(HotappViewIds.tv_verificationcode)).getText().toString();
        type(modify, HotappViewIds.et_valication_code, shown);
        type(modify, HotappViewIds.et_original_pwd, "notmine1");
        type(modify, HotappViewIds.et_new_pwd, "newpass1");
        click(modify, HotappViewIds.btn_submit);
        assertEquals(modify.getString(StringResourceIds.original_pwd_wrong), ShadowToast.getTextOfLatestToast());
        type(modify, HotappViewIds.et_original_pwd, PASSWORD);
        click(modify, HotappViewIds.btn_submit);
        assertTrue(StubServer.current().store().passwordIs(userid, "newpass1"));
        assertTrue(modify.isFinishing());
        assertEquals("newpass1", UserSession.getCurrentUser(new SharedPrefsConfigStore(modify)).getPassword());
    }

    @Test
    public void loginWithAppNumberAndPassword() {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        Activity number = click(openLogin(), HotappViewIds.tv_login_hotno);
        type(number, HotappViewIds.et_no, userid);
        type(number, HotappViewIds.et_password, PASSWORD);
        Activity end = click(number, HotappViewIds.btn_login);
        assertTrue(end instanceof MainActivity);
        assertEquals(userid, currentUserId(end));
    }

    @Test
    public void countryCodeIsPickedBySearchOnTheLoginScreen() {
        Activity login = openLogin();
        Activity codes = click(login, HotappViewIds.tv_code);
        assertTrue(codes instanceof InternationalCodeActivity);
        type(codes, HotappViewIds.contact_autotextview, "Spain");
        AppRunner.follow(codes, 2000);
        ListView list = (ListView) codes.findViewById(HotappViewIds.listview);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 0);
        assertTrue(codes.isFinishing());
        shadowOf(login).receiveResult(codes.getIntent(), shadowOf(codes).getResultCode(),
                shadowOf(codes).getResultIntent());
        assertEquals("+34", ((TextView) login.findViewById(HotappViewIds.tv_code)).getText().toString());
        assertEquals("Spain", ((TextView) login.findViewById(HotappViewIds.tv_country)).getText().toString());
    }

    /** The own profile, from the More tab's header row. */
    private static Activity openProfile(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("More");
        AppRunner.idle(200);
        return click(main, HotappViewIds.rl_head);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsServerDataAndEditsGenderBirthdayAndStatus() {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        Activity profile = openProfile((MainActivity) login(PHONE, PASSWORD));
        assertTrue(profile instanceof UserInfoActivity);
        assertEquals("Bob", text(profile, HotappViewIds.tv_name_value));
        assertEquals("China", text(profile, HotappViewIds.tv_region_value));
        click(profile, HotappViewIds.rl_sex);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(HotappViewIds.btn_1).performClick();
        click(profile, HotappViewIds.rl_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.follow(profile, 2000);
        assertEquals("female", StubServer.current().store().profileOf(userid, "gender"));
        assertEquals("1990-5-17", StubServer.current().store().profileOf(userid, "birthday"));
        assertEquals("Female", text(profile, HotappViewIds.tv_sex_value));
        assertEquals("1990-5-17", text(profile, HotappViewIds.tv_birth_value));
        Activity edit = click(profile, HotappViewIds.rl_what_s_up);
        type(edit, HotappViewIds.et_state, "Out hiking");
        click(edit, HotappViewIds.btn_right);
        assertTrue(edit.isFinishing());
        assertEquals("Out hiking", StubServer.current().store().profileOf(userid, "note"));
        // The job: a profession from the server's list plus a free text.
        edit = click(profile, HotappViewIds.rl_userInfo_job);
        ListView professions = (ListView) edit.findViewById(HotappViewIds.lv_select);
        assertEquals("Education", ((java.util.Map<?, ?>) professions.getAdapter().getItem(1)).get("name"));
        professions.getAdapter().getView(1, null, professions).findViewById(HotappViewIds.rl_select).performClick();
        type(edit, HotappViewIds.et_job, "Teacher");
        click(edit, HotappViewIds.btn_right);
        assertEquals("2##Teacher", StubServer.current().store().profileOf(userid, "profession"));
    }

    @Test
    public void removingAHobbyKeepsTheOtherHobbies() {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        Activity profile = openProfile((MainActivity) login(PHONE, PASSWORD));
        Activity edit = click(profile, HotappViewIds.rl_userInfo_hobby);
        for (String hobby : new String[] {"Music", "Folk Music", "Art"}) {
            edit.findViewById(HotappViewIds.rl_hobbyOrTopic).performClick();
            type(edit, HotappViewIds.et_editName, hobby);
            click(edit, HotappViewIds.btn_right);
        }
        assertEquals("Music##Folk Music##Art", StubServer.current().store().profileOf(userid, "hobby"));
        ListView hobbies = (ListView) edit.findViewById(HotappViewIds.lv_hobbyOrTopic);
        hobbies.performItemClick(hobbies.getAdapter().getView(0, null, hobbies), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.tv_ok).performClick();
        AppRunner.follow(edit, 2000);
        assertEquals("Folk Music##Art", StubServer.current().store().profileOf(userid, "hobby"));
    }

    /**
     * On the photo picker that host opened: picks a photo from the gallery and lets the crop step
     * write it, answering both as the host's gallery would; hands the picker's result to host.
     */
    private static File pickPhoto(Activity host, Activity pick) throws Exception {
        File photo = new File(pick.getCacheDir(), "me.png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        pick.findViewById(HotappViewIds.btn_pick_photo).performClick();
        AppRunner.idle(300);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRunner.idle(300);
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.copy(photo.toPath(), out.toPath());
        shadowOf(pick).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(pick.isFinishing());
        shadowOf(host).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        return photo;
    }

    @Test
    public void largeAvatarIsReplacedWithAPickedCroppedPhoto() throws Exception {
        String userid = StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        MainActivity main = (MainActivity) login(PHONE, PASSWORD);
        Activity profile = openProfile(main);
        Activity large = click(profile, HotappViewIds.rl_icon);
        assertTrue(large instanceof ViewLargerImageActivity);
        File photo = pickPhoto(large, click(large, HotappViewIds.tv_replace));
        AppRunner.follow(large, 3000);
        String icon = StubServer.current().store().profileOf(userid, "iconurl");
        assertTrue(icon, icon.startsWith("http"));
        assertEquals(photo.length(), new java.net.URL(icon).openStream().readAllBytes().length);

        // Back on the profile, then on the More tab, the new avatar shows in place of the name's letter.
        large.findViewById(HotappViewIds.back).performClick();
        shadowOf(profile).receiveResult(large.getIntent(), shadowOf(large).getResultCode(), shadowOf(large).getResultIntent());
        AppRunner.follow(profile, 2000);
        assertAvatarShows(profile, HotappViewIds.iv_icon);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("IM");
        AppRunner.idle(200);
        tabs.setCurrentTabByTag("More");
        AppRunner.follow(main, 3000);
        assertAvatarShows(main, HotappViewIds.iv_head);
    }

    /** The avatar image is loaded and shows, and the name's letter is hidden. */
    private static void assertAvatarShows(Activity a, int imageId) {
        ImageView image = (ImageView) a.findViewById(imageId);
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(HotappViewIds.tv_icon).getVisibility());
    }

    @Test
    public void registerMistakesGetTheCodesMessages() {
        Activity reg = openImTabButton(HotappViewIds.bt_registr);
        type(reg, HotappViewIds.et_phonenum, PHONE);
        click(reg, HotappViewIds.btn_get_verificationcode_sms);
        type(reg, HotappViewIds.et_verificationcode, StubServer.current().lastCode(PHONE) + "9");
        click(reg, HotappViewIds.btn_submit_verificationcode);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        type(reg, HotappViewIds.et_verificationcode, StubServer.current().lastCode(PHONE));
        click(reg, HotappViewIds.btn_submit_verificationcode);
        type(reg, HotappViewIds.et_name, "Ann");
        type(reg, HotappViewIds.et_pwd_1, PASSWORD);
        type(reg, HotappViewIds.et_pwd_2, PASSWORD + "x");
        click(reg, HotappViewIds.btn_submit_password);
        assertEquals(reg.getString(StringResourceIds.password_dismatch), ShadowToast.getTextOfLatestToast());
        type(reg, HotappViewIds.et_pwd_1, "995995");
        type(reg, HotappViewIds.et_pwd_2, "995995");
        click(reg, HotappViewIds.btn_submit_password);
        assertEquals(reg.getString(StringResourceIds.input_pwd_forbid), ShadowToast.getTextOfLatestToast());
        assertEquals(null, StubServer.current().store().userIdOf("86" + PHONE));
    }

    @Test
    public void registeringAKnownNumberOffersThePasswordReset() {
        StubServer.current().store().addUser("86|" + PHONE, PASSWORD, "Bob");
        Activity reg = openImTabButton(HotappViewIds.bt_registr);
        type(reg, HotappViewIds.et_phonenum, PHONE);
        click(reg, HotappViewIds.btn_get_verificationcode_sms);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("This number is already registered", ((TextView) offer.findViewById(HotappViewIds.tv_text)).getText().toString());
        offer.findViewById(HotappViewIds.btn_right).performClick();
        Activity find = AppRunner.follow(reg, 2000);
        assertTrue(find instanceof FindPasswordActivity);
        assertEquals(PHONE, text(find, HotappViewIds.et_phonenum));
    }

    @Test
    public void registerWithSmsCodeCreatesTheUserAndLogsIn() throws Exception {
        Activity end = register(PHONE, "Ann", PASSWORD);
        String userid = StubServer.current().store().userIdOf("86" + PHONE);
        assertNotNull(userid);
        assertTrue(end instanceof MainActivity);
        assertEquals(userid, UserSession.getUserAccount(new SharedPrefsConfigStore(end)));
        assertEquals("Ann", StubServer.current().store().profileOf(userid, "name"));
        assertEquals("female", StubServer.current().store().profileOf(userid, "gender"));
        assertTrue(StubServer.current().store().profileOf(userid, "iconurl").startsWith("http"));
    }
}
