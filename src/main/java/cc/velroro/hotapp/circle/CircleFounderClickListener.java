/*
 * Handles a tap on the founder row of CircleDetailAdapter by opening a profile screen chosen by
 * who the founder is. Signed-out users get a login prompt instead.
 */
package cc.velroro.hotapp.circle;

import android.content.Intent;
import android.view.View;

import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.util.DialogManager;

class CircleFounderClickListener implements View.OnClickListener {
    final CircleDetailAdapter owner;

    CircleFounderClickListener(CircleDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.hasCurrentUser(owner.configStore)) {
            if (owner.circleManager != null && owner.circleInfo != null) {
                // When handleCircleRemoved returns true for this user and circle, the tap stops
                // here.
                if (owner.circleManager.handleCircleRemoved(owner.currentUser.getUserid(), owner.circleInfo.getCircleId())) {
                    return;
                }

                Intent intent;
                // If the current user is the founder, their own profile screen opens. Otherwise a
                // founder saved as a cloud contact opens the contact detail screen, and anyone
                // else opens the stranger screen, each with the founder id under its own extra
                // key.
                if (owner.circleInfo.getFounderId() != null && owner.circleInfo.getFounderId().equals(owner.currentUser.getUserid())) {
                    intent = new Intent(owner.activity, UserInfoActivity.class);
                    owner.activity.startActivity(intent);
                    return;
                }

                if (CloudContactDao.hasUserContact(owner.activity, owner.circleInfo.getFounderId(), UserSession.getUserAccount(owner.configStore))) {
                    intent = new Intent(owner.activity, ContactDetailActivity.class);
                    intent.putExtra("cloudconstant_userid", owner.circleInfo.getFounderId());
                    owner.activity.startActivity(intent);
                } else {
                    intent = new Intent(owner.activity, StrangerDetailActivity.class);
                    intent.putExtra("userid", owner.circleInfo.getFounderId());
                    owner.activity.startActivity(intent);
                }
            }
        } else {
            DialogManager dm = new DialogManager(owner.activity);
            dm.showLoginPrompt();
        }
    }
}
