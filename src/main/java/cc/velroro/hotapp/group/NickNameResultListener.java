package cc.velroro.hotapp.group;

import android.app.Activity;

class NickNameResultListener implements ResultCallback {
    final GroupSettingActivity activity;

    NickNameResultListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final boolean result) {
        // On success, returns result code 0 (RESULT_CANCELED) with the original intent and closes
        // the screen. False leaves the screen open. GroupNickNameTask calls this on its background
        // thread, so the views are touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (result) {
                    activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
                    activity.nameText.setText(activity.nameEdit.getText().toString());
                    activity.finish();
                }
            }
        });
    }
}
