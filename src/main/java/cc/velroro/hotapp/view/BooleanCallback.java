/*
 * Callback that receives a single boolean state whenever it changes.
 */
package cc.velroro.hotapp.view;

public interface BooleanCallback {
    void onStateChanged(boolean state);
}
