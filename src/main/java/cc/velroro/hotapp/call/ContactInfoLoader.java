/*
 * Gathers the display data for an InCallActivity and stores it in the activity's fields: the name,
 * a number formatted with its dialing code, and whether the callback button is shown. It then
 * posts a ContactInfoUpdater to the activity's handler, which moves these values into the views.
 */
package cc.velroro.hotapp.call;

import android.text.TextUtils;

import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.data.RateInfoDao;
import cc.velroro.hotapp.data.RateRecord;
import cc.velroro.hotapp.session.UserSession;

class ContactInfoLoader implements Runnable {
    final InCallActivity activity;

    ContactInfoLoader(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String account = UserSession.getUserAccount(activity.configStore);
        AppPreferences prefs = new AppPreferences(activity);
        String cachedFee = prefs.getCallFee();

        // try to update contact detail
        if (CloudContactDao.hasUserContact(activity, activity.userId, account)) {
            // Only known contacts get a cached display name. Otherwise an existing name is kept,
            // and null becomes empty so later checks can rely on a non-null value.
            activity.name = ContactCache.getDisplayName(activity, activity.userId,
                    account);
        } else {
            if (activity.name == null) {
                activity.name = "";
            }
        }

        // format the number by its dial prefix
        if (activity.callType != InCallType.INCOMING) {
            // Applies to outgoing calls only. The rate prefix after its first two characters is
            // taken as the dialing code, and a space is inserted after it: number "441234" with
            // prefix "0044" gives "+44 1234". Any exception leaves formattedNumber unchanged.
            String dialPrefix = "00" + activity.number;
            RateRecord rr = RateInfoDao.findRateByPrefix(activity, dialPrefix);
            if (rr != null) {
                try {
                    int length = rr.getPrefixcld().length();
                    String intercode = rr.getPrefixcld().substring(2, length);
                    activity.formattedNumber = "+" + activity.number.replace(intercode, intercode + " ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Calls without a user id always show the callback button; friends show it only when they
        // have a lookup key.
        if (TextUtils.isEmpty(activity.userId)) {
            activity.callbackVisible = true;
        } else {
            activity.callbackVisible = CloudContactDao.hasLookupKey(activity, activity.userId, account);
        }

        // post change to UI
        activity.handler.post(new ContactInfoUpdater(this,account));
    }
}
