/*
 * Loads the current user's cloud contacts for the search screen. For each contact with a non-empty
 * lookup key, it adds that key to selectedIds and maps it to the contact's thumbnail URL in
 * seenIds.
 */
package cc.velroro.hotapp.ui;

import android.text.TextUtils;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;

import java.util.List;

class LoadContactsRunnable implements Runnable {
	final SearchActivity activity;

	LoadContactsRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<CloudContact> list = CloudContactDao.getContactsByNumber(activity,
				UserSession.getUserAccount(activity.session));
		// A null or empty list leaves both collections unchanged.
		if (list != null && list.size() > 0) {
			for (CloudContact cloudContact : list) {
				if (!TextUtils.isEmpty(cloudContact.getContactLookupKey())) {
					activity.selectedIds.add(cloudContact
							.getContactLookupKey());
					activity.seenIds.put(cloudContact.getContactLookupKey(),
							cloudContact.getThumbPortraitUrl());
				}
			}
		}
	}
}
