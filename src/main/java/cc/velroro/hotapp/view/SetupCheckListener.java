/*
 * Forwards a CompoundButton's check changes to the SetupLinearLayout's checkedCallback.
 */
package cc.velroro.hotapp.view;

import android.widget.CompoundButton;

class SetupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SetupLinearLayout layout;

    SetupCheckListener(final SetupLinearLayout layout) {
        this.layout = layout;
    }

    @Override public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // The callback is read on every change, so it can be set or cleared after this listener is
        // attached.
        if (layout.checkedCallback != null) {
            // Passes the layout, not the button itself, as the changed view.
            layout.checkedCallback.onCheckedChanged(layout, checked);
        }
    }
}
