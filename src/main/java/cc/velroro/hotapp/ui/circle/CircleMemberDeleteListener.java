package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.util.ChatOptionListener;
import cc.velroro.hotapp.util.DialogManager;

// Listener of delete action on pop-up list.
class CircleMemberDeleteListener implements ChatOptionListener {

    /** Host activity. */
    final CircleMemberListActivity activity;
    /** Index of selected member in list. */
    final int position;

    /**
     * Constructor with params.
     *
     * @param activity The host activity.
     * @param position Index of selected member in list.
     */
    CircleMemberDeleteListener(CircleMemberListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onOptionSelected(int optionId) {
        // Option 0 only asks for confirmation; removal happens in DeleteConfirmCallback. position
        // is fixed when this listener is built.
        if (optionId == 0) {
            DialogManager manager = new DialogManager(activity);
            manager.showMessage(activity.getString(StringResourceIds.delete_member_circle),
                    new DeleteConfirmCallback(this));
        }
    }
}
