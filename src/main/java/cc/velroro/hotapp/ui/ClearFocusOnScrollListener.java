/*
 * Clears whichever view holds focus in TaldazoNumberChooseActivity once the user begins a touch
 * scroll of the list.
 */
package cc.velroro.hotapp.ui;

import android.view.View;
import android.widget.AbsListView;

class ClearFocusOnScrollListener implements AbsListView.OnScrollListener
{
	final TaldazoNumberChooseActivity activity;

	ClearFocusOnScrollListener(TaldazoNumberChooseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView listView,
			int scrollState)
	{
		// Focus is cleared as soon as the user starts dragging the list.
		if (SCROLL_STATE_TOUCH_SCROLL == scrollState)
		{
			View view = activity.getCurrentFocus();
			if (view != null)
			{
				view.clearFocus();
			}
		}
	}
}
