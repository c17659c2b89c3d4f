/*
 * Forwards touches on the layout around the ViewPager to the pager itself, so swipes outside the
 * pager's own bounds still turn pages.
 */
package cc.velroro.hotapp.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener
{

	final RecommendCirclesController controller;

	PagerTouchListener(RecommendCirclesController controller)
	{
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return controller.pager.dispatchTouchEvent(event);
	}
}
