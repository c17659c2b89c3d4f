/*
 * Receives upload progress as a total and the amount done, along with caller-supplied data.
 */
package cc.velroro.im.xmpp;

public interface ProgressListener {
	void onProgress(Object data, long total, long progress);
}
