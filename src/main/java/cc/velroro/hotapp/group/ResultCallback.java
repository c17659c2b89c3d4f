/*
 * Reports a true or false outcome, and GroupNickNameTask calls it from its background thread.
 */
package cc.velroro.hotapp.group;

public interface ResultCallback {

	public void onResult(boolean result);
}
