/*
 * Handles one dial-pad Digit. A touch down starts a DTMF tone and a touch up stops it. A click
 * inserts the digit's symbol at the cursor of the target field, or sends it as DTMF during a call.
 * A long press inserts "+". The tonePlaying flag is shared between onTouch and onClick so that a
 * tone started on touch down is stopped no matter which path ends it. Every DTMF path first asks
 * canPlayTone.
 */
package cc.velroro.hotapp.view;

import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import cc.velroro.cloudphone.CallManager;

class DigitTouchListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    final Digit digit;
    final CharSequence symbol;
    boolean tonePlaying;

    DigitTouchListener(final Digit digit) {
        this.digit = digit;
        // The tag or text must not be empty, because taking its first character would throw.
        final String symbolString = (String) digit.getTag();
        // the symbol is the first character of the tag, or of the text when there is no tag
        this.symbol = (symbolString == null ? digit.getText().toString() : symbolString).subSequence(0, 1);

    }

	/**
	 * Any error from CallManager.isRegistered is printed and read as false, so a failing check
	 * blocks tones instead of crashing.
	 */
	private boolean canPlayTone() {
		boolean ableToPlay = false;
		try {
			
			ableToPlay = CallManager.isRegistered();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return ableToPlay;

	}

    @Override public void onClick(final View view) {
        if (digit.dtmfEnabled) {
            // When DTMF is on but no tone can be played, the click inserts nothing into the field.
            if (!canPlayTone()) return;

            CallManager.stopDtmfTone();
            tonePlaying = false;

            // In a call the symbol is sent as a DTMF tone and the field is left unchanged.
            if(CallManager.isInCall()){
                CallManager.sendDtmfTone(symbol.charAt(0));
                return;
            }
        }


        if (digit.targetEdit != null) {
            int selection = digit.targetEdit.getSelectionStart();

            // getSelectionStart returns -1 when there is no cursor, so the symbol is appended:
            // with "12" and no cursor it is inserted at 2, giving "12" plus the symbol.
            if (selection == -1) selection = digit.targetEdit.length();

            if (selection >= 0)
                digit.targetEdit.getEditableText().insert(selection, symbol);

        }
    }

    /**
     * Always returns false, so the view still gets its click and long-click after the touch.
     */
    @Override public boolean onTouch(final View view, final MotionEvent event) {
        if (!digit.dtmfEnabled) return false;

        if (!canPlayTone()) return false;

        // The tonePlaying check keeps a second down event from starting the tone again while one
        // is already playing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !tonePlaying) {
            try {
                // no tone when dialing tones are switched off
                if (Settings.System.getInt(digit.getContext().getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING) != 0)
                    CallManager.playDtmfTone(symbol.charAt(0));
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // Set even when the setting turns the tone off, so the matching up event still calls
            // stopDtmfTone.
            tonePlaying = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            CallManager.stopDtmfTone();
            tonePlaying = false;
        }

        return false;
    }

    @Override public boolean onLongClick(final View view) {
        if (digit.dtmfEnabled) {
            // Returns true here too, which consumes the long press without inserting "+".
            if (!canPlayTone()) return true;
            CallManager.stopDtmfTone();
        }

        if (digit.targetEdit != null) {
            int selection = digit.targetEdit.getSelectionStart();

            if (selection == -1) selection = digit.targetEdit.getEditableText().length();

            if (selection >= 0)
                digit.targetEdit.getEditableText().insert(selection, "+");
        }

        // Returning true marks the long press as handled, so Android does not also fire onClick
        // and insert the digit.
        return true;
    }
}
