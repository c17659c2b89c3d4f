/*
 * Builds a twelve-key dial pad by inflating the dialer_numpad layout into itself, then finding
 * each Digit key, giving it a two-tone label and a left padding, and making this view its digit
 * listener. The play_dtmf setting, from the constructor flag or the XML attribute, is pushed to
 * every Digit in onFinishInflate. setAddressWidget and setInputEnabled reach their targets through
 * a recursive search of the child tree. onDigitPressed rebuilds a key's label in the normal colors
 * when its flag is 1 and in white otherwise.
 */
package cc.velroro.hotapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.Styleables;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 拨号键盘
 * 
 */ 
public class DialerNumpad extends LinearLayout implements AddressInputTarget,
        DigitCallback {
    /**
     * Reaches the keys only in onFinishInflate, so setPlayDtmf after that does not change existing
     * keys.
     */
    private boolean playDtmf;

    public void setPlayDtmf(boolean playDtmf) {
        this.playDtmf = playDtmf;
    }

    /**
     * The framework does not call onFinishInflate on a view built in code, so this constructor
     * calls it to pass playDtmf to the keys.
     */
    public DialerNumpad(final Context context, boolean playDtmf) {
        super(context);
        this.playDtmf = playDtmf;
        View view = LayoutInflater.from(context).inflate(LayoutResources.dialer_numpad,
                this);
        bindDigits(view);

        setLongClickable(true);

        onFinishInflate();
    }

    /**
     * Used for XML inflation; play_dtmf counts as on only when it equals 1, and the framework
     * calls onFinishInflate afterwards.
     */
    public DialerNumpad(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                Styleables.Numpad);
        playDtmf = 1 == typedArray.getInt(Styleables.Numpad_play_dtmf, 0);
        typedArray.recycle();

        View view = LayoutInflater.from(context).inflate(LayoutResources.dialer_numpad,
                this);
        bindDigits(view);
        setLongClickable(true);
    }

    /**
     * The context must be an Activity, since it is cast for the screen width, and the layout must
     * hold all twelve key ids, or the calls below fail on null.
     */
    public void bindDigits(View v) {
        Digit one = (Digit) v.findViewById(HotappViewIds.Digit1);
        Digit two = (Digit) v.findViewById(HotappViewIds.Digit2);
        Digit three = (Digit) v.findViewById(HotappViewIds.Digit3);

        one.setText(buildDigitLabel("1"));
        two.setText(buildDigitLabel("2 ABC"));
        three.setText(buildDigitLabel("3 DEF"));

        Digit four = (Digit) v.findViewById(HotappViewIds.Digit4);
        Digit five = (Digit) v.findViewById(HotappViewIds.Digit5);
        Digit six = (Digit) v.findViewById(HotappViewIds.Digit6);

        four.setText(buildDigitLabel("4 GHI "));
        five.setText(buildDigitLabel("5 JKL "));
        six.setText(buildDigitLabel("6 MNO"));

        Digit seven = (Digit) v.findViewById(HotappViewIds.Digit7);
        Digit eight = (Digit) v.findViewById(HotappViewIds.Digit8);
        Digit nine = (Digit) v.findViewById(HotappViewIds.Digit9);

        seven.setText(buildDigitLabel("7 PQRS"));
        eight.setText(buildDigitLabel("8 TUV "));
        nine.setText(buildDigitLabel("9 WXYZ"));

        Digit star = (Digit) v.findViewById(HotappViewIds.DigitStar);
        Digit zero = (Digit) v.findViewById(HotappViewIds.Digit00);
        Digit hash = (Digit) v.findViewById(HotappViewIds.DigitHash);

        star.setText(buildDigitLabel("* ,"));
        zero.setText(buildDigitLabel("0 +"));
        hash.setText(buildDigitLabel("#"));

        // With getScreenWidth at 1080 and dpToPx giving 24, each key's left padding is 180 - 24 =
        // 156.
        int horizontalPadding = AppVersionUtils.getScreenWidth((Activity) getContext())
                / 6 - AppVersionUtils.dpToPx(getContext(), 8);

        one.setPadding(horizontalPadding, 0, 0, 0);
        two.setPadding(horizontalPadding, 0, 0, 0);
        three.setPadding(horizontalPadding, 0, 0, 0);
        four.setPadding(horizontalPadding, 0, 0, 0);
        five.setPadding(horizontalPadding, 0, 0, 0);
        six.setPadding(horizontalPadding, 0, 0, 0);
        seven.setPadding(horizontalPadding, 0, 0, 0);
        eight.setPadding(horizontalPadding, 0, 0, 0);
        nine.setPadding(horizontalPadding, 0, 0, 0);
        zero.setPadding(horizontalPadding, 0, 0, 0);
        star.setPadding(horizontalPadding, 0, 0, 0);
        hash.setPadding(horizontalPadding, 0, 0, 0);

        one.setDigitActionListener(this);
        two.setDigitActionListener(this);
        three.setDigitActionListener(this);
        four.setDigitActionListener(this);
        five.setDigitActionListener(this);
        six.setDigitActionListener(this);
        seven.setDigitActionListener(this);
        eight.setDigitActionListener(this);
        nine.setDigitActionListener(this);
        zero.setDigitActionListener(this);
        star.setDigitActionListener(this);
        hash.setDigitActionListener(this);
    }

    /**
     * The first character gets 30 dip and the number color; when more follows, everything from
     * index 2 gets 12 dip and the letter color, leaving the space at index 1 unstyled. "1" and "#"
     * get only the first styling.
     */
    private SpannableString buildDigitLabel(String inputStr) {
        SpannableString spanString = new SpannableString(inputStr);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(30, true);
        spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext()
                .getResources().getColor(ColorRes.keypad_num_color));
        spanString.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spanString.length() > 2) {
            span = new AbsoluteSizeSpan(12, true);
            spanString.setSpan(span, 2, spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            colorSpan = new ForegroundColorSpan(getContext().getResources()
                    .getColor(ColorRes.keypad_en_color));
            spanString.setSpan(colorSpan, 2, spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
    
    /**
     * Same sizes, but the second color span covers the whole text, so every character is white; a
     * label of one or two characters is white only on its first.
     */
    private SpannableString buildWhiteDigitLabel(String inputStr) {
        SpannableString spanString = new SpannableString(inputStr);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(30, true);
        spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext()
                .getResources().getColor(ColorRes.white));
        spanString.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spanString.length() > 2) {
            span = new AbsoluteSizeSpan(12, true);
            spanString.setSpan(span, 2, spanString.length(),
            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            colorSpan = new ForegroundColorSpan(getContext().getResources()
                    .getColor(ColorRes.white));
            spanString.setSpan(colorSpan, 0, spanString.length(),
            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
    
    @Override
    final protected void onFinishInflate() {
        for (Digit digit : (Collection<Digit>) findViewsOfType(this, Digit.class)) {
            digit.setPlayDtmf(playDtmf);
        }

        super.onFinishInflate();
    }

    @Override
    public void setAddressWidget(EditText field) {

        for (AddressInputTarget target : (Collection<AddressInputTarget>) findViewsOfType(this,
                AddressInputTarget.class)) {
            target.setAddressWidget(field);
        }
    }

    /**
     * Depth-first search of the children: a ViewGroup is searched but never itself collected, so
     * only leaf views of the type are returned, in child order; root itself is not checked.
     */
    private final Collection findViewsOfType(ViewGroup root, Class type) {
        Collection views = new ArrayList();

        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);

            if (child instanceof ViewGroup) {
                views.addAll(findViewsOfType((ViewGroup) child, type));
            } else if (type.isInstance(child)) {
                views.add(type.cast(child));
            }
        }

        return views;
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        for (Digit digit : (Collection<Digit>) findViewsOfType(this, Digit.class)) {
            digit.setClickable(enabled);
            digit.setEnabled(enabled);
        }
    }

	@Override
	public void onDigitPressed(Digit digit,int isEnable) {
		// The text is read back as a plain String, which drops the old spans, so rebuilding does
		// not stack styles.
		if(isEnable == 1)
			digit.setText(buildDigitLabel(digit.getText().toString()));
		else 
			digit.setText(buildWhiteDigitLabel(digit.getText().toString()));
	}
}
