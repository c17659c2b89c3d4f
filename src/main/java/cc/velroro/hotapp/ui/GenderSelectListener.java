/*
 * Maps the picked option to a gender: 0 shows the female label and stores 0, 1 shows the male
 * label and stores 1, and both submit the change.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.util.ChatOptionListener;

class GenderSelectListener implements ChatOptionListener {
    final UserInfoActivity activity;

    GenderSelectListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int which) {
        // Only 0 and 1 are handled; any other index changes nothing and submits nothing.
        if (which == 0) {
            activity.genderView.setText(StringResourceIds.female);
            activity.gender = 0;
            activity.submitChange();
        } else if (which == 1) {
            activity.genderView.setText(StringResourceIds.male);
            activity.gender = 1;
            activity.submitChange();
        }
    }
}
