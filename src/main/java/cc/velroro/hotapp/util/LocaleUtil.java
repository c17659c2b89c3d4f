/*
 * Maps the app's language codes to Android locales and applies them to the resource configuration.
 * LOCALE_CODES lists the recognized codes: applyLocale turns one into a Locale, and indexOfLocale
 * gives its position in the list. updateCountryIfChanged tracks the current locale's country
 * separately.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.AppPreferences;

import java.util.Locale;

public class LocaleUtil {

    public static final String[] LOCALE_CODES = {"default", "en", "zh_CN", "zh_TW","es","zh"};

    public static void applyLocale(Resources resources, String locale) {
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // "default" uses the process default locale, "zh_CN" and "zh" both give simplified
        // Chinese, "zh_TW" gives traditional, "es" gives Spanish, and "en" or any unrecognized
        // code falls to English; for example, "fr" shows English.
        if (locale.equals("default")) {
            config.locale = Locale.getDefault();
        } else if (locale.equals("zh_CN")||locale.equals("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (locale.equals("zh_TW")) {
            config.locale = Locale.TRADITIONAL_CHINESE;
        }else if(locale.equals("es")){
            config.locale = new Locale("es");
        } else {
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * 多语言切换，强制读取多语言
     * */
    public static void ensureLocale(Context context) {
        String savedLanguage = new SharedPrefsConfigStore(context).getLanguage();
        if (!context.getResources().getConfiguration().locale.equals(savedLanguage)) {
            applyLocale(context.getResources(), savedLanguage);
        }
    }

    public static int indexOfLocale(String locale) {
        for (int i = 0; i < LOCALE_CODES.length; i++) {
            if (LOCALE_CODES[i].equals(locale)) {
                return i;
            }
        }
        // An unknown code returns 0, the "default" slot, so "fr" maps to 0 while "es" maps to 4.
        return 0;
    }

    public static String getSavedLocale(Context context) {
        String language = new SharedPrefsConfigStore(context).getLanguage();

        // "default" is replaced by the default locale's language code, such as "en", so callers
        // get a real code.
        if (language.equals("default")) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public static String getDefaultLanguage(Context context) {
        return context.getString(StringResourceIds.app_default_language);
    }

    public static boolean isChineseLocale(Context context) {
        // Both simplified and traditional Chinese have the language "zh", so either returns true.
        return context.getResources().getConfiguration().locale.getLanguage().equals("zh");
    }

    public static boolean updateCountryIfChanged(Context context) {
        boolean changed = false;
        // The value kept under the language setting is the locale's country code. The first call
        // only records it and returns false; afterwards a different country, say "US" then "GB",
        // is stored and returns true.
        String preCountry = AppPreferences.getInstance(context).getLanguage();
        String currCountry = context.getResources().getConfiguration().locale.getCountry();
        if (preCountry == null) {
            AppPreferences.getInstance(context).setLanguage(currCountry);
        } else if (currCountry != null && !preCountry.equals(currCountry)) {
            AppPreferences.getInstance(context).setLanguage(currCountry);
            changed = true;
        }
        return changed;
    }

}
