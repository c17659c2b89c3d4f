/*
 * Shows a cached advertisement image full screen and closes itself about four seconds later. The
 * image URI comes from ImageCache, keyed by the value UserSession.getUserPassword reads from a
 * SharedPrefsConfigStore. An AdvFinishRunnable posted on a Handler ends the screen.
 */
package cc.velroro.hotapp.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.ImageCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdvActivity extends BaseActivity {
    private DisplayImageOptions displayOptions;
    private ImageView ivBg;

    public AdvActivity() {
        // Decoding in RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and EXACTLY
        // scales the image to the target view's size.
        displayOptions = ImageLoadHelper.newNoDiskDisplayOptions().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_adv);
        ivBg = (ImageView) findViewById(HotappViewIds.iv_bg);

        ImageCache myCache = ImageCache.getInstance(this);
        String imageUrl = myCache.getCachedImageUri(UserSession.getUserPassword(new SharedPrefsConfigStore(this)));
        // When nothing is cached, finish() is requested, but the method does not return, so the
        // display and timer lines below still run.
        if (imageUrl == null) {
            finish();
        }
        ImageLoadHelper.getImageLoader(this).displayImage(imageUrl, ivBg, displayOptions);
        // After 4000 ms the runnable, which holds this activity, is run on the main thread.
        new Handler().postDelayed(new AdvFinishRunnable(this), 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
