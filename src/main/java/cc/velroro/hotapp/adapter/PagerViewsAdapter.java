/*
 * Serves a fixed list of prebuilt views to a ViewPager and uses each view itself as the page key,
 * so isViewFromObject is an identity check. No state is saved or restored, and a null list gives
 * zero pages.
 */
package cc.velroro.hotapp.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public  class PagerViewsAdapter extends PagerAdapter {
    private List views;

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        try {
            // Adds the view only when the pager is not already its parent, after the existing
            // children; a failure is printed and the view is still returned.
            if (((View) views.get(position)).getParent() != container) {
                ((ViewPager) container).addView(( View) views.get(position),((ViewPager) container).getChildCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    public PagerViewsAdapter(List views) {
        super();
        this.views = views;
    }

    /**
     * Both destroyItem overloads remove the view at the given position from the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) views.get(position));
    }
}
