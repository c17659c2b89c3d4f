/*
 * Works out which kind of contact a detail screen shows, builds a popup menu of actions for that
 * kind, and carries out the chosen action. resolveContact must run first, because it sets contact
 * and contactType, which buildMenu, onItemClick and the action methods all read. Confirmed actions
 * run through listener objects that start delete or blacklist tasks. Those tasks report back
 * through onDeleteResult and onBlacklistChanged, which update the local stores and then either
 * close the screen or rebuild the menu. The context is cast to Activity in several places, so it
 * must be one.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.MenuIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.ContactSyncManager;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.contacts.OnBlacklistChangedListener;
import cc.velroro.hotapp.contacts.OnFriendDeletedListener;
import cc.velroro.hotapp.ui.RemarkActivity;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.view.MoreSelectPopup;
import cc.velroro.hotapp.xmpp.ChatActivity;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactMenuController implements AdapterView.OnItemClickListener,
        OnFriendDeletedListener, OnBlacklistChangedListener {
    /**
     * context, contact and targetUserId are package-visible because BlockToggleListener and the
     * two delete listeners read them directly.
     */
    Context context;
    final ConfigStore account;
    CloudContact contact;
    /**
     * Kind chosen by resolveContact: 0 is a device contact only, 1 a cloud contact without a
     * lookup key, 2 nothing found, and 3 a cloud contact with a device lookup key. onItemClick
     * maps menu positions by this value.
     */
    private int contactType;
    private MoreSelectPopup popupMenu;
    private RefreshListener refreshListener;
    private View anchorView;
    /**
     * Icons are indexed in step with the titles in buildMenu, so the full menu runs remark, edit,
     * block, delete, and each title array must be no longer than its icon array.
     */
    private int[] fullMenuImageIds = new int[]{DrawableIds.remark,
            DrawableIds.edit, DrawableIds.block, DrawableIds.del};
    private int[] contactMenuImageIds = new int[]{DrawableIds.edit};
    private int[] cloudMenuImageIds = new int[]{DrawableIds.remark, DrawableIds.block,
            DrawableIds.del};
    /**
     * Set by setUserId. toggleBlock and BlockToggleListener also look this value up in
     * ContactStore as a phone number.
     */
    String targetUserId;

    public ContactMenuController(Context context, ConfigStore account, RefreshListener listener) {
        this.context = context;
        this.account = account;
        this.refreshListener = listener;
    }

    public void setUserId(String userId) {
        this.targetUserId = userId;
    }

    /**
     * The popup is built only on the first call; later calls just toggle it, even if contactType
     * or owner differ. onBlacklistChanged replaces it after an unblock.
     */
    public void showMenu(int contactType, String owner, View anchor) {
        if (popupMenu == null)
            popupMenu = buildMenu(contactType, owner, anchor);

        popupMenu.toggle();
    }

    /**
     * Types 3 and 1 read contact.getUserId(), so contact must already be resolved. If ContactStore
     * holds that user id, the unblock titles replace the block titles and keep the same icon
     * order. Any other type gets the single edit item. Each item is a map with the keys name and
     * imgId.
     */
    public MoreSelectPopup buildMenu(int contactType, String myUserid, View anchor) {
        String[] titles = null;
        int[] menuImageIds = null;
        this.anchorView = anchor;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        if (contactType == 3) {
            titles = context.getResources().getStringArray(MenuIds.contact_detail_cloudandcontact);
            menuImageIds = fullMenuImageIds;
            if (ContactStore.existsByUserId(context, contact.getUserId(), myUserid)) {
                titles = context.getResources().getStringArray(
                        MenuIds.contact_detail_cloudandcontact_unblock);
            }

            for (int i = 0; i < titles.length; i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("name", titles[i]);
                item.put("imgId", menuImageIds[i]);
                items.add(item);
            }
        } else if (contactType == 1) {
            titles = context.getResources().getStringArray(MenuIds.contact_detail_cloud);
            menuImageIds = cloudMenuImageIds;
            if (ContactStore.existsByUserId(context, contact.getUserId(), myUserid)) {
                titles = context.getResources().getStringArray(
                        MenuIds.contact_detail_cloud_unblock);
            }

            for (int i = 0; i < titles.length; i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("name", titles[i]);
                item.put("imgId", menuImageIds[i]);
                items.add(item);
            }
        } else {
            titles = context.getResources().getStringArray(MenuIds.contact_detail_contact);
            menuImageIds = contactMenuImageIds;
            for (int i = 0; i < titles.length; i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("name", titles[i]);
                item.put("imgId", menuImageIds[i]);
                items.add(item);
            }
        }
        popupMenu = new MoreSelectPopup(context);
        popupMenu.setItems(items);
        popupMenu.setOnItemClickListener(this);
        popupMenu.setAnchor(anchor);
        return popupMenu;
    }

    /**
     * Checks sources in order and stops at the first that decides. A ContactStore hit by user id
     * gives type 4 and returns at once, leaving the contactType field unchanged. Otherwise the
     * first non-empty of targetUserId, contactKey or phone picks the branch. For example, a
     * contactKey with no cloud match but a device match yields 0, and a phone found only in the
     * cloud yields 1. The result, possibly null, is kept in contact.
     */
    public CloudContact resolveContact(String myUserid, String targetUserId, final String contactKey,
            final String phone) {
        CloudContact cloudconstant = ContactStore.getContactByUserId(context, targetUserId,
                myUserid);

        if (cloudconstant != null) {
            cloudconstant.setContactType(4);
            contact = cloudconstant;
            return contact;
        }

        int tmpType;

        if (!TextUtils.isEmpty(targetUserId)) {
            cloudconstant = CloudContactDao.getContactDetail(context, targetUserId, myUserid);
            if (null != cloudconstant) {
                // A cloud record that also has a device lookup key counts as both kinds, type 3;
                // without one it is cloud only, type 1.
                if (!TextUtils.isEmpty(cloudconstant.getContactLookupKey())) {
                    tmpType = 3;
                } else {
                    tmpType = 1;

                }
            } else {
                tmpType = 2;
            }
        } else if (!TextUtils.isEmpty(contactKey)) {

            cloudconstant = CloudContactDao.getContactByLookupKey(context, contactKey, myUserid);
            if (null == cloudconstant) {
                cloudconstant = ContactUtils.getContactByLookup(context, contactKey);
                // Found only on the device gives 0; found nowhere gives 2 with a null contact.
                tmpType = cloudconstant == null ? 2 : 0;
            } else {
                tmpType = 3;

            }

        } else {

            if (!TextUtils.isEmpty(phone)) {
                // A device match is checked against the cloud by its lookup key, so a phone
                // present in both places becomes type 3.
                CloudContact phoneContact = ContactUtils.getContactByPhone(context, phone);
                if (phoneContact != null) {
                    CloudContact cloudContact = CloudContactDao.getContactByLookupKey(context,
                            phoneContact.getContactLookupKey(), myUserid);

                    if (cloudContact != null) {
                        tmpType = 3;
                        cloudconstant = cloudContact;

                    } else {
                        cloudconstant = phoneContact;
                        tmpType = 0;

                    }

                } else {
                    CloudContact cloudContact = CloudContactDao.getContactByPhone(context, phone,
                            myUserid);
                    if (cloudContact != null) {
                        cloudconstant = cloudContact;
                        tmpType = 1;

                    } else {

                        tmpType = 2;
                    }
                }
            } else {
                tmpType = 2;
            }
        }

        // A device-only contact is promoted to 3 when its phone, stripped of the international
        // prefix, is in ContactStore; it then takes that entry's user id, note and region. phone
        // is used here even when the contact came from contactKey.
        if (tmpType == 0) {
            String formatPhone = ContactUtils.removeInternationalPrefix(phone, context);

            CloudContact contact = ContactStore.getContactByPhone(context, formatPhone, myUserid);
            if (contact != null) {
                tmpType = 3;
                cloudconstant.setUserId(contact.getUserId());
                cloudconstant.setNote(contact.getNote());
                cloudconstant.setRegion(contact.getRegion());
            }
        }

        this.contactType = tmpType;

        // cloudconstant is null for type 2, so only the field records that type.
        if (cloudconstant != null) {
            cloudconstant.setContactType(tmpType);
        }

        contact = cloudconstant;
        return contact;
    }

    public void editContact() {
        // Only device contacts have a positive contact id, and the system editor is opened on that
        // row's content URI.
        if (contact != null && contact.getContactId() > 0) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    contact.getContactId()));
            context.startActivity(intent);
        }
    }

    /**
     * Needs a logged-in user. The editable name is the remark, or the username when no remark is
     * set, and the result returns to the activity under request code 100.
     */
    public void openRemark() {
        if (UserSession.hasCurrentUser(account)) {
            Intent intent = new Intent(context, RemarkActivity.class);
            if (contact != null && !TextUtils.isEmpty(contact.getRemark())) {
                intent.putExtra("cloudconstant_name", contact.getRemark());
            } else {
                intent.putExtra("cloudconstant_name", contact.getUsername());
            }
            intent.putExtra("NIKENAME", contact.getUsername());
            intent.putExtra("cloudconstant_userid", contact.getUserId());
            ((Activity) context).startActivityForResult(intent, 100);
        } else {
            new DialogManager(context).showLoginPrompt();
        }
    }

    /**
     * Type 1 confirmations delete the friend through DeleteContactConfirmListener. Every other
     * type goes through DeleteContactListener, which starts a blacklist add. Both outcomes come
     * back through this class's callbacks.
     */
    public void deleteContact(int contactType, String myUserId) {
        if (UserSession.hasCurrentUser(account)) {
            if (contactType == 1) {
                new DialogManager(context).showMessage(context.getString(StringResourceIds.del_tip),
                        new DeleteContactConfirmListener(this));
            } else {
                new DialogManager(context).showMessage(
                        context.getString(StringResourceIds.del_contact_tip),
                        new DeleteContactListener(this, myUserId));
            }
        } else {
            new DialogManager(context).showLoginPrompt();
        }
    }

    /**
     * blockContact and unblockContact behave the same way; toggleBlock decides the direction from
     * ContactStore.
     */
    public void blockContact(String myUserId) {
        toggleBlock(myUserId);
    }

    public void unblockContact(String myUserId) {
        toggleBlock(myUserId);
    }

    /**
     * The contact counts as blocked when ContactStore holds its user id, or holds targetUserId as
     * a phone. That flag picks the dialog text and is handed to BlockToggleListener, which sends
     * the opposite as the add flag. The store lookup runs before the login check, so contact must
     * already be set.
     */
    private void toggleBlock(String myUserId) {
        String hint = context.getString(StringResourceIds.block_tip);
        boolean needUnblock = ContactStore.existsByUserId(context, contact.getUserId(),
                myUserId)
                || ContactStore.existsByPhone(context, targetUserId,
                        myUserId);
        if (needUnblock) {
            hint = context.getString(StringResourceIds.unblock_tip);
        }
        if (UserSession.hasCurrentUser(account)) {
            new DialogManager(context).showMessage(hint, new BlockToggleListener(this, myUserId,
                    needUnblock));
        } else {
            new DialogManager(context).showLoginPrompt();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from the view whose id is listview are ignored; otherwise the popup is closed
        // before acting. Positions follow the icon order for the current contactType.
        if (parent.getId() != HotappViewIds.listview) {
            popupMenu.toggle();

            switch (contactType) {
                case 3:
                    switch (position) {
                        case 0:
                            openRemark();
                            break;
                        case 1:
                            editContact();
                            break;
                        case 2:
                            blockContact(UserSession.getUserAccount(account));
                            break;
                        case 3:
                            deleteContact(contactType, UserSession.getUserAccount(account));
                            break;
                    }
                    break;
                case 1:
                    switch (position) {
                        case 0:
                            openRemark();
                            break;
                        case 1:
                            blockContact(UserSession.getUserAccount(account));
                            break;
                        case 2:
                            deleteContact(contactType, UserSession.getUserAccount(account));
                            break;
                    }
                    break;
                default:
                    switch (position) {
                        case 0:
                            editContact();
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDeleteResult(String userId, String delUserId, final Boolean success) {
        if (!success) {
            AppVersionUtils.showToast(context, StringResourceIds.del_friend_fail);
        } else {
            AppVersionUtils.showToast(context, StringResourceIds.del_friend_success);
            CloudContactDao.deleteContact(context, delUserId, userId);

            MessageStore.deleteNormalAndVerifyMessages(context, userId, delUserId);
            MessageStore.deleteChatMessages(context, userId, delUserId);
            ChatActivity.closeExistingChat((Activity) context);
            ((Activity) context).finish();

        }

    }

    @Override
    public void onBlacklistChanged(String userId, String buddyId, Boolean add, Boolean suc) {
        // add is the direction requested from BlacklistTask. A successful block clears the cloud
        // record and messages and saves the contact into ContactStore, which is what later makes
        // toggleBlock and buildMenu treat it as blocked.
        if (add) {
            if (!suc) {
                AppVersionUtils.showToast(context, StringResourceIds.block_fail);
            } else {
                AppVersionUtils.showToast(context, StringResourceIds.block_success);

                CloudContactDao.deleteContact(context, buddyId, userId);
                MessageStore.deleteNormalAndVerifyMessages(context, userId, buddyId);
                MessageStore.deleteChatMessages(context, userId, buddyId);

                ContactStore.saveContact(context, contact, UserSession.getUserAccount(account));

                ChatActivity.closeExistingChat((Activity) context);
                ((Activity) context).finish();

            }
        } else {
            if (!suc) {
                AppVersionUtils.showToast(context, StringResourceIds.unblock_fail);
            } else {
                // A successful unblock moves the contact from ContactStore back into the cloud DAO
                // under buddyId. It then rebuilds the popup so the titles switch back to block,
                // refreshes the caller and starts a sync.
                String myUserid = UserSession.getUserAccount(account);

                AppVersionUtils.showToast(context, StringResourceIds.unblock_success);

                ContactStore.deleteContact(context, buddyId, myUserid);
                contact.setUserId(buddyId);
                CloudContactDao.insertContact(context, contact, myUserid);

                popupMenu = buildMenu(this.contactType, myUserid, this.anchorView);

                if (refreshListener != null) {
                    refreshListener.refresh();
                }

                new ContactSyncManager(context, account).sync(true);

            }
        }

    }
}
