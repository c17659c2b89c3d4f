/*
 * Restarts a finished tone once and, on its second completion, notifies the owner's listener,
 * counting completions in the owner's playCount.
 */
package cc.velroro.hotapp.call;

import android.media.MediaPlayer;

class ToneCompletionListener implements MediaPlayer.OnCompletionListener {
	final CallTonePlayer owner;
	ToneCompletionListener(CallTonePlayer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.playCount++;
		if(owner.playCount == 2) {
			if(owner.listener != null) {
				owner.listener.onToneFinished();
			}
		} else {
			mp.start();
		}
	}
}
