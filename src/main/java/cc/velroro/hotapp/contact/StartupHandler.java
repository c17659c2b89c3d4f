/*
 * Handles main-thread messages sent during startup. Depending on the message code, it handles a
 * call request from the launching intent, syncs contacts, or starts a StartupTask for logout or
 * for the login case. The activity, the navigator and the helpers built in the constructor are
 * shared by all messages. StartupTask reaches the navigator through this handler's field.
 */
package cc.velroro.hotapp.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.call.CallUtil;
import cc.velroro.hotapp.callcontrol.CallNavigator;
import cc.velroro.hotapp.contacts.ContactSyncManager;

@SuppressLint("HandlerLeak")
public class StartupHandler extends Handler {
    private Activity activity;
    /**
     * Package-private so StartupTask can call its service and login navigation methods through the
     * handler.
     */
    CallNavigator navigator;

    /**
     * 同步联系人数据消息
     */
    public static final int SYNC_CONTACTS_MESSAGE = 6;
    public static final int LOGOUT_MESSAGE = 0;

    public static final int AGRESS_LOGIN_MSG = 1;

    private CallUtil callUtil;

    private ContactSyncManager syncManager;

    public StartupHandler(Activity activity, CallNavigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
        // The call helper and the sync manager are built once here and reused for every message.
        callUtil = new CallUtil(activity, new SharedPrefsConfigStore(activity), null);
        syncManager = new ContactSyncManager(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 处理启动 intent 中的呼叫请求
        if (msg.what == 2) {
            callUtil.handleCallIntent(activity.getIntent(), activity);
            // Clearing the intent's data after handling keeps the same request from being handled
            // again if this message repeats.
            activity.getIntent().setData(null);
        } else if (msg.what == AGRESS_LOGIN_MSG) {
            new StartupTask(this, activity, AGRESS_LOGIN_MSG).execute();
        } else {
            // Any other message code falls through and is ignored.
            if (msg.what == SYNC_CONTACTS_MESSAGE) {
                syncManager.sync(true);
            } else if (msg.what == LOGOUT_MESSAGE) {
                new StartupTask(this, activity, LOGOUT_MESSAGE).execute();
            }
        }

    }
}
