package cc.velroro.hotapp.xmpp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages the new-year tab's two shared grids. Each position maps straight to its View in
 * newYearPages, and that View is also the page key for isViewFromObject.
 */
class NewYearExpressionPagerAdapter extends PagerAdapter {

    final EmojiPanel owner;

    NewYearExpressionPagerAdapter(EmojiPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return owner.newYearPages.size();
    }

    /**
     * Removes the view by position; it is the same view instantiateItem returned as the object.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) owner.newYearPages.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) owner.newYearPages.get(position));
        return owner.newYearPages.get(position);
    }
}
