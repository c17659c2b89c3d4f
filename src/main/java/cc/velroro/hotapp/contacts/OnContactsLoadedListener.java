package cc.velroro.hotapp.contacts;

import cc.velroro.hotapp.model.ContactInfo2;

public interface OnContactsLoadedListener
{
 
 	/**
 	 * success is true even when no user was found. It is false when the request failed.
 	 */
 	void onContactsLoaded(boolean success, ContactInfo2 info, String key);
}
