/*
 * Inflates a numpad layout into itself and reports the text of each tapped Digit to a
 * TextCallback. A recursive search over the inflated views collects matching leaf views and makes
 * this numpad their click listener, so both onFinishInflate and setAddressWidget wire up clicks.
 * onFinishInflate also passes the DTMF flag to each Digit, and setAddressWidget hands an EditText
 * to each nested AddressInputTarget.
 */
package cc.velroro.hotapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.Styleables;

import java.util.ArrayList;
import java.util.Collection;

public class KeyBoardNumpad extends LinearLayout implements View.OnClickListener, AddressInputTarget {

	private TextCallback keyboardListener;
	
	private boolean playDtmf;
	
	
	public void setPlayDtmf(boolean playDtmf) {
		this.playDtmf = playDtmf;
	}

	public void setOnKeyboardListener(TextCallback keyListener) {
		this.keyboardListener = keyListener;
	}
	
	public KeyBoardNumpad(Context context, boolean playDtmf) {
		super(context);
		this.playDtmf = playDtmf;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutResources.keyboard_numpad, this);
		this.setLongClickable(true);
		// Inflating into this view from code does not finish-inflate the view itself, so the call
		// is made here to pass the flag to the digits.
		onFinishInflate();
	}
	
	public KeyBoardNumpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Numpad);
		// The attribute defaults to 1, so DTMF is on unless the XML sets play_dtmf to some other
		// value.
		this.playDtmf = 1 == a.getInt(Styleables.Numpad_play_dtmf, 1);
		a.recycle();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutResources.keyboard_numpad, this);
		this.setLongClickable(true);
	}

	@Override
	protected final void onFinishInflate() {
		Collection<Digit> childs = this.findViewsOfType(this, Digit.class);
		for (Digit d : childs) {
			d.setPlayDtmf(this.playDtmf);
		}
		super.onFinishInflate();
	}

	@Override
	public void setInputEnabled(boolean enabled) {
	}

	@Override
	public void setAddressWidget(EditText addressText) {
		Collection<AddressInputTarget> childs = this.findViewsOfType(this, AddressInputTarget.class);
		for (AddressInputTarget t : childs) {
			t.setAddressWidget(addressText);
		}
	}
	
	
	/**
	 * Recurses into every ViewGroup child but tests only leaf views against the class, so a
	 * ViewGroup of that type is never collected; each match also gets this numpad as its click
	 * listener.
	 */
	private final Collection findViewsOfType(ViewGroup parent, Class c) {
		Collection coll = new ArrayList();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				coll.addAll(findViewsOfType((ViewGroup) child, c));
			} else if (c.isInstance(child)) {
				coll.add(c.cast(child));
				child.setOnClickListener(this);
			}
		}
		return coll;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Digit) {
			Digit d = (Digit) v;
			if (keyboardListener != null) keyboardListener.onResult(d.getText().toString());
		}
	}
}
