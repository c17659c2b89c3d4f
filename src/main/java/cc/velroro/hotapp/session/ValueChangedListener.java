/*
 * Callback receiving the string that SelectionPanel.removeFromList rebuilds.
 */
package cc.velroro.hotapp.session;

public interface ValueChangedListener {
    void onValueChanged(String value);
}
