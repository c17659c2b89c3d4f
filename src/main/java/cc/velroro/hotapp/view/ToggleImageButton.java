package cc.velroro.hotapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import cc.velroro.hotapp.Styleables;

/**
 * An image button with two images, checked and unchecked (attributes of the same names), that
 * flips between them on each tap.
 */
public class ToggleImageButton extends ImageButton implements View.OnClickListener {
	private final Drawable checkedDrawable;
	private final Drawable uncheckedDrawable;
	private boolean checked;

	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ToggleImageButton);
		checkedDrawable = a.getDrawable(Styleables.ToggleImageButton_checked);
		uncheckedDrawable = a.getDrawable(Styleables.ToggleImageButton_unchecked);
		Drawable background = a.getDrawable(Styleables.ToggleImageButton_bgdrawables);
		a.recycle();
		if (background != null) {
			setBackgroundDrawable(background);
		}
		setImageDrawable(uncheckedDrawable);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		checked = !checked;
		setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
	}
}
