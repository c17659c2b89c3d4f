/*
 * Callback for a ToggleImageButton changing its checked state.
 */
package cc.velroro.hotapp.view;

public interface ToggleCallback {
    void onToggle(ToggleImageButton source, boolean checked);
}
