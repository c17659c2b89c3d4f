/*
 * Stands in for a PopupWindow's own scroll listener on older platforms. Each scroll event reads
 * the window's private anchor WeakReference through the given reflected field. It forwards to the
 * wrapped listener only while that reference still holds a view, so the original handler does not
 * run after the anchor is gone.
 */
package cc.velroro.hotapp.util;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class ScrollCompatListener implements ViewTreeObserver.OnScrollChangedListener {
	private final PopupHelper owner;
	private final Field anchorField;
	private final PopupWindow popupWindow;
	private final ViewTreeObserver.OnScrollChangedListener scrollListener;

	ScrollCompatListener(PopupHelper owner, Field anchorField, PopupWindow popupWindow,
	                     ViewTreeObserver.OnScrollChangedListener scrollListener) {
		this.owner = owner;
		this.anchorField = anchorField;
		this.popupWindow = popupWindow;
		this.scrollListener = scrollListener;
	}

	@Override
	public void onScrollChanged() {
		try {
			// The anchor is read on every event, not cached, so it reflects the window's current
			// state; an access failure is printed and the event is dropped.
			WeakReference<View> mAnchor = (WeakReference<View>) anchorField.get(popupWindow);
			if (mAnchor != null && mAnchor.get() != null) {
				scrollListener.onScrollChanged();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
