/*
 * Watches four content sources and reports each change to one TabChangeListener as a tab index:
 * the message session URI as tab 0, the system call log as tab 1, the app's call log URI as tab 2
 * and system contacts as tab 3. The observers read the listener field on every change, so
 * setListener must come before register, or the initial refresh calls find no listener and do
 * nothing. register and unregister are meant to be paired, and both skip the system call log when
 * skipCallLog is set.
 */
package cc.velroro.hotapp.tab;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.data.CallLogManager;

/**
 * 通话和通讯录的数据观察者，变化后触发相应的tab更新操作
 */
class ContactObserverManager {

    private Handler handler;
    TabChangeListener listener;
    private Context context;
    private ContentObserver contactsUriObserver;
    private ContentObserver dataObserver;
    private ContentObserver callLogObserver;
    private ContentObserver contactsObserver;

    /**
     * Set from the isTablet constructor argument; when true, the system call log is neither
     * observed nor unregistered.
     */
    private final boolean skipCallLog;

    ContactObserverManager(Context ctx, boolean isTablet, Handler h) {
        handler = h;
        context = ctx;
        skipCallLog = isTablet;
        contactsUriObserver = new TabZeroObserver(this, handler);
        dataObserver = new TabTwoObserver(this, handler);
        callLogObserver = new TabOneObserver(this, handler);
        contactsObserver = new TabThreeObserver(this, handler);
    }

    public void setListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public void register() {
        // 注册监听会话表的数据变化
        contactsUriObserver.onChange(true);
        Uri uri = MessageStore.getSessionUri(context);
        context.getContentResolver().registerContentObserver(uri, true,
                contactsUriObserver);
        dataObserver.onChange(true);
        Uri dataUri = CallLogManager.getCallLogUri(context);
        context.getContentResolver().registerContentObserver(dataUri, true,
                dataObserver);
        // 监听系统的联系人更新
        context.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        // 注册监听通话记录的数据变化
        if (!skipCallLog) {
            callLogObserver.onChange(true);
            Uri callLogUri = CallLog.Calls.CONTENT_URI;
            context.getContentResolver().registerContentObserver(callLogUri,
                    false, callLogObserver);
        }
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(contactsUriObserver);
        context.getContentResolver().unregisterContentObserver(dataObserver);
        context.getContentResolver().unregisterContentObserver(contactsObserver);
        if (!skipCallLog) {
            context.getContentResolver().unregisterContentObserver(callLogObserver);
        }
    }

}
