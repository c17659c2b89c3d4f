/*
 * Wraps a PreferenceHelper with fixed keys for a few app settings: the chosen language, a
 * disc-cache cleanup flag and a nearby-sex filter. It also offers plain string access by key. A
 * single shared instance comes from getInstance.
 */
package cc.velroro.hotapp.session;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.PreferenceHelper;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;

import java.util.concurrent.atomic.AtomicReference;

public class AppPreferences {

    private static AppPreferences instance;
    private PreferenceHelper prefs;
    private ConfigStore fallbackPrefs;
    private final String keyCleanDiscCache = "IS_NEED_CLEAN_DISC_CACHE";
    private final String keyOldVersion = "OLD_VERSION";
    private final String keyLanguageChange = "LANGUSGE_CHANGE";
    private final String keyNearbySex = "NEARBY_SEX_SELECT";
    /**
     * Holds the last language set in this process so getLanguage can skip the store. It starts
     * empty, so the first read falls back to the stored value.
     */
    private AtomicReference cachedLanguage = new AtomicReference();

    public String getLanguage() {
        String language = (String) cachedLanguage.get();
        return language == null ? prefs.getString("LANGUSGE_CHANGE", null) : language;
    }

    public void setLanguage(String language) {
        cachedLanguage.set(language);
        prefs.putString("LANGUSGE_CHANGE", language);
    }

    public boolean isNeedCleanDiscCache() {
        // Reads true until clearDiscCacheFlag has stored false.
        return prefs.getBoolean("IS_NEED_CLEAN_DISC_CACHE", true);
    }

    public void clearDiscCacheFlag() {
        prefs.putBoolean("IS_NEED_CLEAN_DISC_CACHE", false);
    }

    public AppPreferences(Context context) {
        prefs = new PreferenceHelper(context);
        fallbackPrefs = new SharedPrefsConfigStore(context);
    }

    public static AppPreferences getInstance(Context context) {
        // The first caller's Context builds the instance; contexts passed on later calls are
        // ignored.
        if(instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public boolean putString(String key, String value) {
        return prefs.putString(key, value);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setNearbySex(String sex) {
        prefs.putString("NEARBY_SEX_SELECT", sex);
    }

    public String getNearbySex() {
        return prefs.getString("NEARBY_SEX_SELECT", null);
    }
}
