/*
 * Draws a vertical index of '#' and A to Z in equal rows and reports the letter under the finger
 * as a touch moves over it. dispatchTouchEvent maps the touch y to a row, stores it in
 * selectedIndex and calls the CharCallback only when the row changes. onDraw reads selectedIndex
 * and pressed to highlight that row and shade the background.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.util.DisplayUtils;

public class LetterListView extends View {
	char[] letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	int selectedIndex = -1;
	Paint paint = new Paint();
	boolean pressed = false;
	CharCallback listener;

	public LetterListView(Context context) {
		super(context);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Integer division: with 27 letters and a 550 px height, each row is 20 px, and the 10 px
		// remainder is left blank at the bottom.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(ColorRes.dark_gray));
			paint.setTextSize(DisplayUtils.dpToPx(getContext(), 14F));
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(getResources().getColor(ColorRes.main_light_blue));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(String.valueOf(letters[i])) / 2;
			// Text is drawn on its baseline, so each letter sits at the bottom of its row: row 0
			// spans 0 to 20 and its baseline is at 20.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(String.valueOf(letters[i]), xPos, yPos, paint);
			// The reset clears the colour and bold set for the selected row, so they don't carry
			// over to the next letter.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelected = selectedIndex;
		final CharCallback listener = this.listener;
		// Scales y to a row index: with a 540 px height, y = 100 gives 100 / 540 × 27 = 5, the
		// letter E.
		final int c = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			if (oldSelected != c && listener != null) {
				if (c >= 0 && c < letters.length) {
					listener.onChar(letters[c]);
					selectedIndex = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
	        if (oldSelected != c && listener != null) {
	            if (c >= 0 && c < letters.length) {
	            	listener.onChar(letters[c]);
	            	selectedIndex = c;
	            	invalidate();
	            }
	        }
	        break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			selectedIndex = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public void setOnTouchingLetterChangedListener(CharCallback listener) {
		this.listener = listener;
	}

}
