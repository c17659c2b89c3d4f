package cc.velroro.hotapp.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.velroro.hotapp.Styleables;

/**
 * One circle per page of a ViewFlow, with the active circle drawn over them where the flow is
 * scrolled to. Colours, radii, fill or stroke and spacing come from the CircleFlowIndicator
 * attributes; centered puts the row in the middle of the view.
 */
public class CircleFlowIndicator extends View {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float activeRadius;
	private final float separation;
	private final boolean centered;
	private ViewFlow viewFlow;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CircleFlowIndicator);
		radius = a.getDimension(Styleables.CircleFlowIndicator_radius, 4 * getResources().getDisplayMetrics().density);
		activeRadius = a.getDimension(Styleables.CircleFlowIndicator_activeRadius, radius);
		separation = a.getDimension(Styleables.CircleFlowIndicator_circleSeparation, 2 * radius + radius);
		centered = a.getBoolean(Styleables.CircleFlowIndicator_centered, false);
		activePaint.setColor(a.getColor(Styleables.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		activePaint.setStyle(a.getInt(Styleables.CircleFlowIndicator_activeType, 0) == 1 ? Paint.Style.STROKE
				: Paint.Style.FILL);
		inactivePaint.setColor(a.getColor(Styleables.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		inactivePaint.setStyle(a.getInt(Styleables.CircleFlowIndicator_inactiveType, 1) == 1 ? Paint.Style.STROKE
				: Paint.Style.FILL);
		a.recycle();
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (2 * Math.max(radius, activeRadius) + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewFlow == null ? 0 : viewFlow.getPageCount();
		if (count == 0) {
			return;
		}
		float cy = getPaddingTop() + Math.max(radius, activeRadius);
		float left = getPaddingLeft() + Math.max(radius, activeRadius);
		if (centered) {
			left = (getWidth() - (count - 1) * separation) / 2;
		}
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, radius, inactivePaint);
		}
		float position = viewFlow.getWidth() == 0 ? viewFlow.getCurrentPage()
				: (float) viewFlow.getScrollX() / viewFlow.getWidth();
		canvas.drawCircle(left + position * separation, cy, activeRadius, activePaint);
	}
}
