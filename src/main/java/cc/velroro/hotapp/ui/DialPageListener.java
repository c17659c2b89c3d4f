/*
 * Keeps the two page-indicator dots of the dial-mode pager in step with the selected page: the dot
 * for the selected page gets the down image and the other dot gets the up image.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.DrawableIds;

class DialPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final DialModeActivity activity;

    DialPageListener(DialModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 lights the second dot.
        if (position == 0) {
            activity.page0Indicator.setImageResource(DrawableIds.icon_dian_down);
            activity.page1Indicator.setImageResource(DrawableIds.icon_dian_up);
        } else {
            activity.page0Indicator.setImageResource(DrawableIds.icon_dian_up);
            activity.page1Indicator.setImageResource(DrawableIds.icon_dian_down);
        }
    }

    /**
     * Scroll progress and scroll state are ignored; only the final selection changes the dots.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }

}
