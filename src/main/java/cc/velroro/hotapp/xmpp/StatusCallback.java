/*
 * Receives a status as a single int code from whatever reports it.
 */
package cc.velroro.hotapp.xmpp;

public interface StatusCallback {
	void onStatus(int status);
}
