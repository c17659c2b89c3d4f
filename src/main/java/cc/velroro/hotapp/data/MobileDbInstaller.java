/*
 * Copies a prebuilt mobile.db into the app's database directory from the mobile.zip asset.
 * installMobileDb treats an existing file of 3,000,000 bytes or more as already installed and
 * returns at once. A smaller file is deleted, an empty file is created in its place, and the asset
 * is unzipped into it with ZipUtils.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.content.res.AssetManager;

import hk.taldazo.common.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MobileDbInstaller {


    private static final List validPrefixes = new ArrayList();
    private static final Map carrierNames = new HashMap();
    private static final AtomicReference cacheRefA = new AtomicReference();
    private static final AtomicReference cacheRefB = new AtomicReference();

    static {
        validPrefixes.add("130");
        validPrefixes.add("131");
        validPrefixes.add("132");
        validPrefixes.add("133");
        validPrefixes.add("134");
        validPrefixes.add("135");
        validPrefixes.add("136");
        validPrefixes.add("137");
        validPrefixes.add("138");
        validPrefixes.add("139");
        validPrefixes.add("145");
        validPrefixes.add("147");
        validPrefixes.add("150");
        validPrefixes.add("151");
        validPrefixes.add("152");
        validPrefixes.add("153");
        validPrefixes.add("155");
        validPrefixes.add("156");
        validPrefixes.add("157");
        validPrefixes.add("158");
        validPrefixes.add("159");
        validPrefixes.add("180");
        validPrefixes.add("182");
        validPrefixes.add("183");
        validPrefixes.add("186");
        validPrefixes.add("187");
        validPrefixes.add("188");
        validPrefixes.add("189");

        carrierNames.put("188", "aa");
        carrierNames.put("189", "ab");
    }

    public static void installMobileDb(Context context) {
        // check if exist mobile.db in the database path
        File dbFile = context.getDatabasePath("mobile.db");
        if (dbFile.exists()) {
            long dbLength = dbFile.length();
            // check file size
            if (dbLength < 3000000L) {
                // file too small: delete it and rebuild
                try {
                    dbFile.delete();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                return;
            }
        }
        // create database file
        try {
            File dbPath = new File(dbFile.getParent());
            if (!dbPath.exists()) {
                dbPath.mkdirs();
            }
            // createNewFile returns false when the file already exists, for instance if the delete
            // above did not remove it. Extraction is then skipped.
            if (!dbFile.createNewFile()) {
                return;
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
            return;
        }
        // extract data file from assets into the new database file
        try {
            AssetManager assets = context.getAssets();
            InputStream in = assets.open("mobile.zip");
            // The asset stream is closed whether or not unzip throws. Errors are only printed, and
            // a result smaller than the threshold is redone on the next call.
            try {
                ZipUtils.unzip(in, dbFile);
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
