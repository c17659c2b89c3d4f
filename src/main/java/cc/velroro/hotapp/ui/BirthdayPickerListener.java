/*
 * Copies the date picked in a DatePickerDialog into the UserInfoActivity birth fields, then has
 * the activity apply it.
 */
package cc.velroro.hotapp.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {
    final UserInfoActivity activity;

    BirthdayPickerListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        activity.birthYear = year;
        // DatePicker months are zero-based, so January arrives here as 0.
        activity.birthMonth = month;
        activity.birthDay = day;
        activity.applyBirthday();
    }
}
