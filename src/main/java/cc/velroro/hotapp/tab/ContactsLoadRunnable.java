/*
 * Loads the current account's cloud contacts and hands them to the UI. It collects lookup keys
 * into a list and a key-to-thumbnail-URL map, then posts a ContactsApplyRunnable to the fragment's
 * handler so the adapter is changed on that handler's thread.
 */
package cc.velroro.hotapp.tab;

import android.text.TextUtils;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class ContactsLoadRunnable implements Runnable {

    final ContactsFragment fragment;

    ContactsLoadRunnable(ContactsFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        // 读取朋友圈
        final List names = new ArrayList();
        final HashMap numbers = new HashMap();
        String currentAccount = UserSession.getUserAccount(fragment.configStore);
        List cloudContacts = CloudContactDao.getContactsByNumber(fragment.getActivity(),
                currentAccount);

        // A null or empty query result still posts empty collections, which clears the adapter's
        // names and numbers.
        if (cloudContacts != null && cloudContacts.size() > 0) {
            for (Iterator i = cloudContacts.iterator(); i.hasNext(); ) {
                CloudContact cloudContact = (CloudContact) i.next();
                // 没有lookup key的联系人跳过
                if (!TextUtils.isEmpty(cloudContact.getContactLookupKey())) {
                    names.add(cloudContact.getContactLookupKey());
                    // A repeated lookup key appears twice in the list, but the map keeps the last
                    // thumbnail URL seen.
                    numbers.put(cloudContact.getContactLookupKey(),
                            cloudContact.getThumbPortraitUrl());
                }
            }
        }

        fragment.handler.post(new ContactsApplyRunnable(this, names, numbers));
    }
}
