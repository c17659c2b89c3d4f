/*
 * Callback for loaded data: display names plus the raw items, in matching order.
 */
package cc.velroro.hotapp.session;

import java.util.ArrayList;

public interface DataLoadedListener {
    void onDataLoaded(String values[], ArrayList items);
}
