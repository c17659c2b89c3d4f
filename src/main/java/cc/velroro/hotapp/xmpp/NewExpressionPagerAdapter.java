package cc.velroro.hotapp.xmpp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages the new tab's six shared grids. Each position maps straight to its View in newPages, and
 * that View is also the page key for isViewFromObject.
 */
class NewExpressionPagerAdapter extends PagerAdapter {

    final EmojiPanel owner;

    NewExpressionPagerAdapter(EmojiPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return owner.newPages.size();
    }

    /**
     * Removes the view by position; it is the same view instantiateItem returned as the object.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) owner.newPages.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) owner.newPages.get(position));
        return owner.newPages.get(position);
    }
}
