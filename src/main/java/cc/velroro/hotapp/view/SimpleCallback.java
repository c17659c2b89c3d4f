/*
 * Callback with a single trigger method and no arguments.
 */
package cc.velroro.hotapp.view;

public interface SimpleCallback {
    void onTrigger();
}
