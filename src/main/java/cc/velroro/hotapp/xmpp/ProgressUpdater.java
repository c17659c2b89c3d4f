/*
 * Holds one progress snapshot and applies it when run, storing the position on the message and
 * updating the progress bar.
 */
package cc.velroro.hotapp.xmpp;

import android.widget.ProgressBar;

class ProgressUpdater implements Runnable {
	final ChatActivity activity;
	final XMPPMessageWapper message;
	final long position;
	final ProgressBar progressBar;
	final long max;

	ProgressUpdater(ChatActivity activity, XMPPMessageWapper message, long position,
			ProgressBar progressBar, long max) {
		this.activity = activity;
		this.message = message;
		this.position = position;
		this.progressBar = progressBar;
		this.max = max;
	}

	@Override
	public void run() {
		this.message.setFileProgress(position);
		// The message keeps the full long position, while the bar receives int casts of max and
		// position.
		this.progressBar.setMax((int) max);
		this.progressBar.setProgress((int) position);
	}
}
