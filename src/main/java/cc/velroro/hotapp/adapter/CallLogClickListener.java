/*
 * Handles clicks in the call log by opening a detail screen for the tapped number. For the dial
 * button it reads a tag holding a name and a phone. A "(HotID) " number opens the contact detail
 * when that user id is a stored contact of the current account, and the stranger detail otherwise.
 * A plain number is reformatted and passed with the name to the contact detail.
 */
package cc.velroro.hotapp.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.util.ContactUtils;

class CallLogClickListener implements View.OnClickListener {
	final CallLogAdapter adapter;
	
	CallLogClickListener(CallLogAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// This branch expects a String[] tag with the number at index 0 and an optional name at
		// index 1.
		if (id == HotappViewIds.rl_main_area) {
			if (v.getTag() != null) {
				if (v.getTag() instanceof String[]) {
					String[] data = (String[]) v.getTag();
					String number = data[0];
					if (!TextUtils.isEmpty(number)
							&& !number.equals("-1")
							&& !number.equals("-2")) {
						Intent i = new Intent(adapter.activity, ContactDetailActivity.class);
						if (!TextUtils.isEmpty(data[1])) {
							i.putExtra("cloudconstant_name", data[1]);
						}
						i.putExtra("cloudconstant_number", number);
						adapter.activity.startActivity(i);
					}
				}
			}
		} else if (id == HotappViewIds.iv_dial_button) {
			String[] data = (String[]) v.getTag();
			// A missing tag, or one with fewer than two entries, is ignored.
			if (data != null && data.length >= 2) {
				String name = data[0];
				String number = data[1];
				if (!TextUtils.isEmpty(number) && !number.equals("-1") && !number.equals("-2")) {

				// Example: "(HotID) 42" yields the user id "42".
				if (number.startsWith("(HotID) ")) {
					String account = UserSession.getUserAccount(adapter.resolver);
					String userId = number.substring("(HotID) ".length());
					// Without an account, the user id is treated as a stranger.
					if (account != null && CloudContactDao.hasUserContact(adapter.activity, userId, account)) {
						Intent i = new Intent(adapter.activity, ContactDetailActivity.class);
						i.putExtra("cloudconstant_userid", userId);
						adapter.activity.startActivity(i);
					} else {
						Intent i = new Intent(adapter.activity, StrangerDetailActivity.class);
						i.putExtra("userid", userId);
						adapter.activity.startActivity(i);
					}
				} else {
					String dialNumber = ContactUtils.removeInternationalPrefix(number, adapter.activity);
					String UserPassword = null;
					UserPassword = UserSession.getUserPassword(adapter.resolver);
					try {
						// When the value from getUserPassword differs from the first two
						// characters of dialNumber and the original number begins with "+", the
						// "+" becomes "00", so "+4930" becomes "004930". Any exception here, such
						// as a null stored value or a number shorter than two characters, is
						// printed, and dialNumber keeps its earlier value.
						if (!UserPassword.equals(dialNumber.subSequence(0, 2))) {
							if (number.startsWith("+")) {
								dialNumber = "00" + number.substring(1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent i = new Intent(adapter.activity, ContactDetailActivity.class);
					i.putExtra("cloudconstant_name", name);
					i.putExtra("cloudconstant_number", dialNumber);
					adapter.activity.startActivity(i);
						}
					}
				}
			}
	}
}
