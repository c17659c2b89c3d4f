/*
 * Stand-in for com.baidu.mapapi.map.MapView of the Baidu map SDK, which no registry here serves.
 * Own code, written from this app's calls. An empty view group (the app looks up its children)
 * that can be inflated from a layout and holds one BaiduMap; it draws no map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Nothing to resume: no map is drawn.
     */
    public void onResume() {
    }

    /**
     * Nothing to pause: no map is drawn.
     */
    public void onPause() {
    }

    /**
     * Switches off the device position layer of the map.
     */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
