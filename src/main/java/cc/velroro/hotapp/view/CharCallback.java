/*
 * Callback that receives one character at a time.
 */
package cc.velroro.hotapp.view;

public interface CharCallback {
    void onChar(final char c);
}
