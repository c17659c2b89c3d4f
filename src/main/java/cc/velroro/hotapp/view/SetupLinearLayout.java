package cc.velroro.hotapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.Styleables;

/**
 * A settings row (layout setup_item): icon (setupicon), text (setuptext) and, when viewtype is
 * given, a check box or radio button. Presses and releases of the row go to the
 * ItemActionListener; changes of the button go to checkedCallback.
 */
public class SetupLinearLayout extends LinearLayout {
	private ItemActionListener itemActionListener;
	CheckedCallback checkedCallback;

	public SetupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LayoutResources.setup_item, this);
		ImageView iconView = (ImageView) findViewById(HotappViewIds.iv_icon);
		TextView textView = (TextView) findViewById(HotappViewIds.tv_content);
		CompoundButton button = (CompoundButton) findViewById(HotappViewIds.setup);

		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.setupItem);
		Drawable icon = a.getDrawable(Styleables.setupItem_setupicon);
		if (icon != null) {
			iconView.setImageDrawable(icon);
		} else {
			iconView.setVisibility(View.GONE);
		}
		textView.setText(a.getString(Styleables.setupItem_setuptext));
		if (a.hasValue(Styleables.setupItem_viewtype)) {
			button.setVisibility(View.VISIBLE);
			button.setOnCheckedChangeListener(new SetupCheckListener(this));
		} else {
			button.setVisibility(View.GONE);
		}
		a.recycle();
	}

	public void setOnSetupViewSelectedListener(ItemActionListener listener) {
		itemActionListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemActionListener != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				itemActionListener.onPress(this);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				itemActionListener.onRelease(this);
			}
		}
		return true;
	}
}
