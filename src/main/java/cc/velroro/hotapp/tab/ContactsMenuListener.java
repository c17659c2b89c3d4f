/*
 * Handles the contact search bar's three shortcut buttons for the contacts fragment. The helper
 * and circle buttons open their screens only when UserSession reports a current user, and
 * otherwise show a login prompt; the group button delegates to the fragment's openTeamDetail.
 */
package cc.velroro.hotapp.tab;

import android.content.Intent;

import cc.velroro.hotapp.group.GroupListActivity;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.UserCircleActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.view.ContactSearchListener;

class ContactsMenuListener implements ContactSearchListener {

    final ContactsFragment fragment;

    ContactsMenuListener(ContactsFragment f) {
        fragment = f;
    }

    @Override
    public void onHelperClick() {
        // 点击进入群组
        Intent hotTeamIntent;
        if (UserSession.hasCurrentUser(fragment.configStore)) {
            hotTeamIntent = new Intent(fragment.getActivity(),
                    GroupListActivity.class);
            // Passes true under extra_group_create_visible to the group list screen opened from
            // here.
            hotTeamIntent.putExtra("extra_group_create_visible", true);
            fragment.getActivity().startActivity(hotTeamIntent);
        } else {
            new DialogManager(fragment.getActivity()).showLoginPrompt();
        }
    }

    @Override
    public void onGroupClick() {
        fragment.openTeamDetail();
    }

    @Override
    public void onCircleClick() {
        Intent intent;
        if (UserSession.hasCurrentUser(fragment.configStore)) {
            intent = new Intent(fragment.getActivity(),
                    UserCircleActivity.class);
            // Started through the fragment, whereas the helper screen is started through its
            // activity.
            fragment.startActivity(intent);
        } else {
            new DialogManager(fragment.getActivity()).showLoginPrompt();
        }
    }

}
