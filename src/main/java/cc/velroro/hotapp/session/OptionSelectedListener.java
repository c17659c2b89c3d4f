/*
 * Callback for a chosen option, given its value and list position.
 */
package cc.velroro.hotapp.session;

public interface OptionSelectedListener {
    void onOptionSelected(String value, int position);
}
