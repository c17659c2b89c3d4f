/*
 * Reports each change it observes to the owner's current listener as tab 1, passing selfChange
 * through, and does nothing while no listener is set.
 */
package cc.velroro.hotapp.tab;

import android.database.ContentObserver;
import android.os.Handler;

class TabOneObserver extends ContentObserver {

    final ContactObserverManager owner;

    TabOneObserver(ContactObserverManager manager, Handler h) {
        super(h);
        owner = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (owner.listener != null) {
            owner.listener.onTabDataChanged(1, selfChange);
        }
    }
}
