/*
 * Keeps process-wide references to the foreground activity and to the main tab activity, and turns
 * notification extras into either a plain message dialog or an update prompt. Activities register
 * themselves through the set methods and remove themselves through the clear methods. Both
 * references sit in static AtomicReferences, so any thread reads the latest value without locking.
 * The dialog helpers need an Activity, since both AlertDialog and UpdateManager are built on one.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.util.UpdateManager;

import java.util.concurrent.atomic.AtomicReference;

public class ActivityTracker {
    private static AtomicReference currentActivity;
    private static AtomicReference mainActivity;

    static
    {
        ActivityTracker.currentActivity = new AtomicReference();
        ActivityTracker.mainActivity = new AtomicReference();
    }

    /**
     * A MainActivity also becomes the main reference, so getMainActivity reflects it without a
     * separate setMainActivity call.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity.set(activity);
        if (activity instanceof MainActivity) {
            mainActivity.set(activity);
        }
    }

    public static void clearCurrentActivity(Activity activity) {
        Activity curr = (Activity) currentActivity.get();
        // Clears only when the stored instance is this same object, so a late teardown of an old
        // activity cannot wipe the reference already set by the next one.
        if (curr != null && curr == activity) {
            currentActivity.set(null);
        }
    }

    public static void setMainActivity(Activity activity) {
        mainActivity.set(activity);
    }

    public static void clearMainActivity(Activity activity) {
        // The same identity check as clearCurrentActivity applies to the main reference.
        Activity curr = (Activity) mainActivity.get();
        if (curr != null && curr == activity) {
            mainActivity.set(null);
        }
    }

    public static Activity getMainActivity() {
        return (Activity) mainActivity.get();
    }

    /**
     * Returns true only when the extras carry id 100 (message dialog) or id 101 (update prompt);
     * missing extras, or a missing id that Bundle.getInt reads as 0, return false.
     */
    public static boolean handleNotification(Activity activity, ConfigStore configStore, Intent intent) {
        boolean ret = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int actionId = bundle.getInt("cloudconstant_id");
            if (actionId == 100) {
                String message = bundle.getString("cloudconstant_message");
                showMessageDialog(activity, message);
                ret = true;
            } else if (actionId == 101) {
                String version = bundle.getString("cloudconstant_version");
                String url = bundle.getString("cloudconstant_url");
                int fileSize = bundle.getInt("cloudconstant_filesize");
                String md5 = bundle.getString("cloudconstant_md5");
                String message = bundle.getString("cloudconstant_message");
                new UpdateManager(activity, configStore, version, message, url, fileSize, md5).show();
                ret = true;
            }
        }
        return ret;
    }

    public static void showMessageDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringResourceIds.systemmessage);
        builder.setMessage(message);
        builder.setIcon(DrawableIds.icon);
        builder.setPositiveButton(StringResourceIds.ok, null);
        builder.setCancelable(true);
        // Any failure from show is printed and swallowed, so a dialog that cannot be shown does
        // not propagate to the caller.
        try {
            builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showUpdateDialog(Context context, ConfigStore configStore, String version, String message,
                                        String url, int fileSize, String md5) {
        try {
            // The cast fails for a non-Activity context; that ClassCastException is caught below
            // and only printed, so no prompt appears.
            doShowUpdateDialog((Activity) context, configStore, version, message, url, fileSize, md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doShowUpdateDialog(Activity activity, ConfigStore configStore, String version, String message,
                                           String url, int fileSize, String md5) {
        UpdateManager updateManager = new UpdateManager(activity, configStore, version, message, url, fileSize, md5);
        updateManager.show();
    }
}
