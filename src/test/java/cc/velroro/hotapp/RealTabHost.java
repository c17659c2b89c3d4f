package cc.velroro.hotapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab specs in a list and never puts the tab indicators
 * into the TabWidget, which the main screen reads. These empty shadows (robolectric.properties)
 * take its place, so TabHost and TabSpec run their real code as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
