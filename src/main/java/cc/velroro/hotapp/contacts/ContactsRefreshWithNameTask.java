/*
 * A Runnable that updates the contact ids of its member list and then loads the group member
 * nicknames for the given name through ContactCache.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.data.ContactCache;

import java.util.List;

final class ContactsRefreshWithNameTask implements Runnable {
    final List contacts;
    final Context context;
	private final String name;

    ContactsRefreshWithNameTask(Context context, List list, String name) {
		this.context = context;
		this.contacts = list;
		this.name = name;
	}

	@Override
    public void run() {
		GroupContactsDao.updateMemberContactIds(context, contacts);
		ContactCache.loadGroupMemberNicknames(context, name);
    }
}
