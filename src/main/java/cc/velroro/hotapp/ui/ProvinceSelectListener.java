/*
 * Stores the picked option index in the activity, shows the matching emotionStatuses entry in
 * emotionView and submits the change.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.ChatOptionListener;

class ProvinceSelectListener implements ChatOptionListener {
    final UserInfoActivity activity;

    ProvinceSelectListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int position) {
        activity.birthdayText = String.valueOf(position);
        String text = "";
        // An index outside emotionStatuses is caught and logged, and emotionView is then set to an
        // empty string.
        try {
            text = activity.emotionStatuses[Integer.parseInt(activity.birthdayText)];
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.emotionView.setText(text);
        activity.submitChange();
    }
}
