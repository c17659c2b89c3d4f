/*
 * Callback run by ToneCompletionListener after a tone has played twice.
 */
package cc.velroro.hotapp.call;

public interface ToneFinishedCallback {
	void onToneFinished();
}
