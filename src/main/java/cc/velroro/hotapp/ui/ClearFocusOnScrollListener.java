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
		// 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL. Focus is cleared as soon as the user starts
		// dragging the list.
		if (1 == scrollState)
		{
			View view = activity.getCurrentFocus();
			if (view != null)
			{
				view.clearFocus();
			}
		}
	}
}
