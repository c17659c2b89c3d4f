/*
 * Handles taps on a contact row's arrow by opening a detail screen. It reads the [name, number]
 * array that T9ContactSearchAdapter stores as the arrow view's tag, and uses the adapter's context
 * and account store.
 */
package cc.velroro.hotapp.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.util.ContactUtils;

class T9ContactClickListener implements View.OnClickListener {
   final T9ContactSearchAdapter adapter;

    T9ContactClickListener(T9ContactSearchAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        String[] dataTag = (String[])v.getTag();
        if(dataTag != null && dataTag.length >= 2) {
            String name = dataTag[0];
            String number = dataTag[1];
            // Empty numbers and the values "-1" and "-2" are ignored, so the tap does nothing.
            if(!TextUtils.isEmpty(number) && !number.equals("-1") && !number.equals("-2")) {
                // A "(HotID) " prefix marks a user id, so "(HotID) abc" gives toUserId "abc". That
                // user opens ContactDetailActivity only when the current account is known and
                // CloudContactDao has the user as its contact; otherwise StrangerDetailActivity
                // opens.
                if(number.startsWith("(HotID) ")) {
                    String hotId = UserSession.getUserAccount(this.adapter.userAccountProvider);
                    String toUserId = number.substring("(HotID) ".length());
                    if(hotId != null && CloudContactDao.hasUserContact(this.adapter.context, toUserId, hotId)) {
                        Intent contactIntent = new Intent(this.adapter.context, ContactDetailActivity.class);
                        contactIntent.putExtra("cloudconstant_userid", toUserId);
                        this.adapter.context.startActivity(contactIntent);
                    } else {
                        Intent strangerIntent = new Intent(this.adapter.context, StrangerDetailActivity.class);
                        strangerIntent.putExtra("userid", toUserId);
                        this.adapter.context.startActivity(strangerIntent);
                    }
                } else {
                    // Plain phone numbers lose their international prefix before being passed with
                    // the name to ContactDetailActivity.
                    number = ContactUtils.removeInternationalPrefix(number, this.adapter.context);
                    Intent detailIntent = new Intent(this.adapter.context, ContactDetailActivity.class);
                    detailIntent.putExtra("cloudconstant_name", name);
                    detailIntent.putExtra("cloudconstant_number", number);
                    this.adapter.context.startActivity(detailIntent);
                }

            }
        }
    }
}
