/*
 * Hides the dialer keypad once a touch on the call list moves more than 30 pixels horizontally
 * from where it went down. Returning false leaves the event to the list, so scrolling and clicks
 * still work.
 */
package cc.velroro.hotapp.tab;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {
	float downX = 0f;
	float downY = 0f;
	float moveX = 0f;
	float moveY = 0f;
	final DialerFragment outer;

	SwipeTouchListener(DialerFragment dialerFragment) {
		outer = dialerFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveX = event.getX();
			moveY = event.getY();
			if (Math.abs(downX - moveX) > 30) {
				outer.hideKeypad();
			}
		}
		return false;
	}
}
