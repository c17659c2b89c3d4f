/*
 * Redraws the host's circle list on every scroll step of a ViewPager, so it repaints while pages
 * slide; scroll-state changes and page selection are ignored.
 */
package cc.velroro.hotapp.ui.fragment;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * pager滑动时重绘圈子列表
 *
 */
final class PagerInvalidateListener implements OnPageChangeListener {
    final RecommendCirclesController host;

    PagerInvalidateListener(RecommendCirclesController host) {
        this.host = host;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The circle list may not exist yet, so a null list is skipped.
        if(host.circlesListView!=null){
            host.circlesListView.invalidate();
        }
    }
    
    @Override
    public void onPageSelected(int position) {

    }
}
