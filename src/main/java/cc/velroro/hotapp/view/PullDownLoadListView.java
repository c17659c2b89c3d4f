/*
 * A ListView with a pull-down header that triggers refresh and a pull-up footer that triggers
 * load-more, both reported to a RefreshCallback. onTouchEvent turns finger movement into header
 * height or footer margin. On release it decides whether to start a refresh or a load, then calls
 * resetHeader or resetFooter. Those start a 400 ms Scroller animation that computeScroll applies
 * to whichever part scrollTarget names.
 */
package cc.velroro.hotapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;

public class PullDownLoadListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * -1 means no gesture position is known yet, and onTouchEvent then seeds it from the next
	 * event.
	 */
	private float lastY = -1;
	private boolean pullRefreshEnabled;
	private boolean pullLoadEnabled;
	private boolean refreshing = false;
	private RefreshCallback listener;
	private Scroller scroller;
	private OnScrollListener scrollListener;

	private boolean hideUpdateTime = true;

	/**
	 * 0 means the running Scroller animates the header height; any other value means it animates
	 * the footer margin.
	 */
	private int scrollTarget;
	private PullHeaderView headerView;
	RelativeLayout headerContent;
	private TextView headerTimeView;
	/**
	 * The visible header height must pass this threshold to arm a refresh, and a refreshing header
	 * settles at this height.
	 */
	int headerHeight;
	private int totalItemCount;
	private boolean loading;
	private ListFooterView footerView;
	private boolean footerAdded = false;

	public PullDownLoadListView(Context context) {
		super(context);
		initView(context);
	}
	
	
	public PullDownLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullDownLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void setHideUpdateTimeTextView(boolean hide) {
		this.hideUpdateTime = hide;
	}

	@SuppressLint("NewApi")
	private void initView(Context context) {
		this.pullLoadEnabled = false;
		this.pullRefreshEnabled = true;
		if (Build.VERSION.SDK_INT >= 9) {
			setOverscrollFooter(null);
		}
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The superclass listener is always this view, so totalItemCount stays current;
		// setOnScrollListener is overridden to store the caller's listener instead.
		super.setOnScrollListener(this);

		headerView = new PullHeaderView(context);
		headerContent = (RelativeLayout) headerView
				.findViewById(HotappViewIds.xlistview_header_content);
		headerTimeView = (TextView) headerView
				.findViewById(HotappViewIds.xlistview_header_time);
		// initView runs from the constructors after the field initialisers, so hideUpdateTime is
		// still true here and the time view starts hidden.
		if (hideUpdateTime) {
			headerTimeView.setVisibility(View.GONE);
		}
		addHeaderView(headerView);

		footerView = new ListFooterView(context);

		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderLayoutListener(this));
	}

	public TextView getHeaderTimeView() {
		return headerTimeView;
	}

	public void setHeaderTimeView(TextView headerTimeView) {
		this.headerTimeView = headerTimeView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		updatePullLoad(enable, false);	
	}

	public void updatePullLoad(boolean enable, boolean removeBottom) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			// footerAdded keeps addFooterView and removeFooterView paired, so the footer is not
			// added twice.
			if(footerAdded) {
		        removeFooterView(footerView);
		        footerAdded = false;
			}
			footerView.hide();
			footerView.setOnClickListener(null);
			if(removeBottom) {
				try {
			        removeFooterView(footerView);
				} catch(Exception e) {
					
				}
			}
		} else {
			// Re-enabling also clears loading, so a new pull can start another load.
			loading = false;
			if(!footerAdded) {
				addFooterView(footerView);
				footerAdded = true;
			}
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new FooterClickListener(this));
		}
	}

	public void stopRefresh() {
		if (refreshing == true) {
			refreshing = false;
			resetHeader();
		}
	}

	public void setRefreshTime(String time) {
		headerTimeView.setText(time);
	}

	private void notifyScroll() {
		if (this.scrollListener instanceof ListScrollListener) {
			((ListScrollListener) this.scrollListener).onScrolled(this);
		}
	}

	private void updateHeaderOffset(float delta) {
		headerView.setVisiableHeight((int) delta
				+ headerView.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing) {
			// While no refresh is running, the header state switches between 1 and 0 as its
			// visible height crosses headerHeight.
			if (headerView.getVisiableHeight() > headerHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
	}

	private void resetHeader() {
		int height = headerView.getVisiableHeight();
		if (height == 0)
			return;
		// While refreshing, a header at or below headerHeight is left as it is, and a taller one
		// animates back to headerHeight rather than to 0. Example: refreshing at height 180 with
		// headerHeight 120 scrolls by -60 over 400 ms.
		if (refreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = 0;
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollTarget = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void updateFooterOffset(float delta) {
		// The footer pull is stored as its bottom margin, and a margin above 50 arms a load-more.
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loading) {
			if (height > 50) {
				footerView.setState(1);
			} else {
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(height);
	}

	private void resetFooter() {
		int bottom = footerView.getBottomMargin();
		if (bottom > 0) {
			scrollTarget = 1;
			scroller.startScroll(0, bottom, 0, -bottom, 400);
			invalidate();
		}
	}

	final void startLoadMore() {
		loading = true;
		footerView.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
		resetFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header pull only applies at the top of the list; once the header shows, movement in
			// either direction resizes it.
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 makes the header grow more slowly than the finger moves: a 90 px
				// drag adds 50 px.
				updateHeaderOffset(deltaY / 1.8f);
				notifyScroll();
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterOffset(-deltaY / 1.8f);
			}
			break;
		default:
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (pullRefreshEnabled
						&& headerView.getVisiableHeight() > headerHeight) {
					refreshing = true;
					headerView.setState(2);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// resetHeader runs after refreshing is set, so a released header taller than
				// headerHeight settles at headerHeight instead of closing.
				resetHeader();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if (pullLoadEnabled
						&& footerView.getBottomMargin() > 50) {
					loading = true;
					footerView.setState(2);
					if (listener != null) {
						listener.onLoadMore();
					}
				}
				resetFooter();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				// Each frame sets the absolute value from the Scroller, and postInvalidate keeps
				// computeScroll running until the animation ends.
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScroll();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cached so that onTouchEvent can tell when the last item is visible; the count includes
		// header and footer views.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
	
	public void setXListViewListener(RefreshCallback l) {
		listener = l;
	}

}
