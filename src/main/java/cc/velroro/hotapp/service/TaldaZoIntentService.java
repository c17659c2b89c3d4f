/*
 * Installs the mobile database on IntentService's worker thread each time an intent arrives,
 * ignoring the intent itself, and passes the application context rather than the service.
 */
package cc.velroro.hotapp.service;

import android.app.IntentService;
import android.content.Intent;

import cc.velroro.hotapp.data.MobileDbInstaller;

public class TaldaZoIntentService extends IntentService {

    public TaldaZoIntentService() {
        super("TaldaZoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        prepareData();
    }

    private void prepareData() {
        MobileDbInstaller.installMobileDb(this.getApplicationContext());
    }

}
