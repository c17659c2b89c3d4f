/*
 * Callback for pull-to-refresh and load-more requests.
 */
package cc.velroro.hotapp.view;

public interface RefreshCallback {
    void onRefresh();
    void onLoadMore();
}
