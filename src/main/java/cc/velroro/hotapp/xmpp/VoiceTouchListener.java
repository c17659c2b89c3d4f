/*
 * Turns press-and-hold on a view into a voice recording. Pressing starts the recorder and shows
 * the dialog, moving above the view toggles the cancel state, and releasing either cancels or
 * finishes the recording. A release under one second is discarded as too short, and
 * TouchTimeoutHandler finishes the recording after 60 seconds if the finger is still down. onTouch
 * returns false, so the view's own touch handling still runs.
 */
package cc.velroro.hotapp.xmpp;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import cc.velroro.hotapp.audio.RecordThread;

class VoiceTouchListener implements View.OnTouchListener  {
	private final Activity activity;
	private VoiceRecordDialog recordDialog = null;
	private RecordThread recorder = null;
	private final VoiceRecordCallback callback;
	private final TouchTimeoutHandler handler;
	
	VoiceTouchListener(final Activity activity, final VoiceRecordCallback callback) {
		this.activity  = activity;
		this.callback = callback;
		handler = new TouchTimeoutHandler(activity,this);
		recordDialog = new VoiceRecordDialog(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// A press starts recording only when no dialog is open, the dialog's interval check
			// passes, and a single pointer is down. Any pending timeout is removed first.
			if (!recordDialog.isShowing()
					&& recordDialog.isIntervalElapsed(ev
							.getEventTime())) {

				handler
						.removeMessages(TouchTimeoutHandler.MSG_DOWN_CANCEL_RECORD);

				if (ev.getPointerCount() == 1) {
					startRecording(ev.getX(),ev
							.getY());	
				}
			}

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			handler
					.removeMessages(TouchTimeoutHandler.MSG_DOWN_CANCEL_RECORD);

			if (recordDialog.isShowing()) {

				if (recordDialog.isCancelled()) {

					recordDialog.onRecordFinished(0, false);
					cancelRecording();
				} else {

					// Duration is measured from the original press. For example, 2500 ms finishes
					// with 2 seconds, while 800 ms is reported as too short and discarded.
					final long duration = ev.getEventTime()
							- ev.getDownTime();

					if (duration >= 1000) {
						finishRecording(ev.getEventTime(),duration);
					} else {

						recordDialog.onRecordFinished(0, true);
						cancelRecording();
					}
				}
				if(callback!=null) {
				
					callback.onRecordEnd();
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			// A negative y means the finger has moved above the view's top edge.
			if (ev.getY() < 0) {
				if (recordDialog.isShowing()) {
					recordDialog.setCancelState(true);
				}
			} else if (recordDialog.isShowing()) {

				recordDialog.setCancelState(false);
			}

		}
		return false;
	}
	
	public void reset() {
		
		if (recordDialog.isShowing()) {
			recordDialog.setCancelState(true);
		}
		
		if (recordDialog.isShowing()) {

			recordDialog.onRecordFinished(0, false);
		}
	}

	private void cancelRecording() {
		if(recorder!=null) {
			
			recorder.stopRecording();
		}
	}

	void finishRecording(final long eventTime,final long duration) {
		recordDialog.onRecordFinished(eventTime, false);
		if (recorder != null) {
			
			final String filePath = recorder.getFilePath();
			recorder.stopRecording();
			// Integer division drops the remainder, so 1999 ms becomes 1 second.
			int second = (int) (duration / 1000);
			
			callback.onRecordFinished(filePath, second);
		}
	}

	private void startRecording(final float x,float y) {
		recordDialog.show(x, y);
		this.callback.onRecordStart();
		
		try {
			
			// The recorder is created once and reused for later recordings.
			if(recorder==null) {
				
				recorder = new RecordThread(activity);
			}

			recorder.startRecording();
			
			handler
					.sendEmptyMessageDelayed(
							TouchTimeoutHandler.MSG_DOWN_CANCEL_RECORD,
							TouchTimeoutHandler.INTERVEL_RECORD_TIME);
		} catch (Throwable e) {

			// Any failure is logged, and the dialog shown above is closed and the recording ended.
			e.printStackTrace();
			recordDialog.onRecordFinished(0, false);
			this.callback.onRecordEnd();
		}
	}
}
