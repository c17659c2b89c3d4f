/*
 * Callback for a pressed digit key and its index.
 */
package cc.velroro.hotapp.view;

public interface DigitCallback {
    void onDigitPressed(Digit digit, int index);
}
