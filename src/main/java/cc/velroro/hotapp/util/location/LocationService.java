/*
 * A process-wide singleton that chooses Baidu or Google per request, drives the matching locator,
 * and receives both locators' fixes and errors as their LocationCallback. A valid fix is cached in
 * AppPreferences and passed to the app's callback. When location sharing is on, the fix is also
 * uploaded and followed by refreshLocation. refreshLocation reverse geocodes the cached
 * coordinates unless the stored address date is still fresh. Baidu place names come back through
 * onPositionsFound, are converted with PinyinHelper and uploaded, and a successful upload stamps
 * the address date that refreshLocation checks. Background mode lengthens both update periods and
 * drops incoming fixes.
 */
package cc.velroro.hotapp.util.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.LocationApi;
import cc.velroro.hotapp.map.Position;
import cc.velroro.hotapp.map.PositionCallback;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.CoordUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.net.ResultCallback;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.PinyinHelper;

import java.util.Date;
import java.util.List;

public final class LocationService implements LocationCallback, PositionCallback, ResultCallback {

    private static final String TAG = LocationService.class.getSimpleName();
    public static final int PROVIDER_GOOGLE = 100;
    public static final int PROVIDER_BAIDU = 101;
    /**
     * Written only by the synchronized getInstance and by release. After release, the next
     * getInstance builds a new service with new locators.
     */
    private static volatile LocationService instance = null;
    private static boolean inBackground = false;
    private static boolean googleForced = false;
    private static boolean baiduOnly = false;

    private Context context;
    private BaiduLocator baiduLocator;
    private GoogleLocator googleLocator;
    private LocationCallback callback;
    private SharedPrefsConfigStore accountInfo;
    /**
     * Counts errors since the last fix; onLocation resets it to zero.
     */
    private int errorCount = 0;
    private MoreSettingsPrefs locationSettings;
    private AppPreferences locationCache;

    private LocationService(Context context) {
        this.context = context;

        accountInfo = new SharedPrefsConfigStore(this.context);
        locationCache = new AppPreferences(this.context);

        locationSettings = new MoreSettingsPrefs(this.context);
        baiduLocator = new BaiduLocator();
        // Eight minutes in milliseconds, the same foreground period that setBackgroundMode
        // restores.
        baiduLocator.init(this.context, 8 * 60 * 1000);
        baiduLocator.setCallback(this);
        googleLocator = new GoogleLocator(context, 8 * 60 * 1000);
        googleLocator.setCallback(this);
    }

    /**
     * Precedence runs baiduOnly, then googleForced, then Baidu when Play services are unavailable,
     * then the mobile country code, and finally the provider stored by the last valid fix in
     * onLocation. For example, with Play services present and country code "310", the result is
     * Google.
     */
    public static int selectProvider(Context context) {
        AppPreferences pref = new AppPreferences(context);
        if (baiduOnly) {
            return PROVIDER_BAIDU;
        }
        if (googleForced) {
            return PROVIDER_GOOGLE;
        }

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return PROVIDER_BAIDU;
        }

        // "460" is the mobile country code of mainland China
        String operatorCode = AppVersionUtils.getMobileCountryCode(context);
        if (!TextUtils.isEmpty(operatorCode)) {
            return operatorCode.equals("460") ? PROVIDER_BAIDU : PROVIDER_GOOGLE;
        }

        // Any stored value other than PROVIDER_BAIDU, including an unset one, selects Google.
        return pref.getPositionProvider() == PROVIDER_BAIDU ? PROVIDER_BAIDU : PROVIDER_GOOGLE;
    }

    public static void setGoogleForced(boolean googleForced) {
        LocationService.googleForced = googleForced;
    }

    public static boolean isGoogleForced() {
        return googleForced;
    }

    public void setBackgroundMode(Context context, boolean active) {
        // Acts only on a change of mode, so repeated calls with the same flag do nothing.
        // Background uses two hours and foreground uses eight minutes, both in milliseconds.
        if (active) {
            if (!inBackground) {
                inBackground = true;
                baiduLocator.setScanSpan(2 * 3600 * 1000);
                googleLocator.setInterval(2 * 3600 * 1000);
            }
        } else {
            if (inBackground) {
                inBackground = false;
                baiduLocator.setScanSpan(8 * 60 * 1000);
                googleLocator.setInterval(8 * 60 * 1000);
            }
        }
    }

    /**
     * Returns without doing anything when no user is signed in. The address date is the
     * toGMTString text written by onResult, and new Date(String) parses it back. An unparseable
     * date counts as expired, so a bad value triggers an update instead of blocking it.
     */
    public void refreshLocation() {
        if (!UserSession.hasCurrentUser(accountInfo))
            return;
        String lastAddressDateTime = this.locationCache.getAddressDate();
        if (TextUtils.isEmpty(lastAddressDateTime)) {
            requestLocationUpdate();
        } else {
            boolean shouldUpdate = true;
            try {
                Date addressDate = new Date(lastAddressDateTime);
                shouldUpdate = DateUtils.isExpired(addressDate, 60);
            } catch (Exception ex) {
                ex.printStackTrace();
                shouldUpdate = true;
            }
            if (shouldUpdate || TextUtils.isEmpty(lastAddressDateTime)) {
                requestLocationUpdate();
            }
        }
    }

    private void requestLocationUpdate() {
        // Works from the coordinates that onLocation cached, not from a new fix, and returns
        // silently when those are invalid.
        AppPreferences pref = new AppPreferences(context);
        double lat = pref.getLatitude();
        double lng = pref.getLongitude();
        if (!CoordUtils.isValid(lng, lat)) {
            return;
        }
        int currentProvider = selectProvider(context);
        if (currentProvider == PROVIDER_BAIDU) {
            // The Baidu path takes separate lng and lat. The Google path takes "lat,lng" text in
            // English and blocks until its HTTP call finishes.
            baiduLocator.reverseGeocode(lng, lat, this);
        } else {
            GoogleLocator.reverseGeocode(lat + "," + lng, "en", this);
        }
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public static final synchronized LocationService getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            // Keeps the application context, so the singleton never holds on to the caller's
            // Activity.
            instance = new LocationService(context.getApplicationContext());
            return instance;
        }
    }

    public boolean startLocating() {
        int provider = selectProvider(context);
        // Returns the chosen locator's own result: false when Google has no last location, or when
        // Baidu was never initialised.
        return provider == PROVIDER_GOOGLE ? googleLocator.fetchLastLocation() : baiduLocator.requestLocation();
    }

    public void stopLocating() {
        if (googleLocator != null) {
            googleLocator.disconnect();
        }
        if (baiduLocator != null) {
            baiduLocator.stop();
        }
    }

    /**
     * provider is the one that failed, as sent by onError, and the other one is started. A failing
     * Baidu triggers a Google fetch; any other value starts the Baidu client.
     */
    public void startProvider(int provider) {
        if (provider == PROVIDER_BAIDU) {
            googleLocator.fetchLastLocation();
        } else {
            baiduLocator.start();
        }
    }

    @Override
    public void onLocation(double lng, double lan, int srcProvider) {
        // In background mode, fixes are dropped entirely: nothing is cached, forwarded or
        // uploaded, and errorCount is not reset.
        if (inBackground) {
            return;
        }
        if (CoordUtils.isValid(lng, lan)) {
            // The recorded provider is the last fallback in selectProvider.
            this.locationCache.setPositionProvider(srcProvider);
        }
        // Reset on every fix handled here, including invalid ones, so the count in onError tracks
        // consecutive errors.
        errorCount = 0;

        if (callback != null)
            callback.onLocation(lng, lan, srcProvider);

        if (CoordUtils.isValid(lng, lan)) {
            // setLocation takes latitude first.
            new AppPreferences(context).setLocation(lan, lng);
        }

        if (locationSettings.isShareLocation() && CoordUtils.isValid(lng, lan)) {
            if (AppVersionUtils.isNetworkAvailable(context) && UserSession.hasCurrentUser(accountInfo)) {
                LocationApi.uploadLocation(context, UserSession.getCurrentUser(accountInfo), lng, lan, srcProvider);
            }

            if (CoordUtils.isValid(lng, lan)) {
                // Follows every valid shared fix, so each one may lead to a reverse geocode,
                // subject to the expiry check in refreshLocation.
                TaskExecutor.execute(new LocationRefreshTask(this));
            }
        }
    }

    /**
     * Opens the Baidu marker web page or a Google Maps query, depending on selectProvider. Any
     * failure, such as having no app that handles the intent, is caught and only printed.
     */
    public static void openMapApp(Activity activity, String lat, String lng, String title) {
        try {
            Intent viewIntent = null;
            int provider = selectProvider(activity);
            if (provider == PROVIDER_BAIDU) {
                viewIntent = new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("http://api.map.baidu.com/marker?"
                                + "location=" + lat + "," + lng
                                + "&title=" + activity.getString(StringResourceIds.chat_location)
                                + "&content=" + activity.getString(StringResourceIds.chat_location)
                                + "&output=html"));
            } else {
                viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("http://maps.google.com/maps?q=loc:" + lat + "," + lng));
            }
            activity.startActivity(viewIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPositionsFound(List<Position> positions, int srcProvider) {
        Position position = null;
        // Only the first position is used; a null or empty list is ignored.
        if (positions != null && positions.size() > 0) {
            position = positions.get(0);
        }
        if (position == null)
            return;
        // only Baidu results are converted and uploaded
        if (srcProvider == LocationService.PROVIDER_BAIDU) {
            position.setCity(PinyinHelper.toPinyin(position.getCity()));
            position.setAdminArea(PinyinHelper.toPinyin(position.getAdminArea()));
            // This service is the result callback, so a successful upload reaches onResult and
            // stamps the address date.
            LocationApi.uploadLocationName(context, UserSession.getUserAccount(accountInfo), position, null, this);
        }
    }

    @Override
    public void onError(int errorCode) {
        // From the second error since the last fix, every error switches to the other provider.
        // For example, two Baidu errors make errorCount 2 and start a Google fetch. Each error is
        // still forwarded to callback.
        errorCount++;
        if (errorCount >= 2) {
            startProvider(errorCode);
        }
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    @Override
    public void onPositionChanged(double lat, double lng) {
        // NOOP
    }

    public void release() {
        // Both locators clear their callbacks, so their later events no longer reach this
        // instance. Clearing instance makes the next getInstance build a new service.
        if (baiduLocator != null) {
            baiduLocator.release();
        }
        if (googleLocator != null) {
            googleLocator.release();
        }
        instance = null;
    }

    @Override
    public void onResult(RequestResult result) {
        // A failed or null result leaves the old date in place, so the next refreshLocation still
        // finds it expired and tries again.
        if (result != null && result.isSuccess()) {
            this.locationCache.setAddressDate(new Date().toGMTString());
        }
    }

}
