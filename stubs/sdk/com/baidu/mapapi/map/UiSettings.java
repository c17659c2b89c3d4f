/*
 * Stand-in for com.baidu.mapapi.map.UiSettings of the Baidu map SDK, which no registry here serves.
 * Own code, written from this app's calls. The map draws nothing, so the switches are only kept.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean zoomGestures = true;
    private boolean scrollGestures = true;
    private boolean rotateGestures = true;
    private boolean overlookingGestures = true;
    private boolean compass = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
