/*
 * Callback interface with one method, used to ask a listener to refresh.
 */
package cc.velroro.hotapp.ui;

public interface RefreshListener {
    void onRefresh();
}
