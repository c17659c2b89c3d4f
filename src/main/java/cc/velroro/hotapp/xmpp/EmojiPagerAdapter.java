/*
 * Serves the owner panel's emojiPages list to a ViewPager. The GridView at each position is added
 * on instantiate, removed on destroy and returned as its own page key, so identity comparison
 * matches pages. The count follows the list, which holds four grids after the panel has filled it.
 */
package cc.velroro.hotapp.xmpp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class EmojiPagerAdapter extends PagerAdapter {

    final EmojiPanel owner;

    EmojiPagerAdapter(EmojiPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return owner.emojiPages.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) owner.emojiPages.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) owner.emojiPages.get(position));
        return owner.emojiPages.get(position);
    }

}
