/*
 * Opens a profile screen for the publisher of the post whose avatar was tapped, taking the post
 * from the avatar's tag. With no signed-in user it only shows a login prompt. Otherwise the checks
 * run in this order. The signed-in account opens its own info screen, and the team id from string
 * resources opens the team screen. A publisher who is not among the user's cloud contacts opens
 * the stranger screen. Any other publisher opens the contact detail screen.
 */
package cc.velroro.hotapp.adapter;

import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.HotAppTeamDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.util.DialogManager;

class ProfileClickListener implements View.OnClickListener {
    final CircleDynamicAdapter adapter;

    ProfileClickListener(CircleDynamicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent i;
        CircleDynamic dy = (CircleDynamic) view.getTag();
        if (UserSession.hasCurrentUser(adapter.accountStore)) {
            String userId = UserSession.getUserAccount(adapter.accountStore);
            // 点击自己
            if (userId.equals(dy.getPublisherName())) {
                i = new Intent(adapter.activity, UserInfoActivity.class);
                adapter.activity.startActivity(i);
            } else if (adapter.activity.getString(StringResourceIds.hotapp_team_id).equals(dy.getPublisherName())) {
                i = new Intent(adapter.activity, HotAppTeamDetailActivity.class);
                adapter.activity.startActivity(i);
            } else if (!CloudContactDao.hasUserContact(adapter.activity,
                    dy.getPublisherName(), userId)) {
                i = new Intent(adapter.activity, StrangerDetailActivity.class);
                i.putExtra("userid", dy.getPublisherName());
                adapter.activity.startActivity(i);
            } else {
                i = new Intent(adapter.activity, ContactDetailActivity.class);
                // Both extras carry the publisher name; the contact screen receives it as the user
                // id and as the name.
                i.putExtra("cloudconstant_userid",
                        dy.getPublisherName());
                i.putExtra("cloudconstant_name",
                        dy.getPublisherName());
                adapter.activity.startActivity(i);
            }
        } else {
            new DialogManager(adapter.activity).showLoginPrompt();
        }
    }

}
