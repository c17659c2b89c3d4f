/*
 * Keeps the page dots and grid contents in step with the expression pager. When a page is
 * selected, it marks that page's dot focused, unfocuses the dots next to it and binds the grid for
 * that position using the owner's current tab. Scroll callbacks are left empty. Because the page
 * lists share grid instances and onClick clears their adapters, a page's expressions appear only
 * after this listener binds it.
 */
package cc.velroro.hotapp.xmpp;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import cc.velroro.hotapp.DrawableIds;

class ExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
	final EmojiPanel owner;
	
	ExpressionPageChangeListener(EmojiPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
        // Only the dots on either side of the new page are reset, which is enough when the user
        // swipes one page at a time.
        switch (position) {
            case 0:
                // Each dot shows page_point_focused for the page on screen and
                // page_point_unfocused for its neighbours.
                owner.pageDot0.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
                owner.pageDot1.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                // On the emoji tab, returning to page 0 also resets dots 2 and 3, the other two of
                // its four dots.
                if (owner.currentTab == 0) {
                    owner.pageDot2.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                    owner.pageDot3.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                    // Reads the grid from the active tab's list; the lists hold the same grids, so
                    // index 0 is pageGrid0 for every tab.
                    owner.bindGridPage((GridView) owner.emojiPages.get(0),
                    		owner.currentTab, 0);
                } else if (owner.currentTab == 3) {
                	owner.bindGridPage((GridView) owner.defaultPages.get(0),
                			owner.currentTab, 0);
                } else if (owner.currentTab == 2) {
                	owner.bindGridPage((GridView) owner.newPages.get(0),
                			owner.currentTab, 0);
                } else if(owner.currentTab == 4) {
                	owner.bindGridPage((GridView) owner.newYearPages.get(0),
                			owner.currentTab, 0);
                }
                break;
            // Every tab has at least two pages, so each of the four tabs has a branch at this
            // position.
            case 1:
                owner.pageDot1.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
                owner.pageDot0.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                owner.pageDot2.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                if (owner.currentTab == 0) {
                	owner.bindGridPage((GridView) owner.emojiPages.get(1),
                			owner.currentTab, 1);
                } else if (owner.currentTab == 3) {
                	owner.bindGridPage((GridView) owner.defaultPages.get(1),
                			owner.currentTab, 1);
                } else if (owner.currentTab == 2) {
                	owner.bindGridPage((GridView) owner.newPages.get(1),
                			owner.currentTab, 1);
                } else if(owner.currentTab == 4) {
                	owner.bindGridPage((GridView) owner.newYearPages.get(1),
                			owner.currentTab, 1);
                }
                break;
            // Page 2 exists only on tabs 0, 3 and 2; the final else serves tab 2, because tab 4
            // has only two pages.
            case 2:
                owner.pageDot2.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
                owner.pageDot1.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                owner.pageDot3.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                if (owner.currentTab == 0) {
                	owner.bindGridPage((GridView) owner.emojiPages.get(2),
                			owner.currentTab, 2);
                } else if (owner.currentTab == 3) {
                	owner.bindGridPage((GridView) owner.defaultPages.get(2),
                			owner.currentTab, 2);
                } else
                    owner.bindGridPage((GridView) owner.newPages.get(2),
                    		owner.currentTab, 2);
                break;
            // Only the emoji and new tabs have four or more pages, so only their branches can run
            // at this position.
            case 3:
                owner.pageDot3.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
                owner.pageDot2.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                owner.pageDot4.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                if (owner.currentTab == 0) {
                	owner.bindGridPage((GridView) owner.emojiPages.get(3),
                			owner.currentTab, 3);
                }
                if (owner.currentTab == 3) {
                	owner.bindGridPage((GridView) owner.emojiPages.get(3),
                			owner.currentTab, 3);
                }
                if (owner.currentTab == 2) {
                	owner.bindGridPage((GridView) owner.newPages.get(3),
                			owner.currentTab, 3);
                }
                break;
            // Positions 4 and 5 exist only among the new tab's six pages, so its list is used
            // without checking the tab.
            case 4:
                owner.pageDot4.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
                owner.pageDot3.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                owner.pageDot5.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                owner.bindGridPage((GridView) owner.newPages.get(4),
                		owner.currentTab, 4);
               break;
            case 5:
                owner.pageDot5.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
                owner.pageDot4.setImageDrawable(owner.chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
                owner.bindGridPage((GridView) owner.newPages.get(5),
                		owner.currentTab, 5);
            	break;
        }		
	}
}
