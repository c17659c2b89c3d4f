/*
 * Handler owned by ContactSearchView that processes message 0 after a text change. It shows the
 * erase button only when owner.text is non-empty, and when the text is empty it posts a focus
 * request to itself one second later. Either way it then passes the text to the
 * SearchTextListener.
 */
package cc.velroro.hotapp.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class SearchHandler extends Handler {

    final ContactSearchView owner;

    SearchHandler(ContactSearchView contactSearchView) {
        this.owner = contactSearchView;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            // TextUtils.isEmpty treats both null and "" as empty, so a null text also hides the
            // erase button.
            if (TextUtils.isEmpty(owner.text)) {
                owner.eraseButton.setVisibility(View.GONE);
                // refocus the search field after a 1 s delay
                owner.handler.postDelayed(new FocusRequestTask(this), 1000);
            } else {
                owner.eraseButton.setVisibility(View.VISIBLE);
            }

            // The listener is told about empty text too, so it can reset its results.
            if (owner.listener != null) {
                owner.listener.onTextChanged(owner.text);
            }

            break;
        // Any other message code is ignored.
        default:
            break;
        }
    }
}
