/*
 * Returns app folder paths ending in "/", creating each folder on first use. External storage is
 * used when available, under a folder name taken from resources. Otherwise the path falls back to
 * the app's private files directory.
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.os.Environment;

import cc.velroro.hotapp.HotappViewIds;
import hk.taldazo.common.util.StorageUtils;

import java.io.File;

public class StoragePaths {
    /**
     * Read once at class load, so later storage changes do not affect it.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String getAdvDir(Context context) {
        return getOrCreateDir(context, "adv");
    }

    public static String getAudioDir(Context context) {
        return getOrCreateDir(context, "audio");
    }

    private static String getOrCreateDir(Context context, String subFolder) {
        String path;
        if (StorageUtils.isExternalAvailable(context, false)) {
            path = storageRoot.concat("/").concat(context.getString(HotappViewIds.default_application_sdpath)).concat("/").concat(subFolder).concat("/");
        } else {
            path = context.getFilesDir() + "/" + subFolder + "/";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
