/*
 * Application subclass that does its setup only in the main process, where the current process
 * name equals the package name. There it creates the settings store, applies the locale, and
 * initialises the Baidu map SDK. It then registers the error receiver for the three error actions
 * and gives the object file cache the application context. Other processes get only
 * CrashApplication's base setup. The remaining overrides supply CrashApplication's id, version and
 * channel hooks.
 */
package cc.velroro.hotapp;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.text.TextUtils;

import cc.velroro.crash.CrashApplication;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.ObjectFileCache;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.LocaleUtil;

import com.baidu.mapapi.SDKInitializer;

import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.DeviceInfoUtils;

public class HotAppApplication extends CrashApplication {

    final String TAG = HotAppApplication.class.getSimpleName();
    private ErrorReceiver errorReceiver;

    private ConfigStore settingsStore;

    @SuppressLint("NewApi")
	@Override
    public void onCreate() {
        super.onCreate();

        String curProcName = AppVersionUtils.getCurrentProcessName(this);
        // Secondary processes skip all of this, so settingsStore stays null there.
        if (getPackageName().equals(curProcName)) {
	        // 初始化SettingsStore
	        this.settingsStore = new SharedPrefsConfigStore(this);
	        
	        LocaleUtil.ensureLocale(getApplicationContext());

	        SDKInitializer.initialize(this);

	        errorReceiver = new ErrorReceiver(this);

	        IntentFilter filter = new IntentFilter();
	        filter.addAction("permission check error");
	        filter.addAction("network error");
	        filter.addAction("error_code");

	        errorReceiver = new ErrorReceiver(this);
	        registerReceiver(errorReceiver, filter);

	        ObjectFileCache.setContext(getApplicationContext());
        }

    }
    /**
     * Returns null in any process other than the main one.
     */
    public ConfigStore getSettingsStore() {
    	return settingsStore;
    }
    
    @Override
    protected String getAppId() {
    	return null;
    }
    @Override
    protected String getAppVersion() {
    	// Returns a device identifier rather than a version: the device id first, otherwise the
    	// MAC address with colons removed. For example, AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
    	String deviceId = DeviceInfoUtils.getDeviceId(this);
		if(TextUtils.isEmpty(deviceId)){
			deviceId = DeviceInfoUtils.getMacAddress(this);
	    	if(deviceId != null) deviceId = deviceId.replace(":", "");
		}
		// If both lookups fail, an empty string is returned, so the result is never null.
		if(deviceId == null) {
			deviceId = "";
		}
		return deviceId;
    }
    @Override
    protected String getAppChannel() {
    	return DefaultAvatarLoader.getChannel(this);
    }
}
