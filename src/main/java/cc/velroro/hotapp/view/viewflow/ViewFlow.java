package cc.velroro.hotapp.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import cc.velroro.hotapp.Styleables;

/**
 * Horizontal pager over an Adapter: one page (adapter view) fills the view, a swipe moves to the
 * next or previous page. The pages within the side buffer of the current one (attribute
 * sidebuffer, or setmSideBuffer) are kept as child views; a CircleFlowIndicator follows the
 * scroll.
 */
public class ViewFlow extends ViewGroup {
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private float lastX;
	private boolean dragging;
	private Adapter adapter;
	private int sideBuffer = 2;
	private int currentPage;
	private CircleFlowIndicator indicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ViewFlow);
		sideBuffer = a.getInt(Styleables.ViewFlow_sidebuffer, sideBuffer);
		a.recycle();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		currentPage = 0;
		scrollTo(0, 0);
		fillPages();
	}

	int getPageCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Creates the views of the pages within sideBuffer of the current page; each child's layout
	 * params hold its page index.
	 */
	private void fillPages() {
		removeAllViewsInLayout();
		int first = Math.max(0, currentPage - sideBuffer);
		int last = Math.min(getPageCount() - 1, currentPage + sideBuffer);
		for (int i = first; i <= last; i++) {
			View page = adapter.getView(i, null, this);
			addViewInLayout(page, -1, new PageLayoutParams(i), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = ((PageLayoutParams) child.getLayoutParams()).page * width;
			child.layout(left, 0, left + width, b - t);
		}
		if (changed) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			dragging = !scroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			dragging = true;
			lastX = ev.getX();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (lastX - ev.getX());
			lastX = ev.getX();
			int maxX = Math.max(0, (getPageCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(maxX, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			int page = getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth();
			if (velocity > SNAP_VELOCITY && currentPage > 0) {
				page = currentPage - 1;
			} else if (velocity < -SNAP_VELOCITY && currentPage < getPageCount() - 1) {
				page = currentPage + 1;
			}
			snapToPage(page);
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		page = Math.max(0, Math.min(getPageCount() - 1, page));
		int dx = page * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		if (page != currentPage) {
			currentPage = page;
			fillPages();
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (indicator != null) {
			indicator.invalidate();
		}
	}

	private static class PageLayoutParams extends ViewGroup.LayoutParams {
		final int page;

		PageLayoutParams(int page) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.page = page;
		}
	}
}
