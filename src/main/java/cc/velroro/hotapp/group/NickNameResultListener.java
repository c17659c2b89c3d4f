package cc.velroro.hotapp.group;

class NickNameResultListener implements ResultCallback {
    final GroupSettingActivity activity;

    NickNameResultListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        // On success, returns result code 0 (RESULT_CANCELED) with the original intent and closes
        // the screen. False leaves the screen open.
        if (result) {
            activity.setResult(0, activity.getIntent());
            activity.nameText.setText(activity.nameEdit.getText().toString());
            activity.finish();
        }
    }
}
