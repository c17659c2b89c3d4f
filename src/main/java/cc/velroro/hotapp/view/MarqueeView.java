package cc.velroro.hotapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Scrolls its first child (content) from right to left, endlessly, however wide that child is,
 * once startMarquee has been called.
 */
public class MarqueeView extends LinearLayout {
	View content;
	Animation animation;
	int contentWidth;
	boolean restartPending;
	final Interpolator interpolator = new LinearInterpolator();

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (content != null) {
			// The content keeps its full width, wider than this view if need be.
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
			contentWidth = content.getMeasuredWidth();
		}
	}

	/**
	 * Starts the scroll; when the first frame has been drawn, MarqueeAnimationListener builds the
	 * endless animation from the widths measured by then.
	 */
	public void startMarquee() {
		restartPending = true;
		animation = new TranslateAnimation(0, 0, 0, 0);
		animation.setDuration(0);
		animation.setAnimationListener(new MarqueeAnimationListener(this));
		post(new MarqueeStartTask(this));
	}
}
