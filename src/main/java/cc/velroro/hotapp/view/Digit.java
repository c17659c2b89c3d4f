package cc.velroro.hotapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

/**
 * A key of the dial pad. Its symbol is the first character of its tag, or of its text when it
 * has no tag (see DigitTouchListener); a tap types it into the number field, or sends it as a
 * DTMF tone during a call when DTMF is on.
 */
public class Digit extends Button implements AddressInputTarget {
	boolean dtmfEnabled;
	EditText targetEdit;
	private DigitCallback digitActionListener;
	private final DigitTouchListener listener;

	public Digit(Context context, AttributeSet attrs) {
		super(context, attrs);
		listener = new DigitTouchListener(this);
		setOnLongClickListener(listener);
		setOnTouchListener(listener);
	}

	/**
	 * The key's own click (typing or DTMF) runs before any click listener that a keypad sets on
	 * it, so such a listener adds to it rather than replacing it.
	 */
	@Override
	public boolean performClick() {
		listener.onClick(this);
		return super.performClick();
	}

	public void setPlayDtmf(boolean playDtmf) {
		dtmfEnabled = playDtmf;
	}

	/**
	 * The listener hears of each press (0) and release (1), to restyle the key.
	 */
	public void setDigitActionListener(DigitCallback listener) {
		digitActionListener = listener;
	}

	@Override
	public void setPressed(boolean pressed) {
		boolean changed = pressed != isPressed();
		super.setPressed(pressed);
		if (changed && digitActionListener != null) {
			digitActionListener.onDigitPressed(this, pressed ? 0 : 1);
		}
	}

	@Override
	public void setAddressWidget(EditText field) {
		targetEdit = field;
	}

	@Override
	public void setInputEnabled(boolean enabled) {
		setEnabled(enabled);
	}
}
