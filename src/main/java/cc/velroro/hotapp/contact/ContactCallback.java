/*
 * Receives the loaded contact list, or null when none exist.
 */
package cc.velroro.hotapp.contact;

import cc.velroro.hotapp.data.ContactInfo;

import java.util.List;

public abstract interface ContactCallback
{
  public abstract void onContactsLoaded(List<ContactInfo> paramList);
}
