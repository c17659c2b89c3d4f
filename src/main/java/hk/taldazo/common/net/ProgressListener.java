/*
 * Listener that reports transfer progress as a current count against a total, both as longs.
 */
package hk.taldazo.common.net;

public interface ProgressListener {

	public void onProgress(long current, long total);
}
