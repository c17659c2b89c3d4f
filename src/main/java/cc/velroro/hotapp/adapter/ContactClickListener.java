/*
 * Handles a click on a reply row in DynamicDetailAdapter by opening a profile screen for the user
 * id carried in the reply's content. It reads the CircleDynamicReply stored as the view tag and
 * uses the outer adapter's account store and activity. Without a signed-in user it only shows a
 * login prompt.
 */
package cc.velroro.hotapp.adapter;

import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.CircleDynamicReply;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.HotAppTeamDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.util.DialogManager;

class ContactClickListener implements View.OnClickListener {
    final DynamicDetailAdapter outer;

    ContactClickListener(DynamicDetailAdapter adapter) {
        this.outer = adapter;
    }

    public void onClick(View view) {
        CircleDynamicReply reply = (CircleDynamicReply) view.getTag();
        if (!UserSession.hasCurrentUser(this.outer.accountStore)) {
            (new DialogManager(this.outer.activity)).showLoginPrompt();
        } else {
            // The order of the checks matters. The current account opens the user's own info page,
            // and the team id string opens the team page. An id not found among this account's
            // contacts opens the stranger page, and anything else opens contact details.
            String account = UserSession.getUserAccount(this.outer.accountStore);
            if (account.equals(reply.getContent())) {
                Intent intent = new Intent(this.outer.activity, UserInfoActivity.class);
                this.outer.activity.startActivity(intent);
            } else if (this.outer.activity.getString(StringResourceIds.hotapp_team_id).equals(reply.getContent())) {
                Intent intent = new Intent(this.outer.activity, HotAppTeamDetailActivity.class);
                this.outer.activity.startActivity(intent);
            } else if (!CloudContactDao.hasUserContact(this.outer.activity, reply.getContent(), account)) {
                Intent intent = new Intent(this.outer.activity, StrangerDetailActivity.class);
                // The stranger page receives the id under the "userid" key, while the contact page
                // in the next branch is given different extra keys.
                intent.putExtra("userid", reply.getContent());
                this.outer.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(this.outer.activity, ContactDetailActivity.class);
                intent.putExtra("cloudconstant_userid", reply.getContent());
                intent.putExtra("cloudconstant_name", reply.getContent());
                this.outer.activity.startActivity(intent);
            }

        }
    }
}
