package cc.velroro.hotapp.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cc.velroro.hotapp.LayoutResources;

/**
 * Header row of the tab lists (call log, conversations, contacts) that holds the "not logged in"
 * notice (layout layout_not_login). The notice starts hidden.
 */
public class DialerHeaderView extends LinearLayout {
	private final View notLoginView;

	public DialerHeaderView(Context context) {
		super(context);
		notLoginView = View.inflate(context, LayoutResources.layout_not_login, null);
		addView(notLoginView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		notLoginView.setVisibility(View.GONE);
	}

	/**
	 * Shows the notice (no user logged in) or hides it.
	 */
	public void setNotLoginShown(boolean shown) {
		notLoginView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
