/*
 * Listener for a view being pressed and then released.
 */
package cc.velroro.hotapp.view;

import android.view.View;

public interface ItemActionListener {
    void onPress(View view);
    void onRelease(View view);
}
