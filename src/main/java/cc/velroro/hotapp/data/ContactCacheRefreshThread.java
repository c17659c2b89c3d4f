package cc.velroro.hotapp.data;

import android.content.Context;

/**
 * Runs ContactCache.refresh off the main thread; refresh then loads the caches directly.
 */
class ContactCacheRefreshThread extends Thread {
    final Context context;
    final String userName;

    ContactCacheRefreshThread(Context context, String userName) {
        this.context = context;
        this.userName = userName;
    }

    @Override
    public void run() {
        ContactCache.refresh(context, userName);
    }
}
