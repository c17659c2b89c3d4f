/*
 * When option 0 is chosen, saves the picture an ImageView currently draws as a timestamped JPEG,
 * announces the file to the media scanner and tells the user where it went.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.util.ChatOptionListener;

import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.BitmapUtils;

import java.io.File;

final class SaveImageListener implements ChatOptionListener {
    final Activity activity;
    final ImageView view;

    SaveImageListener(ImageView view, Activity act) {
        this.view = view;
        this.activity = act;
    }

    @Override
    public void onOptionSelected(int mask) {
        // Any other option value does nothing.
        if (mask == 0) {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            String appDirPath = AppVersionUtils.getSavePath();
            String fileName = System.currentTimeMillis() + ".jpg";
            // appDirPath is joined to the file name without a separator, so it must end with one.
            // The name is the current time in milliseconds, for example 1700000000000.jpg.
            File route = new File(appDirPath + fileName);
            if (BitmapUtils.saveBitmap(activity, bitmap, route)) {
                Intent mediaScanIntent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri imageUri = Uri.parse("file://" + route.getPath());
                // The scan broadcast with a file URI lets media apps pick up the new file.
                mediaScanIntent.setData(imageUri);
                activity.sendBroadcast(mediaScanIntent);
                AppVersionUtils.showToast(activity,
                        activity.getString(StringResourceIds.save_pic_tip) + " "
                                + appDirPath + fileName);
            }
            // The drawing cache is turned off again whether or not saving succeeded.
            view.setDrawingCacheEnabled(false);
        }
    }
}
