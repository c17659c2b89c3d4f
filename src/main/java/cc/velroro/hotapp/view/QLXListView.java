package cc.velroro.hotapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;

/**
 * A ListView with pull-down-to-refresh (header ql_xlistview_header) and load-more (footer
 * ListFooterView: pull up past the end, or tap the footer). The owner gets onRefresh and
 * onLoadMore through setXListViewListener and ends them with stopRefresh and stopLoadMore.
 * Pull refresh is on and load-more is off until set otherwise.
 */
public class QLXListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * A pull this far past the end arms load-more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private float lastY = -1;
	private final Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator());
	/**
	 * Which part the scroller moves back: 0 the header, 1 the footer.
	 */
	private int scrollTarget;
	private OnScrollListener scrollListener;
	private RefreshCallback listener;

	private LinearLayout headerView;
	private View headerContent;
	private View headerArrow;
	private View headerProgress;
	private TextView headerHint;
	private TextView headerTimeView;
	private int headerHeight;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing;

	private ListFooterView footerView;
	private boolean footerAdded;
	private boolean pullLoadEnabled;
	private boolean loading;
	private int totalItemCount;

	public QLXListView(Context context) {
		super(context);
		initView(context);
	}

	public QLXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QLXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		super.setOnScrollListener(this);

		headerView = new LinearLayout(context);
		View header = LayoutInflater.from(context).inflate(LayoutResources.ql_xlistview_header, null);
		headerView.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerContent = headerView.findViewById(HotappViewIds.xlistview_header_content);
		headerArrow = headerView.findViewById(HotappViewIds.xlistview_header_arrow);
		headerProgress = headerView.findViewById(HotappViewIds.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(HotappViewIds.xlistview_header_hint_textview);
		headerTimeView = (TextView) headerView.findViewById(HotappViewIds.xlistview_header_time);
		addHeaderView(headerView);

		footerView = new ListFooterView(context);

		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				headerHeight = headerContent.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	public void setXListViewListener(RefreshCallback l) {
		listener = l;
	}

	public TextView getHeaderTimeView() {
		return headerTimeView;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		setPullModes(enable, false);
	}

	/**
	 * Turns load-more on or off. When turning it off, removeFooter also takes the footer out of
	 * the list; otherwise it stays, collapsed.
	 */
	public void setPullModes(boolean loadEnabled, boolean removeFooter) {
		pullLoadEnabled = loadEnabled;
		if (!loadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
			if (removeFooter && footerAdded) {
				removeFooterView(footerView);
				footerAdded = false;
			}
		} else {
			loading = false;
			if (!footerAdded) {
				addFooterView(footerView);
				footerAdded = true;
			}
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new LoadMoreClickListener(this));
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Shows the header in its refreshing state and asks the listener to refresh, as a pull would.
	 */
	public void startRefresh() {
		refreshing = true;
		setHeaderState(2);
		setHeaderHeight(headerHeight > 0 ? headerHeight : LinearLayout.LayoutParams.WRAP_CONTENT);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(0);
			resetHeader();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setState(0);
		}
	}

	/**
	 * Starts a load-more, as a pull past the end would.
	 */
	void loadMore() {
		loading = true;
		footerView.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
		resetFooter();
	}

	private void setHeaderState(int state) {
		if (state == 2) {
			headerArrow.setVisibility(View.INVISIBLE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText(StringResourceIds.ql_xlistview_header_hint_loading);
		} else {
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
			headerArrow.setRotation(state == 1 ? 180 : 0);
			headerHint.setText(state == 1 ? StringResourceIds.ql_xlistview_header_hint_ready
					: StringResourceIds.ql_xlistview_header_hint_normal);
		}
	}

	private View headerChild() {
		return headerView.getChildAt(0);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerChild().getLayoutParams();
		lp.height = height < 0 && height != LinearLayout.LayoutParams.WRAP_CONTENT ? 0 : height;
		headerChild().setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		return headerChild().getHeight();
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderVisibleHeight());
		if (pullRefreshEnabled && !refreshing) {
			setHeaderState(getHeaderVisibleHeight() > headerHeight ? 1 : 0);
		}
	}

	/**
	 * Slides the header back: to its full height while refreshing, else out of sight.
	 */
	private void resetHeader() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		if (refreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = refreshing ? headerHeight : 0;
		scrollTarget = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loading) {
			footerView.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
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

	private void notifyScroll() {
		if (scrollListener instanceof ListScrollListener) {
			((ListScrollListener) scrollListener).onScrolled(this);
		}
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
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / 1.8f);
				notifyScroll();
			} else if (pullLoadEnabled && getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / 1.8f);
			}
			break;
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (pullRefreshEnabled && !refreshing && getHeaderVisibleHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(2);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeader();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullLoadEnabled && !loading && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					loadMore();
				} else {
					resetFooter();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				setHeaderHeight(scroller.getCurrY());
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
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
