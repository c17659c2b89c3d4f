/*
 * A Runnable that hands its context and member list to GroupContactsDao.updateMemberContactIds
 * when run, with no further steps.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;

import java.util.List;

final class ContactsReloadTask implements Runnable {
    final List contacts;
    final Context context;

    ContactsReloadTask(Context context, List list) {
		this.context = context;
		this.contacts = list;
	}

	@Override
    public void run() {
		GroupContactsDao.updateMemberContactIds(context, contacts);
    }
}
