package cc.velroro.hotapp.xmpp;

import android.widget.ProgressBar;

/**
 * Records a transfer position on the message and mirrors it on the progress bar.
 */
class ProgressUpdater implements Runnable {
	final ChatActivity activity;
	final XMPPMessageWapper message;
	final long position;
	final ProgressBar progressBar;
	final long max;

	ProgressUpdater(ChatActivity p0, XMPPMessageWapper p1, long p2,
			ProgressBar p3, long p4) {
		this.activity = p0;
		this.message = p1;
		this.position = p2;
		this.progressBar = p3;
		this.max = p4;
	}

	@Override
	public void run() {
		// The message keeps the full long value; only the bar gets int-cast values.
		this.message.setFileProgress(position);
		this.progressBar.setMax((int) max);
		this.progressBar.setProgress((int) position);
	}
}
