/*
 * Reacts to edits in the chat input box. It shows the plus button while the box is empty and the
 * send button otherwise, and converts tagged emoji text to its spannable form once. It also reacts
 * to changes in the box's height. Only afterTextChanged has a body.
 */
package cc.velroro.hotapp.xmpp;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {

	final ChatActivity activity;
	/**
	 * Time in milliseconds when message 1400 was last queued, used to throttle those posts.
	 */
	private long lastEventTime;
	
    InputTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text.length() == 0) {
            this.activity.textInputMode = false;
            // Exactly one of the two buttons shows.
            this.activity.plusButton.setVisibility(View.VISIBLE);
            this.activity.sendButton.setVisibility(View.GONE);
        } else {
            // The tag is cleared before setText, so when setText calls this watcher again the
            // conversion is skipped.
            if(activity.inputEditText.getTag() != null) {
                activity.inputEditText.setTag(null);
                if(ExpressionTable.matchesEmojiTag(text)) {
                    activity.inputEditText.setText(ExpressionTable.toSpannable(activity, text));
                    activity.inputEditText.setSelection(text.length());
                }
            }
            this.activity.textInputMode = true;
            this.activity.plusButton.setVisibility(View.GONE);
            this.activity.sendButton.setVisibility(View.VISIBLE);
        }
        // unusedCount holds the last seen input height; when the height differs, it is recorded,
        // the box is clicked and the cursor moves to the end.
        if (this.activity.inputEditText.getHeight() != this.activity.unusedCount) {
            this.activity.unusedCount = this.activity.inputEditText.getHeight();
            this.activity.inputEditText.performClick();
            this.activity.inputEditText.setSelection(this.activity.inputEditText.getText()
                    .toString().length());
        }else{
            final long now = System.currentTimeMillis();
            // Queues message 1400 at most once per 200 ms; e.g. edits at 0, 150 and 250 ms post at
            // 0 and 250 only, because lastEventTime starts at 0.
            if(now - lastEventTime > 200) {
                lastEventTime = now;
                // Any pending 1400 is removed first, so only one stays queued, delivered 100 ms
                // later.
                if(activity.messageHandler.hasMessages(1400)) {
                    activity.messageHandler.removeMessages(1400);
                }
                activity.messageHandler.sendMessageDelayed(activity.messageHandler.obtainMessage(1400), 100);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start,
                              int before, int count) {
    }
}
