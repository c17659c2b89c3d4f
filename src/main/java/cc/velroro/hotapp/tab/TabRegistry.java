/*
 * Holds the app's tabs in a static, lazily filled ordered map from tab name to TabDefinition, and
 * derives tab positions from that order. The map is filled once on first access, and its insertion
 * order gives Dial 0, IM 1, Nearby 2, Contact 3 and More 4.
 */
package cc.velroro.hotapp.tab;

import android.content.Context;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.StringResourceIds;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TabRegistry {

    private static final Map tabs = new LinkedHashMap();

    static Map getTabs(Context ctx) {
        if (TabRegistry.tabs.size() == 0) {
            synchronized (TabRegistry.tabs) {
                // Checked again inside the lock so that a thread which waited on the lock does not
                // add the entries a second time.
                if (TabRegistry.tabs.size() == 0) {
                    initTabs(ctx);
                }
            }

        }
        return TabRegistry.tabs;
    }

    static int getDefaultTab(Context ctx) {
        // Returns index 2 for any context, which in the registry order is the Nearby tab.
        return 2;
    }

    /**
     * 获得IM Tab的下标，不存在返回-1
     */
    static int getImTabIndex(Context ctx) {
        // Walks the keys in insertion order, counting positions; with the current entries this
        // returns 1.
        Iterator it = getTabs(ctx).keySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            if ("IM".equals(it.next())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * 获得Dial Tab的下标，不存在返回-1
     */
    static int getDialTabIndex(Context ctx) {
        // Same walk as for IM; Dial is the first key, so this returns 0.
        Iterator it = getTabs(ctx).keySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            if ("Dial".equals(it.next())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private static void initTabs(Context ctx) {
        TabRegistry.tabs.put("Dial", new TabDefinition(DialerFragment.class,
                DrawableIds.tab_dial, StringResourceIds.tab_dial));

        TabRegistry.tabs.put("IM", new TabDefinition(ImFragment.class,
                DrawableIds.tab_im, StringResourceIds.tab_im));

        TabRegistry.tabs.put("Nearby", new TabDefinition(NearbyFragment.class,
                DrawableIds.tab_nearby, StringResourceIds.nearby));

        TabRegistry.tabs.put("Contact", new TabDefinition(ContactsFragment.class,
                DrawableIds.tab_contact, StringResourceIds.tab_contact));

        TabRegistry.tabs.put("More", new TabDefinition(
                cc.velroro.hotapp.tab.MoreFragment.class,
                DrawableIds.tab_more, StringResourceIds.more));
    }

}
