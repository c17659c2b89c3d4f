package cc.velroro.hotapp.util;

import android.content.Context;

public class DisplayUtils {

	/**
	 * Converts density-independent pixels to pixels for this context's screen.
	 */
	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
