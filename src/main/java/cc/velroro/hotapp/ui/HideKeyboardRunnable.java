/*
 * Hides the soft keyboard for the settings screen by passing its logoutView to
 * ContactActions.hideSoftInput.
 */
package cc.velroro.hotapp.ui;


import cc.velroro.hotapp.util.ContactActions;

class HideKeyboardRunnable implements Runnable {
    final SettingPageActivity activity;

    HideKeyboardRunnable(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactActions.hideSoftInput(activity, activity.logoutView);
    }
}
