/*
 * Notified by CallUtil right after it launches a call screen.
 */
package cc.velroro.hotapp.call;

public interface CallStartListener {
    void onCallStarted();
}
