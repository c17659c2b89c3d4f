/*
 * Works out the name and caller id to show for activity.phoneNumber and writes them into fields of
 * the activity. It then posts a CallerInfoUpdater through activity.uiHandler, so the views are
 * updated on that handler's thread.
 */
package cc.velroro.hotapp.call;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.data.RateInfoDao;
import cc.velroro.hotapp.data.RateRecord;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ContactUtils;

class CallerInfoLoader implements Runnable {

    final InCallbackActivity activity;

    CallerInfoLoader(InCallbackActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
    	String userAccount = UserSession.getUserAccount(activity.phoneInfo);
    	String phonenumber = ContactUtils.removeInternationalPrefix(activity.phoneNumber, activity);
    	CloudContact contact = CloudContactDao.findContactByPhone(activity, phonenumber, userAccount);
    	if (null != contact) {
    		// contactName is only assigned when a contact is found; otherwise it keeps its earlier
    		// value.
    		activity.contactName = CloudContactDao.getContactName(activity, contact.getUserId(), userAccount);
    	}
    	// The rate lookup puts 00 in front of the number, e.g. 123456 is looked up as 00123456.
    	RateRecord record = RateInfoDao.findRateByPrefix(activity, "00" + phonenumber);
    	if (null != record) {
    		try {
    			String prefix = record.getPrefixcld().substring(2);
    			// callerId becomes + followed by the number, e.g. +123456. A prefix shorter than
    			// two characters, or a missing one, throws here and is caught, which leaves
    			// callerId as it was.
    			activity.callerId = "+" + phonenumber.replace(prefix, prefix);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	activity.uiHandler.post(new CallerInfoUpdater(this, contact, userAccount));
    }
}
