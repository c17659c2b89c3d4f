/*
 * Callback that reports a view and whether it is now checked.
 */
package cc.velroro.hotapp.view;

import android.view.View;

public interface CheckedCallback {
    void onCheckedChanged(View v, boolean checked);
}
