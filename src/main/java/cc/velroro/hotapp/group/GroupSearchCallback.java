/*
 * Filters the group list by the search text, but only when a current user exists; otherwise the
 * typed text is ignored.
 */
package cc.velroro.hotapp.group;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.view.SearchTextListener;

/**
 * 搜索框文字变化回调<br>
 */
class GroupSearchCallback implements SearchTextListener {
    final GroupListActivity activity;

	GroupSearchCallback(GroupListActivity _act){
		activity = _act;
	}

    @Override
    public void onTextChanged(String text) {
        if (UserSession.hasCurrentUser(activity.contactSource)) {
            activity.adapter.filter(text);
        }
	}
}
