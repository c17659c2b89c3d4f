/*
 * Callback that receives a single result string.
 */
package cc.velroro.hotapp.view;

public interface TextCallback {
    void onResult(final String text);
}
