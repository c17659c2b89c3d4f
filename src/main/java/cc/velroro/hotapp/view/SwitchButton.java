package cc.velroro.hotapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import cc.velroro.hotapp.ColorRes;

/**
 * An on/off switch: a track with a round thumb that slides to the right when checked. A tap
 * toggles it; dragging the thumb past the middle and letting go sets that side. The thumb slides
 * in steps of one frame (UiPoster) instead of jumping.
 */
public class SwitchButton extends CheckBox {
	/**
	 * Share of the track the thumb moves per frame.
	 */
	private static final float STEP = 0.15f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	/**
	 * Thumb position, 0 at the left (off) to 1 at the right (on).
	 */
	private float thumbPos;
	/**
	 * True while the thumb is sliding; SwitchRepeatTask runs until it is cleared.
	 */
	boolean repeating;
	private float downX;
	private float downPos;
	private boolean dragged;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		thumbPos = isChecked() ? 1 : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (thumbPos != (checked ? 1 : 0) && !repeating) {
			repeating = true;
			UiPoster.post(new SwitchRepeatTask(this));
		}
	}

	/**
	 * Moves the thumb one step towards the checked side; at that side the slide ends.
	 */
	void advance() {
		float target = isChecked() ? 1 : 0;
		if (Math.abs(target - thumbPos) <= STEP) {
			thumbPos = target;
			repeating = false;
		} else {
			thumbPos += target > thumbPos ? STEP : -STEP;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float travel = getWidth() - getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downPos = thumbPos;
			dragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > getHeight() / 4f) {
				dragged = true;
			}
			if (dragged && travel > 0) {
				thumbPos = Math.max(0, Math.min(1, downPos + dx / travel));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				post(new SetCheckedTask(this, thumbPos >= 0.5f));
			} else {
				post(new PerformClickTask(this));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			thumbPos = isChecked() ? 1 : 0;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		float radius = height / 2;
		track.set(0, 0, getWidth(), height);
		paint.setColor(getResources().getColor(isChecked() ? ColorRes.green : ColorRes.light_grey));
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(getResources().getColor(ColorRes.white));
		float cx = radius + thumbPos * (getWidth() - height);
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}
}
