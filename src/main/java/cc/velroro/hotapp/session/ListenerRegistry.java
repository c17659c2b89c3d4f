/*
 * Lazily created singleton holding listeners that are told of an action id. The copy-on-write list
 * lets listeners be added or removed while notifyListeners iterates, because each iteration walks
 * a snapshot.
 */
package cc.velroro.hotapp.session;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cc.velroro.hotapp.launcher.BaseListener;
import cc.velroro.hotapp.launcher.ResultListener;

public class ListenerRegistry {
    private static ListenerRegistry instance = null;
    private final List listeners;

    private ListenerRegistry() {
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public synchronized static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public void removeListener(BaseListener listener) {
        this.listeners.remove(listener);
    }

    public void addListener(BaseListener listener) {
        this.listeners.add(listener);
    }

    public void notifyListeners(int actionId) {
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext()) {
            BaseListener listener = (BaseListener)iter.next();
            // Only ResultListener instances receive the id; other BaseListener types stay
            // registered but are skipped.
            if ((listener instanceof ResultListener)) {
                ((ResultListener)listener).onResult(actionId);
            }
        }
    }
}
