/*
 * Receives whole or paged circle lists; cached marks the early result published before the network
 * one.
 */
package cc.velroro.hotapp.circle;

import cc.velroro.hotapp.model.CircleInfo;

import java.util.List;

public interface CircleListCallback {
    void onListLoaded(List<CircleInfo> infoList, boolean cached);
    void onPageLoaded(List<CircleInfo> infoList, int page, boolean cached);
}
