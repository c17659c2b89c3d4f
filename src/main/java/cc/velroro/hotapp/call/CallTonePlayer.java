/*
 * Plays a localized voice prompt for a SIP response code and tells an optional listener once the
 * prompt has played twice. playForSipCode stops whatever is playing, maps the code to a tone kind
 * and calls playTone. playTone picks a raw resource from the saved locale index and starts it with
 * a ToneCompletionListener, which replays the clip and counts plays in playCount. The MediaPlayer
 * is a static field, so all instances share one player and any stopTone ends it. getErrorMessageId
 * separately maps the same codes to message string ids.
 */
package cc.velroro.hotapp.call;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.StringResources;
import cc.velroro.hotapp.util.LocaleUtil;

import java.lang.ref.WeakReference;

class CallTonePlayer {
	private static MediaPlayer player = null;
	private final static String tag = CallTonePlayer.class.getSimpleName();
	private final static int[] sipErrorCodes = {
		402, 486, 480, 500, 503, 603
	};
	ToneFinishedCallback listener;
	/**
	 * Held weakly so this object does not keep the activity alive; playForSipCode plays nothing
	 * once the reference has been cleared.
	 */
	private final WeakReference activityRef;
	/**
	 * Completions of the current tone, raised by ToneCompletionListener; stopTone resets it to 0
	 * so each new tone plays twice again.
	 */
	int playCount = 0;
	
	CallTonePlayer(Activity activity) {
		activityRef = new WeakReference(activity);
	}
	
	public void setListener(ToneFinishedCallback listener) {
		this.listener = listener;
	}

	public synchronized void stopTone() {
		playCount = 0;
		if(player != null) {
			try {
				player.pause();
				player.stop();
				// Failures are printed and swallowed, so player is still cleared below and a later
				// tone can start.
				player.release();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			player = null;
		}
	}
	
	/**
	 * For example 486 selects kind 2, 404 kind 3 and 503 kind 5; 100, 180, 183 and unlisted codes
	 * such as 408 play nothing, but the current tone is still stopped first.
	 */
	public synchronized void playForSipCode(int code) {
		stopTone();
		if(code == 183 || code == 180) {
			// 183 180忽略
			return;
		}
		Activity activity = (Activity) activityRef.get();
		if(activity == null) {
			return;
		}
		if(code == 100) { // 正在呼叫。。。
			return;
		} else if(code == 402) {
			playTone(activity, 1);
		} else if(code == 603 || code == 486) {
			playTone(activity, 2);
		} else if(code == 503) {
			playTone(activity, 5);
		} else if(code == 480 || code == 500 || code == 404) {
			playTone(activity, 3);
		}
	}
	
	
	private final int kindTwo = 1;
	private final int kindThree = 2;
	private final int kindFour = 3;
	
	private synchronized void playTone(Context context,int kind){
		String locale = LocaleUtil.getSavedLocale(context);
		int index = LocaleUtil.indexOfLocale(locale);
		// Locale indexes 0, 1 and 3 pick the English clip, 2 and 5 the Chinese one, and any other
		// index the Spanish one; kind 5 has only Chinese and English clips.
		if(kind == 0){
			if(index == 3 || 
					index == 1 || 
					index == 0){
				player = MediaPlayer.create(context, StringResources.trying_en);
			}else if(index == 5 || 
					index == 2){
				player = MediaPlayer.create(context, StringResources.trying_cn);
			}else{
				player = MediaPlayer.create(context, StringResources.trying_sp);
			}
		}else if(kind == kindTwo){
			if(index == 3 || 
					index == 1 || 
					index == 0){
				player = MediaPlayer.create(context, StringResources.exp_nomoney_en);
			}else if(index == 5 || 
					index == 2){
				player = MediaPlayer.create(context, StringResources.exp_nomoney_cn);
			}else{
				player = MediaPlayer.create(context, StringResources.exp_nomoney_sp);
			}
		}else if(kind == kindThree){
			if(index == 3 || 
					index == 1 || 
					index == 0){
				player = MediaPlayer.create(context, StringResources.exp_user_busy_en);
			}else if(index == 5 || 
					index == 2){
				player = MediaPlayer.create(context, StringResources.exp_user_busy_cn);
			}else{
				player = MediaPlayer.create(context, StringResources.exp_user_busy_sp);
			}
		}else if(kind == kindFour){
			if(index == 3 || 
					index == 1 || 
					index == 0){
				player = MediaPlayer.create(context, StringResources.exp_failed_en);
			}else if(index == 5 || 
					index == 2){
				player = MediaPlayer.create(context, StringResources.exp_failed_cn);
			}else{
				player = MediaPlayer.create(context, StringResources.exp_failed_sp);
			}
		}else if(kind == 5){
			if(index == 5 || 
					index == 2){
				player = MediaPlayer.create(context, StringResources.line_busy_ch);
			}else{
				player = MediaPlayer.create(context, StringResources.line_busy_en);
			}
		}
		
		player.setOnCompletionListener(new ToneCompletionListener(this));
		player.start();
	}

	/**
	 * Returns -1 for codes without a message, including 180 and 183; 408 gets call_fail here
	 * although playForSipCode plays no tone for it.
	 */
	static int getErrorMessageId(int sipCode) {
		if(sipCode==402){
			return StringResourceIds.balance_not_enough;
		} else if(sipCode == 486 || sipCode == 603) {
			return StringResourceIds.call_busy;
		} else if(sipCode == 480) {
			return StringResourceIds.call_fail;
		} else if(sipCode == 500) {
			return StringResourceIds.call_fail;
		} else if(sipCode == 404) {
			return StringResourceIds.call_fail;
		} else if(sipCode == 408) {
			return StringResourceIds.call_fail;
		} else if (sipCode == 503) {
			return StringResourceIds.call_line_busy;
		} else {
			return -1;
		}
	}
}
