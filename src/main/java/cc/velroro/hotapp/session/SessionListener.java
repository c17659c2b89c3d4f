/*
 * Callback run through posted tasks after UserSession sets or clears the user.
 */
package cc.velroro.hotapp.session;

public interface SessionListener {
	void onSessionChanged();
}
