/*
 * Gives the chat input field focus and opens the soft keyboard. It is posted when a fast reply
 * arrives with empty text.
 */
package cc.velroro.hotapp.xmpp;

import hk.taldazo.common.util.AppVersionUtils;

class FocusInputRunnable implements Runnable {

	final MessageListUpdateRunnable parent;
	
	FocusInputRunnable(final MessageListUpdateRunnable parent) {
	
		this.parent =  parent;
	}

	@Override
	public void run() {
		
		parent.parent.activity.inputEditText.requestFocus();
		AppVersionUtils.showSoftInput(parent.parent.activity);
    }
}
