/*
 * Runs a shake-to-sign screen. A ShakeDetector listener or a tap on the main layout calls
 * startShake, and the shaken flag blocks repeats while it stays true. startShake hides the prompt
 * and sets the sound volume from the ring stream. It then plays the shake sound, spins the dice,
 * starts looping vibration, disables the tap, and posts ShakeRequestRunnable after one second.
 * showResult and showFailure inflate their ViewStubs on first use. Leaving returns the
 * continuous-sign days to the caller once a result is shown, and onDestroy stops the detector,
 * vibration, pending repeat task and sounds.
 */
package cc.velroro.hotapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.StringResources;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.ShakeSign;
import cc.velroro.hotapp.tab.MoreFragment;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.BitmapUtils;
import cc.velroro.hotapp.util.DefaultAvatarLoader;

import hk.taldazo.common.util.AppVersionUtils;

public class ShakeActivity extends BaseActivity implements View.OnClickListener {
    ShakeDetector shakeManager = null;
    Vibrator vibrator;
    SoundPool soundPool;
    /**
     * Has five slots, but loadSounds fills only the first two, with the shake and finish sounds.
     */
    private int[] soundIds = null;
    int shakeStreamId;
    /**
     * Volume from 0 to 1, used for both channels in playSound and recomputed by adjustVolume.
     */
    float volumeLevel = 1f;
    int shakeSoundId;
    int finishSoundId;
    ImageView diceImage;
    private View mainLayout;
    Handler handler;
    ImageView backImage;
    View titleBar;
    private View resultView;
    private View failView;
    private Button backButton;
    private AppPreferences helper;
    Runnable repeatTask;
    private View dismissView;
    private View promptLayout;
    boolean shaken = false;
    /**
     * Stays null until showResult runs, so finishWithResult sets a result only after a sign result
     * has been shown.
     */
    private String continueDays = null;
    ConfigStore session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.shake_activity);
        helper = new AppPreferences(this);
        // The shake page is marked as entered on every creation of this activity.
        helper.setShakePageEntered(true);
        session = new SharedPrefsConfigStore(this);
        handler = new Handler();
        initViews();
        loadBackground();
        loadSounds();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void loadBackground() {
        BitmapDrawable bitmap = new BitmapDrawable(getResources(),
                BitmapUtils.loadBitmapFromRaw(this, DrawableIds.shake_bg));
        // setBackground exists only from API 16. Older versions need the deprecated
        // setBackgroundDrawable, which is why the suppressions are there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            mainLayout.setBackground(bitmap);
        else
            mainLayout.setBackgroundDrawable(bitmap);
        Bitmap dice = BitmapUtils.loadBitmapFromRaw(this, DrawableIds.dice);
        diceImage.setImageBitmap(dice);
    }

    private void loadSounds() {
        // The pool allows up to five simultaneous streams on the system audio stream. Both sounds
        // are loaded with priority 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        shakeSoundId = soundPool.load(getApplicationContext(), StringResources.shake, 0);
        finishSoundId = soundPool.load(getApplicationContext(), StringResources.shake_finish, 0);
        soundIds = new int[5];
        soundIds[0] = shakeSoundId;
        soundIds[1] = finishSoundId;
        repeatTask = new ShakeUpdateRunnable(this);
    }

    private void adjustVolume() {
        // The ring volume is scaled against a range of 0 to 7. For example, ring volume 4 gives
        // 4/7 ≈ 0.57 on both channels, and 7 gives 1.0.
        int maxVolume = 7;
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        float featuredVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        int volume = getMaxVolume();
        float adjustValue = volume / (float) maxVolume;
        volumeLevel = adjustValue;
        // Applied to the last stream started by playSound. The volume keys also call this method,
        // so a playing shake sound follows ring volume changes.
        soundPool.setVolume(shakeStreamId, adjustValue, adjustValue);
    }

    private int getMaxVolume() {
        AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        return mgr.getStreamVolume(AudioManager.STREAM_RING);
    }

    private void initViews() {
        diceImage = (ImageView) findViewById(HotappViewIds.iv);
        mainLayout = findViewById(HotappViewIds.rl_shake_main);
        mainLayout.setOnClickListener(this);
        titleBar = findViewById(HotappViewIds.shake_title_bar);
        backButton = (Button) findViewById(HotappViewIds.back);
        backButton.setOnClickListener(this);
        backImage = (ImageView) findViewById(HotappViewIds.iv_back);
        backImage.setOnClickListener(this);
        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        shakeManager = new ShakeDetector(this);
        dismissView = findViewById(HotappViewIds.iv_dismiss);
        dismissView.setOnClickListener(this);
        promptLayout = findViewById(HotappViewIds.rl_prompt);
        shakeManager.setOnShakeListener(new ShakeActivityListener(this));
    }

    final void playSound() {
        // Priority 0, no loop, normal rate. The stream id is kept so adjustVolume can change its
        // volume later.
        shakeStreamId = soundPool.play(shakeSoundId, volumeLevel, volumeLevel, 0, 0, 1);
        // repeatTask is posted on the field handler 1.5 s after each play, so onDestroy's
        // removeCallbacks can cancel it.
        handler.postDelayed(repeatTask, 1500);
    }

    final void startShake() {
        if (!shaken) {
            promptLayout.setVisibility(View.GONE);
            adjustVolume();
            shaken = true;
            playSound();
            playDiceAnimation();
            vibratePattern();
            // Clearing the listener stops further taps on the layout. The detector path still
            // relies on shaken.
            mainLayout.setOnClickListener(null);
            // Posted on a new Handler rather than the field handler, so onDestroy's
            // removeCallbacks does not cancel it.
            new Handler().postDelayed(new ShakeRequestRunnable(this), 1000);
        }
    }

    final void showFailure(String info) {
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards. Caching the
        // inflated view lets later calls reuse it.
        if (failView == null) {
            ViewStub stub = (ViewStub) findViewById(HotappViewIds.viewstub_shake_fail);
            failView = stub.inflate();
        }
        TextView infoView = (TextView) failView.findViewById(HotappViewIds.tv_message);
        infoView.setText(info);
    }

    final void showResult(ShakeSign sign, String title) {
        if (resultView == null) {
            ViewStub stub = (ViewStub) findViewById(HotappViewIds.viewstub_shakereresult);
            resultView = stub.inflate();
        }
        TextView titleView = (TextView) resultView.findViewById(HotappViewIds.tv_text);
        TextView weiboShareView = (TextView) resultView
                .findViewById(HotappViewIds.iv_weibo_share);
        weiboShareView.setOnClickListener(this);
        TextView todayView = (TextView) resultView.findViewById(HotappViewIds.tv_today_rate);
        TextView tomorrowView = (TextView) resultView.findViewById(HotappViewIds.tv_tomorrow_rate);
        TextView todayTimesView = (TextView) resultView.findViewById(HotappViewIds.tv_today_times);
        TextView continueDaysView = (TextView) resultView
                .findViewById(HotappViewIds.tv_continue_days);
        titleView.setText(title);
        // The format strings are filled with the point values for today and tomorrow.
        todayView.setText(getString(StringResourceIds.signToEarnToday, sign.getTodayPoint()));
        tomorrowView
                .setText(getString(StringResourceIds.signToEarnToworrow, sign.getTomorrowPoint()));
        todayTimesView.setText(sign.getHaveSignCount());
        // Kept so finishWithResult can hand it back to the caller.
        continueDays = sign.getContinueSignDay();
        continueDaysView.setText(continueDays);
    }

    private void playDiceAnimation() {
        Animation rotate = AnimationUtils.loadAnimation(this, DrawableIds.dick_rotate);
        diceImage.startAnimation(rotate);
    }

    private void vibratePattern() {
        // Pattern: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms. Repeat index 0 loops
        // from the start until vibrator.cancel in onDestroy.
        long[] pattern = {
                500, 200, 500, 200
        };
        vibrator.vibrate(pattern, 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending repeatTask callbacks are removed before the SoundPool is released.
        if (shakeManager != null)
            shakeManager.unregister();
        vibrator.cancel();
        handler.removeCallbacks(repeatTask);
        soundPool.release();
        // View and bitmap cleanup sits in its own try, so a failure there is only printed.
        try {
            AppVersionUtils.releaseView(this, HotappViewIds.rl_shake_main);
            Bitmap bm = diceImage.getDrawingCache();
            diceImage.setImageBitmap(null);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            adjustVolume();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            adjustVolume();
        }
        // Every key, back included, still reaches the superclass handling after the branches
        // above.
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        if (continueDays != null) {
            // This intent is not launched. The caller reads CONTINUE_SIGNDAYS from the returned
            // result.
            Intent intent = new Intent(this,MoreFragment.class);
            intent.putExtra("CONTINUE_SIGNDAYS", continueDays);
            setResult(RESULT_OK,intent);
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == HotappViewIds.iv_back || id == HotappViewIds.back) {
            finishWithResult();
        } else if (id == HotappViewIds.iv_weibo_share) {
            DefaultAvatarLoader.shareToWeibo(this);
        } else if (id == HotappViewIds.rl_shake_main) {
            // A tap on the main layout works like a shake until startShake removes this listener.
            startShake();
        } else if (id == HotappViewIds.iv_dismiss) {
            promptLayout.setVisibility(View.GONE);
        }
    }
}
