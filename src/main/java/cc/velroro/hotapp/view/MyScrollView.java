/*
 * A ScrollView that stops intercepting a touch once its total sideways travel exceeds its vertical
 * travel, which leaves horizontal swipes to its child views.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private float lastX;
	private float lastY;
	private float horizontalMove;
	private float verticalMove;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();

			// Distances accumulate from ACTION_DOWN, where both are zeroed, so the decision weighs
			// the whole gesture so far rather than a single step.
			horizontalMove += Math.abs(currentX - lastX);
			verticalMove += Math.abs(currentY - lastY);

			lastX = currentX;
			lastY = currentY;
			// let horizontal gestures reach the children
			if (horizontalMove > verticalMove) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			verticalMove = 0;
			horizontalMove = 0;
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
