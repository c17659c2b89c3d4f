/*
 * Lets a GridView grow to the height of all its rows, instead of scrolling inside a bounded
 * height.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewCompat extends GridView {

	public GridViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewCompat(Context context) {
		super(context);
	}

	public GridViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two so that it fits in the spec's size bits beside the mode
		// bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
