/*
 * Image button that edits a bound EditText: a click deletes the character before the cursor and a
 * long click clears all text. setAddressWidget must run before either, as both dereference the
 * field.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * 数字拨号屏上的删除键
 */
public class EraseButton extends ImageButton implements View.OnClickListener,
		View.OnLongClickListener, AddressInputTarget {

	private EditText addressWidget;

	public EraseButton(final Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (addressWidget.getText().length() > 0) {
			int start = addressWidget.getSelectionStart();
			// Without a cursor, start is -1, so it deletes from the end; at position 0 nothing is
			// deleted.
			if (start == -1) {
				start = addressWidget.getEditableText().length();
			}
			if (start > 0) {
				addressWidget.getEditableText().delete(start - 1, start);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		addressWidget.getEditableText().clear();
		// Returning true consumes the event, so no click follows.
		return true;
	}

	@Override
	public void setAddressWidget(EditText field) {
		addressWidget = field;
	}

	@Override
	public void setInputEnabled(boolean enabled) {
		setEnabled(enabled);
	}
}
