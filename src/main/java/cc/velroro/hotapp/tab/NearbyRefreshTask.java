/*
 * Runs the shared location task for the nearby fragment and, after the superclass handles the
 * result, calls toggleShare only for a non-null true result.
 */
package cc.velroro.hotapp.tab;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.contact.ShareLocationTask;

class NearbyRefreshTask extends ShareLocationTask {

    final NearbyFragment owner;

    NearbyRefreshTask(NearbyFragment f, Context ctx, ConfigStore cfgStore,
                      boolean must) {
        super(ctx, cfgStore, must);
        owner = f;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void handleResult(Boolean isEnabled) {
        super.handleResult(isEnabled);
        // The null check keeps a null result from throwing when it is unboxed.
        if (isEnabled != null && isEnabled) {
            owner.toggleShare();
        }
    }
}
