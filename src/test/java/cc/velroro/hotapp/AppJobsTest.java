package cc.velroro.hotapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.UserInfoParser;
import cc.velroro.hotapp.session.ImageCache;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.AboutHotAppActivity;
import cc.velroro.hotapp.ui.AdvActivity;
import cc.velroro.hotapp.ui.AddDesForPhotoActivity;
import cc.velroro.hotapp.ui.AlbumActivity;
import cc.velroro.hotapp.ui.AlbumPhotoActivity;
import cc.velroro.hotapp.ui.GuideActivity;
import cc.velroro.hotapp.ui.ImagePreviewActivity;
import cc.velroro.hotapp.ui.InviteFriendActivity;
import cc.velroro.hotapp.ui.LanguageSettingActivity;
import cc.velroro.hotapp.ui.LocalPhotoSelectorActiviy;
import cc.velroro.hotapp.ui.NotificationsSettingActivity;
import cc.velroro.hotapp.ui.PhotoSelectorPreviewActivity;
import cc.velroro.hotapp.ui.PrivacySettingActivity;
import cc.velroro.hotapp.ui.RecommendListActivity;
import cc.velroro.hotapp.ui.SettingPageActivity;
import cc.velroro.hotapp.ui.UpdateWarningActivity;
import cc.velroro.hotapp.ui.WebActivity;
import cc.velroro.hotapp.ui.circle.DynamicCreateActivity;
import cc.velroro.hotapp.xmpp.PhotoPreviewActivity;
import cc.velroro.hotapp.xmpp.SelectPicActivity;
import cc.velroro.crash.CrashHandler;
import cc.velroro.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/** Guide, advert, crash, update, album, photos, settings. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        AppRunner.opened.clear();
        // a new process: no user in memory from an earlier test
        ReflectionHelpers.<AtomicReference<?>>getStaticField(UserSession.class, "currentUser").set(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopServer() throws Exception {
        AppRunner.release();
        StubServer.stop();
    }

    @Test
    public void guideShowsOnFirstStartAndLastPageEnters() {
        AppRunner.start(6000);
        GuideActivity guide = AppRunner.find(GuideActivity.class);
        ViewGroup flow = (ViewGroup) guide.findViewById(HotappViewIds.viewflow);
        View last = flow.getChildAt(flow.getChildCount() - 1);
        View enter = last.findViewById(HotappViewIds.btn_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void settingsHubOffersGuestsToLogInAndAsksThemForPrivacy() {
        SettingPageActivity settings = openSettings();
        assertEquals("Log in", ((TextView) settings.findViewById(HotappViewIds.tv_log_out)).getText().toString());
        settings.findViewById(HotappViewIds.rl_privacy).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privacySwitchesSaveEachOptionOnTheServer() throws Exception {
        AppRunner.start(6000);
        MainActivity main = login("13800000001", "secret1");
        String userid = UserSession.getUserAccount(new SharedPrefsConfigStore(main));
        SettingPageActivity settings = openSettings();
        settings.findViewById(HotappViewIds.rl_privacy).performClick();
        PrivacySettingActivity privacy = (PrivacySettingActivity) AppRunner.follow(settings, 2000);
        CheckBox hidePhotos = (CheckBox) privacy.findViewById(HotappViewIds.cb_not_share_photos);
        assertFalse(hidePhotos.isChecked());
        hidePhotos.performClick();
        AppRunner.follow(privacy, 2000);
        assertEquals(0, StubServer.current().store().photosVisibleOf(userid));
        assertTrue(new MoreSettingsPrefs(privacy).isNotSharePhotos());
        // hot rooms, the two find-by flags (sent together) and location sharing
        privacy.findViewById(HotappViewIds.cb_not_share_hotrooms).performClick();
        AppRunner.follow(privacy, 500);
        assertTrue(Arrays.equals(new int[] {0, 1, 1}, StubServer.current().store().privacyFlagsOf(userid)));
        privacy.findViewById(HotappViewIds.cb_find_phone).performClick();
        AppRunner.follow(privacy, 500);
        assertTrue(Arrays.equals(new int[] {0, 1, 0}, StubServer.current().store().privacyFlagsOf(userid)));
        assertFalse(found(privacy, "13800000001"));
        assertTrue(found(privacy, userid));
        privacy.findViewById(HotappViewIds.cb_find_hotapp).performClick();
        AppRunner.follow(privacy, 500);
        assertTrue(Arrays.equals(new int[] {0, 0, 0}, StubServer.current().store().privacyFlagsOf(userid)));
        assertFalse(found(privacy, userid));
        privacy.findViewById(HotappViewIds.cb_share_location).performClick();
        AppRunner.follow(privacy, 500);
        assertEquals(0, (int) StubServer.current().store().locationOf(userid)[2]);
        MoreSettingsPrefs prefs = new MoreSettingsPrefs(privacy);
        assertTrue(prefs.isNotShareHotrooms());
        assertFalse(prefs.isFindByPhoneNo() || prefs.isFindByHotappNo() || prefs.isShareLocation());
        // without a network the switch springs back and says why
        ConnectivityManager network = (ConnectivityManager) privacy.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        hidePhotos.performClick();
        assertTrue(hidePhotos.isChecked());
        assertEquals(privacy.getString(StringResourceIds.network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /** Whether the add-friend search (AddFriendTask's request) finds a user by this keyword. */
    private static boolean found(Context context, String keyword) throws Exception {
        ApiResult search = new ApiResult(HttpUtils.buildHttpUrlFromRes(context, StringResourceIds.search_user_url),
                new JSONObject().put("keyword", keyword), new UserInfoParser());
        return ((CloudContact) HttpUtils.executeRequest(context, search)).getUserId() != null;
    }

    @Test
    public void languageChangeRestartsThroughTheSplash() {
        AppRunner.start(6000);
        String userid = UserSession.getUserAccount(new SharedPrefsConfigStore(login("13800000005", "secret5")));
        SettingPageActivity settings = openSettings();
        settings.findViewById(HotappViewIds.rl_language).performClick();
        LanguageSettingActivity language = (LanguageSettingActivity) AppRunner.follow(settings, 500);
        ListView list = (ListView) language.findViewById(HotappViewIds.listview);
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        language.findViewById(HotappViewIds.tv_done).performClick();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra(LanguageSettingActivity.KEY_LANGUAGE_CHANGED, false));
        MainActivity main = AppRunner.find(MainActivity.class);
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, restart);
        AppRunner.follow(main, 4000);
        AppRunner.find(SplashActivity.class);
        assertEquals("es", new SharedPrefsConfigStore(main).getLanguage());
        assertEquals("es", main.getResources().getConfiguration().locale.getLanguage());
        assertTrue(AppRunner.texts(AppRunner.find(MainActivity.class)).contains("Mensajes"));
        assertEquals("es", StubServer.current().store().languageOf(userid));
    }

    @Test
    public void notificationSwitchesSaveSoundAndVibrate() {
        SettingPageActivity settings = openSettings();
        settings.findViewById(HotappViewIds.rl_notifications).performClick();
        NotificationsSettingActivity notify = (NotificationsSettingActivity) AppRunner.follow(settings, 500);
        MoreSettingsPrefs prefs = new MoreSettingsPrefs(notify);
        boolean sound = prefs.isAlertSound();
        boolean vibrate = prefs.isVibrate();
        notify.findViewById(HotappViewIds.cb_sound_notify).performClick();
        notify.findViewById(HotappViewIds.cb_vibrate_nofity).performClick();
        assertEquals(!sound, prefs.isAlertSound());
        assertEquals(!vibrate, prefs.isVibrate());
    }

    @Test
    public void aboutShowsVersionDisclaimerAndOpensTheWebsiteInApp() {
        SettingPageActivity settings = openSettings();
        settings.findViewById(HotappViewIds.rl_about).performClick();
        AboutHotAppActivity about = (AboutHotAppActivity) AppRunner.follow(settings, 500);
        assertEquals("1.0", ((TextView) about.findViewById(HotappViewIds.tv_version)).getText().toString());
        View disclaimerRow = about.findViewById(HotappViewIds.setupitem_disclaimer);
        disclaimerRow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        disclaimerRow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, about.findViewById(HotappViewIds.disclaimerview).getVisibility());
        assertEquals(View.GONE, about.findViewById(HotappViewIds.aboutview).getVisibility());
        about.findViewById(HotappViewIds.tv_yh_website).performClick();
        WebActivity web = (WebActivity) AppRunner.follow(about, 1000);
        WebView page = (WebView) web.findViewById(HotappViewIds.more_help_web);
        assertEquals(about.getString(StringResourceIds.yh_website), shadowOf(page).getLastLoadedUrl());
        about.findViewById(HotappViewIds.tv_yh_website_bbs).performClick();
        assertEquals(about.getString(StringResourceIds.yh_website_bbs), nextIntent(Intent.ACTION_VIEW, 500).getDataString());
    }

    @Test
    public void forcedUpdateWarnsThenDownloadsTheCheckedApkToTheInstaller() throws Exception {
        byte[] apk = apk();
        StubServer.current().offerUpdate("2.0", "1.5", "Must update", apk);
        AppRunner.start(6000);
        UpdateWarningActivity warning = AppRunner.find(UpdateWarningActivity.class);
        // the daily check ran too and recorded today
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                new AppPreferences(warning).getUpdateDay());
        warning.findViewById(HotappViewIds.tv).performClick();
        Intent install = nextIntent(Intent.ACTION_VIEW, 8000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals("hotapp_2.0.apk", file.getName());
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void manualCheckSaysNewestThenOffersTheNewVersion() throws Exception {
        SettingPageActivity settings = openSettings();
        settings.findViewById(HotappViewIds.rl_check_for_update).performClick();
        AppRunner.follow(settings, 2000);
        assertEquals(settings.getString(StringResourceIds.alreay_newest_version), ShadowToast.getTextOfLatestToast());
        StubServer.current().offerUpdate("1.1", null, "Better photos", apk());
        settings.findViewById(HotappViewIds.rl_check_for_update).performClick();
        AppRunner.follow(settings, 2000);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Better photos", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextIntent(Intent.ACTION_VIEW, 8000);
        assertTrue(install.getData().getPath().endsWith("hotapp_1.1.apk"));
    }

    @Test
    public void updateWhoseFileFailsTheMd5CheckIsNotInstalled() throws Exception {
        SettingPageActivity settings = openSettings();
        byte[] apk = apk();
        StubServer.current().offerUpdate("1.1", null, "Better photos", apk);
        byte[] damaged = apk.clone();
        damaged[100] ^= 1;
        StubServer.current().damageUpdate(damaged);
        settings.findViewById(HotappViewIds.rl_check_for_update).performClick();
        AppRunner.follow(settings, 2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.follow(settings, 3000);
        assertEquals(settings.getString(StringResourceIds.downloadcheckerror), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    /**
     * The handler ends the process with Process.killProcess (recorded by Robolectric's
     * ShadowProcess) and System.exit, which a security manager turns into an exception here so
     * the test JVM lives on.
     */
    @Test
    @SuppressWarnings("removal")
    public void crashShowsToastWritesLogAndEndsTheProcess() throws Exception {
        AppRunner.start(6000);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the process did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        AppRunner.idle(200);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("will exit because of a program error"));
        File[] logs = new File(Environment.getExternalStorageDirectory(),
                "Cloudlog/" + RuntimeEnvironment.getApplication().getPackageName()).listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").startsWith("java.lang.IllegalStateException: boom"));
    }

    private static byte[] apk() {
        byte[] apk = new byte[50000];
        new Random(7).nextBytes(apk);
        return apk;
    }

    /** Runs the app until it starts an activity by the given action (one that AppRunner can't open). */
    private static Intent nextIntent(String action, long waitMs) {
        long end = System.currentTimeMillis() + waitMs;
        while (System.currentTimeMillis() < end) {
            AppRunner.idle(100);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    return next;
                }
            }
        }
        throw new AssertionError("no " + action + " intent; toast " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumUploadsSeveralPhotosWithOneCaptionThenDeletesOne() throws Exception {
        AppRunner.start(6000);
        MainActivity main = login("13800000002", "secret2");
        String userid = UserSession.getUserAccount(new SharedPrefsConfigStore(main));
        AlbumActivity album = openAlbum(main);
        uploadFromGallery(album, " Beach day ", false, "a.jpg", "b.jpg");
        assertEquals(Arrays.asList("Beach day", "Beach day"), StubServer.current().store().albumCaptions(userid));
        GridView grid = (GridView) album.findViewById(HotappViewIds.my_album_gv);
        assertEquals(3, grid.getAdapter().getCount());
        // edit mode: select the first photo and delete it
        album.findViewById(HotappViewIds.tv_edit).performClick();
        grid.performItemClick(null, 0, 0);
        album.findViewById(HotappViewIds.tv_bottom_right).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(HotappViewIds.tv_ok).performClick();
        AppRunner.follow(album, 2000);
        assertEquals(1, StubServer.current().store().albumCaptions(userid).size());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void pickerPreviewDropsAPhotoAndViewerShowsSavesAndDeletesTheOther() throws Exception {
        AppRunner.start(6000);
        MainActivity main = login("13800000003", "secret3");
        String userid = UserSession.getUserAccount(new SharedPrefsConfigStore(main));
        AlbumActivity album = openAlbum(main);
        uploadFromGallery(album, "Sunset", true, "c.jpg", "e.jpg");
        assertEquals(Arrays.asList("Sunset"), StubServer.current().store().albumCaptions(userid));
        GridView grid = (GridView) album.findViewById(HotappViewIds.my_album_gv);
        grid.performItemClick(null, 1, 1);
        AlbumPhotoActivity viewer = (AlbumPhotoActivity) AppRunner.follow(album, 2000);
        assertEquals("1/1", ((TextView) viewer.findViewById(HotappViewIds.photos_number)).getText().toString());
        assertTrue(AppRunner.texts(viewer).contains("Sunset"));
        // long press saves the photo to the phone
        viewer.findViewById(HotappViewIds.iv_photos).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(HotappViewIds.tv_ok).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith(viewer.getString(StringResourceIds.save_pic_tip)));
        String path = saved.substring(viewer.getString(StringResourceIds.save_pic_tip).length()).trim();
        assertTrue(path, new File(path).length() > 0);
        // a tap on the photo opens the full-screen preview
        View photo = viewer.findViewById(HotappViewIds.iv_photos);
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ImagePreviewActivity preview = (ImagePreviewActivity) AppRunner.follow(viewer, 1000);
        assertEquals("1/1", ((TextView) preview.findViewById(HotappViewIds.photos_number)).getText().toString());
        // delete asks first, then the server drops the photo and the viewer closes
        viewer.findViewById(HotappViewIds.bt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        AppRunner.follow(viewer, 2000);
        assertEquals(0, StubServer.current().store().albumCaptions(userid).size());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPhotoDeletedWhileTheViewerMovesOnIsTheOneThatLeaves() throws Exception {
        AppRunner.start(6000);
        MainActivity main = login("13800000004", "secret4");
        String userid = UserSession.getUserAccount(new SharedPrefsConfigStore(main));
        AlbumActivity album = openAlbum(main);
        uploadFromGallery(album, "Sunrise", false, "h.jpg");
        uploadFromGallery(album, "Dusk", false, "i.jpg");
        ((GridView) album.findViewById(HotappViewIds.my_album_gv)).performItemClick(null, 1, 1);
        AlbumPhotoActivity viewer = (AlbumPhotoActivity) AppRunner.follow(album, 2000);
        viewer.findViewById(HotappViewIds.bt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(HotappViewIds.btn_right).performClick();
        // the user swipes to the other photo before the server answers
        ((ViewPager) viewer.findViewById(HotappViewIds.albumGallery)).setCurrentItem(1);
        AppRunner.follow(viewer, 2000);
        List<String> left = StubServer.current().store().albumCaptions(userid);
        assertEquals(1, left.size());
        assertEquals("1/1", ((TextView) viewer.findViewById(HotappViewIds.photos_number)).getText().toString());
        assertTrue(AppRunner.texts(viewer).toString(), AppRunner.texts(viewer).contains(left.get(0)));
    }

    @Test
    public void failedUploadsAreMarkedThenDeletedRetriedOrAllUploaded() throws Exception {
        AppRunner.start(6000);
        MainActivity main = login("13800000005", "secret5");
        String userid = UserSession.getUserAccount(new SharedPrefsConfigStore(main));
        AlbumActivity album = openAlbum(main);
        StubServer server = StubServer.current();
        server.stopAll();
        uploadFromGallery(album, "Offline", false, "d.jpg", "f.jpg", "g.jpg");
        server.startHttp();
        server.startXmpp();
        GridView grid = (GridView) album.findViewById(HotappViewIds.my_album_gv);
        assertEquals(4, grid.getAdapter().getCount());
        View failed = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, failed.findViewById(HotappViewIds.iv_state).getVisibility());
        // delete drops the first failed upload from the list without sending it
        assertEquals(album.getString(StringResourceIds.delete), failedUploadMenu(grid, HotappViewIds.btn_3).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        Button again = failedUploadMenu(grid, HotappViewIds.btn_2);
        assertEquals(album.getString(StringResourceIds.upload_again), again.getText().toString());
        AppRunner.follow(album, 3000);
        assertEquals(Arrays.asList("Offline"), server.store().albumCaptions(userid));
        // "upload all" sends the one still pending
        assertEquals(album.getString(StringResourceIds.upload_all), failedUploadMenu(grid, HotappViewIds.btn_1).getText().toString());
        AppRunner.follow(album, 3000);
        assertEquals(Arrays.asList("Offline", "Offline"), server.store().albumCaptions(userid));
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getItem(1) instanceof AlbumPhotoInfo);
    }

    /** Taps the first failed upload tile and picks the given button of its menu; returns that button. */
    private static Button failedUploadMenu(GridView grid, int button) {
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Button pick = (Button) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button);
        pick.performClick();
        return pick;
    }

    /**
     * Picks the named new gallery photos in the album's picker (optionally dropping the first in the
     * preview), adds the caption and waits for the upload.
     */
    private void uploadFromGallery(AlbumActivity album, String text, boolean dropFirstInPreview, String... names) throws Exception {
        List<String> files = new ArrayList<>();
        for (String name : names) {
            files.add(localPhoto(name));
        }
        Gallery.files = files;
        GridView grid = (GridView) album.findViewById(HotappViewIds.my_album_gv);
        grid.performItemClick(null, 0, 0);
        SelectPicActivity pick = (SelectPicActivity) AppRunner.follow(album, 500);
        pick.findViewById(HotappViewIds.btn_pick_photo).performClick();
        LocalPhotoSelectorActiviy selector = (LocalPhotoSelectorActiviy) AppRunner.follow(pick, 500);
        GridView photos = (GridView) selector.findViewById(HotappViewIds.gv);
        for (int i = 0; i < names.length; i++) {
            photos.getAdapter().getView(i, null, photos).findViewById(HotappViewIds.iv_image).performClick();
        }
        Button done = (Button) selector.findViewById(HotappViewIds.btn_done);
        assertEquals(selector.getString(StringResourceIds.done) + "(" + names.length + ")", done.getText().toString());
        if (dropFirstInPreview) {
            selector.findViewById(HotappViewIds.bt_preview).performClick();
            PhotoSelectorPreviewActivity preview = (PhotoSelectorPreviewActivity) AppRunner.follow(selector, 500);
            assertEquals("1/" + names.length, ((TextView) preview.findViewById(HotappViewIds.photos_number)).getText().toString());
            preview.findViewById(HotappViewIds.bt_select).performClick();
            preview.findViewById(HotappViewIds.btn_done).performClick();
            returnResult(preview, selector);
        } else {
            done.performClick();
        }
        AddDesForPhotoActivity caption = (AddDesForPhotoActivity) AppRunner.follow(selector, 500);
        ((EditText) caption.findViewById(HotappViewIds.et_value)).setText(text);
        caption.findViewById(HotappViewIds.btn_ok).performClick();
        returnResult(caption, selector);
        returnResult(selector, pick);
        returnResult(pick, album);
        AppRunner.follow(album, 6000);
    }

    /** Opens the own album from the More tab. */
    private AlbumActivity openAlbum(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("More");
        AppRunner.idle(300);
        main.findViewById(HotappViewIds.rl_photo).performClick();
        return (AlbumActivity) AppRunner.follow(main, 3000);
    }

    /** Hands a finished activity's result to the activity that started it for a result. */
    private static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private static String localPhoto(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[2000];
        new Random(name.hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file.getAbsolutePath();
    }

    /** Stands in for the phone's media store: lists the files of the test's gallery. */
    public static class Gallery extends ContentProvider {
        static List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                cursor.addRow(new Object[] {files.get(i), String.valueOf(i + 1)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void screensThatOnlyTheHostStartsOpen() throws Exception {
        // Nothing in the app starts these; the host may, as the manifest allows.
        Context app = RuntimeEnvironment.getApplication();
        Activity invite = AppRunner.open(new Intent(app, InviteFriendActivity.class));
        assertTrue(invite.findViewById(HotappViewIds.rl_invite_friend).isShown());
        Activity invited = AppRunner.open(new Intent(app, RecommendListActivity.class)
                .putStringArrayListExtra("recommendList", new ArrayList<>(List.of("8613900000005"))).putExtra("totalAward", 50));
        assertTrue(AppRunner.texts(invited).toString(), AppRunner.texts(invited).contains("Friends you invited: 1. Points earned: 50"));
        File photo = new File(app.getCacheDir(), "shot.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        Activity preview = AppRunner.open(new Intent(app, PhotoPreviewActivity.class).putExtra("original_file_path", photo.getPath()));
        assertTrue(preview.findViewById(HotappViewIds.iv_photo).isShown());
        Activity moment = AppRunner.open(new Intent(app, DynamicCreateActivity.class));
        assertTrue(AppRunner.texts(moment).contains("Moments"));
    }

    /** Starts the app and opens Settings from the More tab. */
    private SettingPageActivity openSettings() {
        if (AppRunner.opened.isEmpty()) {
            AppRunner.start(6000);
        }
        MainActivity main = AppRunner.find(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("More");
        AppRunner.idle(300);
        main.findViewById(HotappViewIds.rl_setting).performClick();
        return (SettingPageActivity) AppRunner.follow(main, 500);
    }

    @Test
    public void advertImageFromTheServerShowsOnTheNextStartForFourSeconds() {
        AppRunner.start(6000);
        login("13800000004", "secret4");
        // this start fetches the advert's address; leaving the main screen downloads the image
        MainActivity main = (MainActivity) AppRunner.start(6000);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
        AppRunner.idle(2000);
        String name = UserSession.getCurrentUser(new SharedPrefsConfigStore(main)).getNewCode();
        assertTrue(ImageCache.getInstance(main).hasCachedImage(name));
        AppRunner.start(3000);
        AdvActivity advert = AppRunner.find(AdvActivity.class);
        assertFalse(advert.isFinishing());
        AppRunner.follow(advert, 4100);
        assertTrue(advert.isFinishing());
    }

    /** Seeds a user on the server and logs in through LoginManager the way the login screen calls it. */
    private MainActivity login(String phone, String password) {
        MainActivity main = AppRunner.find(MainActivity.class);
        StubServer.current().store().addUser("86|" + phone, password, "Tester");
        new LoginManager(main, new SharedPrefsConfigStore(main), u -> { }).login("86", phone, password);
        AppRunner.follow(main, 4000);
        assertNotNull(UserSession.getCurrentUser(new SharedPrefsConfigStore(main)));
        return main;
    }
}
