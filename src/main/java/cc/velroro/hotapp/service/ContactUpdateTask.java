/*
 * Syncs a stored contact's username with the sender name in an incoming IM message, looking the
 * contact up by sender and the current account.
 */
package cc.velroro.hotapp.service;

import android.text.TextUtils;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.im.xmpp.IXMPPMessage;

class ContactUpdateTask  implements Runnable {
	
	final HotAppCoreService service;
	final IXMPPMessage message;

	ContactUpdateTask(HotAppCoreService cs,IXMPPMessage msg){
		service = cs;
		message=msg;
	}
	
	@Override
	public void run() {
		CloudContact contact=CloudContactDao.getContactDetail(
				service,message.getSender(),
				UserSession.getUserAccount(service.accountStore));
		if (contact!=null) {
			String name=message.getSenderName();
			// Only a non-empty, changed name is written, and a sender with no stored contact is
			// ignored.
			if (TextUtils.isEmpty(name)||name.equals(contact.getUsername())) {
				return;
			}
			CloudContactDao.updateUsername(
					service,message.getSender(),
					message.getSenderName(),
					UserSession.getUserAccount(service.accountStore));
		}
	}

}
