package cc.velroro.hotapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cc.velroro.hotapp.LayoutResources;

/**
 * The big letter shown over a list while the user slides along its letter index (layout
 * contact_overlay, a TextView). It floats in its own window over the activity and disappears a
 * second after the last letter.
 */
public class LetterOverlay {
	private static final long HIDE_DELAY = 1000;

	private final WindowManager windowManager;
	private final WindowManager.LayoutParams layoutParams;
	private final TextView overlayView;
	/**
	 * The window is added on the first letter, so an overlay that never shows costs no window.
	 */
	private boolean added;
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			overlayView.setVisibility(View.INVISIBLE);
		}
	};

	public LetterOverlay(Activity activity) {
		overlayView = (TextView) LayoutInflater.from(activity).inflate(LayoutResources.contact_overlay, null);
		overlayView.setVisibility(View.INVISIBLE);
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Shows letter; it hides itself after a second without a new letter.
	 */
	public void show(char letter) {
		if (!added) {
			windowManager.addView(overlayView, layoutParams);
			added = true;
		}
		overlayView.setText(String.valueOf(letter));
		overlayView.setVisibility(View.VISIBLE);
		overlayView.removeCallbacks(hideTask);
		overlayView.postDelayed(hideTask, HIDE_DELAY);
	}

	/**
	 * Removes the overlay window; call it when the screen goes away.
	 */
	public void release() {
		overlayView.removeCallbacks(hideTask);
		if (added) {
			windowManager.removeView(overlayView);
			added = false;
		}
	}
}
