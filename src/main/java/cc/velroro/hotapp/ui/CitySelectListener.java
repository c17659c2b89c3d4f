/*
 * Stores the picked option index in the activity, looks up the matching bloodTypes entry, shows it
 * in bloodView and submits the change.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.ChatOptionListener;

class CitySelectListener implements ChatOptionListener {
    final UserInfoActivity activity;

    CitySelectListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int position) {
        activity.birthdayText = String.valueOf(position);
        String text = "";
        // An index outside bloodTypes is caught and logged, and bloodView is then set to an empty
        // string.
        try {
            text = activity.bloodTypes[Integer.parseInt(activity.birthdayText)];
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.bloodView.setText(text);
        activity.submitChange();
    }
}
