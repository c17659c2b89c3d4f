/*
 * A Runnable that copies the activity's speakerOn and micMuted flags into the speaker and mic
 * toggles.
 */
package cc.velroro.hotapp.call;

class InCallCheckBoxUpdater implements Runnable {
    final InCallActivity activity;

    InCallCheckBoxUpdater(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.speakerToggle.setChecked(activity.speakerOn);
        activity.micToggle.setChecked(activity.micMuted);
    }
}
