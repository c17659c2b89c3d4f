/*
 * Startup screen. onCreate applies the stored language if it differs from the current locale,
 * starts an app upgrade check through LoginManager, and then runs SplashLoadTask.
 * initAccountAndServices starts SplashStartRunnable on a new thread on first launch, requests the
 * circle list, and creates a temporary account when none is stored and the network is up.
 * launchMain hands the launching intent's action and data to MainActivity and closes the splash.
 */
package cc.velroro.hotapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.LocaleUtil;

import hk.taldazo.device.identity.DeviceIdProvider;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

public class SplashActivity extends BaseActivity {
	
    LoginManager startupManager;
    ConfigStore settings;
    final Handler handler = new Handler();

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_splash);

        settings = new SharedPrefsConfigStore(this);
        
        String storedLanguage = settings.getLanguage();
        // Locale.toString gives forms like zh_CN, so the stored language matches only if saved in
        // that form.
        String currentLanguage = getResources().getConfiguration().locale.toString();
        if (!storedLanguage.equals(currentLanguage)) {
        	LocaleUtil.applyLocale(getResources(), storedLanguage);
        }
        
        startupManager = new LoginManager(this, settings, null);
        startupManager.checkAppUpgrade();
        SplashLoadTask initTask = new SplashLoadTask(this);
        initTask.execute();
    }

    final void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        String act = getIntent().getAction();
        // Passing on the data and action lets MainActivity handle whatever intent opened the app.
        intent.setData(getIntent().getData());
        intent.setAction(act);
        startActivity(intent);
        // Finishing the splash keeps it out of the back stack.
        finish();
    }
    
    final void initAccountAndServices() {
    	// Only the first launch starts SplashStartRunnable, and it runs off the calling thread.
    	if(DeviceIdProvider.isFirstLaunch(getApplicationContext())) {
    		new Thread(new SplashStartRunnable(this)).start();
    	}
    	
    	CircleManager.fetchCircleList(getApplicationContext(), true);
    	
    	String strUserId = settings.getTempAccountUserId();
    	if (strUserId == null && AppVersionUtils.isNetworkAvailable(this)) {
    		// The request runs on the calling thread. If it fails, the id stays null and the next
    		// call tries again.
    		RequestResult result = ApiRequests2.createTempAccount(getApplicationContext());
    		if(result != null && result.isSuccess()) {
    			settings.setTempAccountUserId((String)result.getData());
    		}
    	}
    }
}
