/*
 * Builds the detail rows of a contact page on top of DetailHeaderView. bind stores the contact, a
 * display mode and a list of PhoneEntry items, then copies any locally stored portrait onto the
 * contact and adds rows chosen by the mode. Modes 1 and 3 add user-id, hidden company and region
 * rows, mode 3 adding name and phone rows too. Mode 2 adds either one mobile row or nothing, and
 * mode 0 adds name, phone and company rows. Phone rows use this class as click listener: the icon
 * opens an SMS composer and the number text starts a call through CallUtil.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.call.CallUtil;
import cc.velroro.hotapp.data.InternationalCodes;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.PhoneEntry;

import java.util.List;

/**
 * 联系人详情页面
 */
public class ContactDetailHeader extends DetailHeaderView implements View.OnClickListener {
    private CloudContact contact;
    private ConfigStore accountStore;
    /**
     * Raw list whose elements are cast to PhoneEntry on every read, so any other element type
     * fails at run time.
     */
    private List items;
    /**
     * The gender row built in modes 1 and 3; setGenderIcon changes its icon later and does nothing
     * while it is still null.
     */
    private View genderView;
    private DetailListener onDetailListener;

    private final String TAG = ContactDetailHeader.class.getName();

    /**
     * Display mode set by bind; both showDetails and loadStoredPortraits branch on it.
     */
    private int mode;
    // show friend mark
    private boolean showFriendMark = false;

    private CallUtil callHelper;

    public ContactDetailHeader(ContactDetailActivity activity, CallUtil callHelper) {
        super(activity, false);
        this.accountStore = account;
        this.callHelper = callHelper;
    }

    /**
     * A null or empty gender leaves the current icon in place; any value other than male or female
     * shows the neutral icon.
     */
    public void setGenderIcon(String gender) {
        if (TextUtils.isEmpty(gender)) {
            return;
        }
        if (genderView != null) {
            if ("male".equals(gender)) {
                ((ImageView) genderView.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.icon_mr);
            } else if ("female".equals(gender)) {
                ((ImageView) genderView.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.icon_ms);
            } else {
                ((ImageView) genderView.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.no);
            }
        }
    }

    public void setDetailListener(DetailListener listener) {
        this.onDetailListener = listener;
    }

    public void setShowFriendMark(boolean showFriendMark) {
        this.showFriendMark = showFriendMark;
    }

    /**
     * Each call appends new rows to the content layout without removing earlier ones, so binding
     * twice duplicates rows unless clearDetails runs first.
     */
    public void bind(int mode, CloudContact cc, List items) {
        this.contact = cc;
        this.mode = mode;
        this.items = items;
        prepare();
    }

    private void prepare() {
        String remark = contact.getRemark();
        if (remark == null || remark.equals("")) {
            if (TextUtils.isEmpty(contact.getUsername())) {
                contact.getPhoneNumber();
            }
        }

        // Both steps read mode and items, so bind must assign them before calling prepare.
        loadStoredPortraits();
        showDetails();
    }

    private void showDetails() {
        // Mode 1 adds the user-id row with the gender icon, a company row and the region row, then
        // asks the listener to bind the extra section.
        if (mode == 1) {
            String region = contact.getRegion();
            if (region != null) {
                // The stored region is a code and is turned into a display name here; a null
                // region is passed on as is and the row is still added.
                region = InternationalCodes.queryNameByCode(activity, region);
            }
            genderView = createGenderRow(activity.getString(StringResourceIds.hotapp_no), contact.getUserId(), contact);
            addDetailView(genderView);
            companyView = createSimpleRow(activity.getString(StringResourceIds.userInfo_company), "");
            addDetailView(companyView);
            // Hidden rather than left out so bindDetails can later fill it and make it visible
            // through the inherited companyView field.
            companyView.setVisibility(View.GONE);
            addDetailView(createSimpleRow(activity.getString(StringResourceIds.region), region));
            // notify bind extra section
            if (onDetailListener != null) {
                onDetailListener.onDetailsChanged();
            }
        } else if (mode == 3) {
            String region = contact.getRegion();
            if (region != null) {
                region = InternationalCodes.queryNameByCode(activity, region);
            }
            genderView = createGenderRow(activity.getString(StringResourceIds.hotapp_no), contact.getUserId(), contact);
            addDetailView(genderView);
            companyView = createSimpleRow(activity.getString(StringResourceIds.userInfo_company), "");
            addDetailView(companyView);
            companyView.setVisibility(View.GONE);
            addDetailView(createSimpleRow(activity.getString(StringResourceIds.region), region));
            // A name longer than 15 characters gets a row 100dp tall instead of wrapped height; a
            // 20-character name goes through addDetailViewWithHeight, a 15-character one does not.
            if (!TextUtils.isEmpty(contact.getUsername()) && contact.getUsername().length() > 15) {
                addDetailViewWithHeight(createSimpleRow(activity.getString(StringResourceIds.name), contact.getUsername()));
            } else {
                addDetailView(createSimpleRow(activity.getString(StringResourceIds.name), contact.getUsername()));
            }
            addPhoneRows();

            // notify bind extra section
            if (onDetailListener != null) {
                onDetailListener.onDetailsChanged();
            }

        } else if (mode == 2) {
            // With no user id, mode 2 shows only the contact's own number as a mobile row and
            // hides the more button; with a user id it only notifies the listener.
            if (contact.getUserId() == null) {
                addMobileRow(contact.getPhoneNumber());
                moreButton.setVisibility(View.GONE);
            } else {
                // notify bind extra section
                if (onDetailListener != null) {
                    onDetailListener.onDetailsChanged();
                }
            }
        } else if (mode == 0 || contact.getContactLookupKey() != null) {
            if (!TextUtils.isEmpty(contact.getUsername()) && contact.getUsername().length() > 15) {
                addDetailViewWithHeight(createSimpleRow(activity.getString(StringResourceIds.name), contact.getUsername()));
            } else {
                addDetailView(createSimpleRow(activity.getString(StringResourceIds.name), contact.getUsername()));
            }
            moreButton.setVisibility(View.GONE);
            addPhoneRows();

            // The company row is added only when the contact has a company.
            if (!TextUtils.isEmpty(contact.getCompany())) {
                addDetailView(createSimpleRow(activity.getString(StringResourceIds.userInfo_company), contact.getCompany()));
            }

        } else if (mode == 4) {
            // notify bind extra section
            if (onDetailListener != null) {
                onDetailListener.onDetailsChanged();
            }
        }
    }

    /**
     * Add fields for the contact. One field for each phone number.
     */
    private void addPhoneRows() {
        // Add a row for each phone number
        int size = items != null ? items.size() : 0;
        // A null or empty list adds no rows.
        if (items != null && size > 0) {
            for (int i = 0; i < size; i++) {

                // Type codes map to labels: 2 mobile, 1 home, 3 work, 4 or 5 fax, any other value
                // keeps the default label.
                String phoneType = activity.getString(StringResourceIds.other);
                if (((PhoneEntry) items.get(i)).getType() == 2) {
                    phoneType = activity.getString(StringResourceIds.mobile);
                } else if (((PhoneEntry) items.get(i)).getType() == 1) {
                    phoneType = activity.getString(StringResourceIds.home_detail);
                } else if (((PhoneEntry) items.get(i)).getType() == 3) {
                    phoneType = activity.getString(StringResourceIds.work);
                } else if (((PhoneEntry) items.get(i)).getType() == 5
                        || ((PhoneEntry) items.get(i)).getType() == 4) {
                    phoneType = activity.getString(StringResourceIds.fax);
                }

                // Icon id 0 makes createRowWithIcon hide the icon. The number is still stored as a
                // tag on both the icon and the text so onClick can read it from whichever view was
                // tapped.
                View phoneEntryView = createRowWithIcon(phoneType, ((PhoneEntry) items.get(i)).getNumber(), true, 0);
                phoneEntryView.findViewById(HotappViewIds.iv_icon).setTag(((PhoneEntry) items.get(i)).getNumber());
                phoneEntryView.findViewById(HotappViewIds.iv_icon).setOnClickListener(this);
                phoneEntryView.findViewById(HotappViewIds.tv_content).setTag(((PhoneEntry) items.get(i)).getNumber());
                phoneEntryView.findViewById(HotappViewIds.tv_content).setOnClickListener(this);

                // A null number becomes an empty string so the contains test below cannot throw.
                String number = ((PhoneEntry) items.get(i)).getNumber();
                if (number == null)
                    number = "";

                // whether have show friend mark
                if (size > 1 && showFriendMark && contact.getPhoneNumber() != null
                        && number.contains(contact.getPhoneNumber())) {
                    // The friend mark is drawn at the right of the number text only when there are
                    // at least two entries, the mark is enabled, and this entry contains the
                    // contact's own number. Because contains is used, an entry with an extra
                    // prefix before that number also matches. Fax entries of types 4 and 5 never
                    // get the mark.
                    if (((PhoneEntry) items.get(i)).getType() != 5
                            && ((PhoneEntry) items.get(i)).getType() != 4) {
                        ((TextView) phoneEntryView.findViewById(HotappViewIds.tv_content)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                DrawableIds.tag_hotapp_firend, 0);
                    }
                }

                addDetailView(phoneEntryView);
            }
        }

    }

    /**
     * Unlike addPhoneRows, only the number text gets a tag and listener, so this row can start a
     * call but offers no SMS action.
     */
    private void addMobileRow(String mobileNumber) {
        View phoneEntryView = createRowWithIcon(activity.getString(StringResourceIds.mobile), mobileNumber, true, 0);
        phoneEntryView.findViewById(HotappViewIds.tv_content).setTag(mobileNumber);
        phoneEntryView.findViewById(HotappViewIds.tv_content).setOnClickListener(this);
        addDetailView(phoneEntryView);
    }

    /**
     * Copies portrait and thumbnail URLs from the locally stored copy of the contact for the
     * signed-in account. Modes 1 and 3 look the contact up by user id; every other mode looks it
     * up by each phone number with its international prefix removed. When several numbers match,
     * each match overwrites the last, so the last matching entry in the list wins.
     */
    void loadStoredPortraits() {

        String userAccount = UserSession.getUserAccount(accountStore);

        if (mode == 1 || mode == 3) {
            // if the contact is already stored for this account
            boolean existsInStore = ContactStore.existsByUserId(activity, contact.getUserId(), userAccount);
            if (existsInStore) {
                CloudContact storedContact = ContactStore.getContactByUserId(activity, contact.getUserId(), userAccount);
                contact.setPortraitUrl(storedContact.getPortraitUrl());
                contact.setThumbPortraitUrl(storedContact.getThumbPortraitUrl());
            }
        } else if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // if the contact is already stored for this account
                String number = ContactUtils.removeInternationalPrefix(((PhoneEntry) items.get(i)).getNumber(), activity);
                boolean existsInStore = ContactStore.existsByPhone(activity, number, userAccount);
                if (existsInStore) {
                    CloudContact storedContact = ContactStore.getContactByPhone(activity, number, userAccount);
                    contact.setPortraitUrl(storedContact.getPortraitUrl());
                    contact.setThumbPortraitUrl(storedContact.getThumbPortraitUrl());
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Both actions read the phone number from the tag set when the row was built; the call
        // branch does nothing when the tag is null.
        int id = v.getId();
        if (id == HotappViewIds.iv_icon) {// send message to mobile
            // An smsto: URI sent with ACTION_SENDTO opens a message composer addressed to that
            // number.
            Uri uri = Uri.parse("smsto:" + v.getTag().toString());
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            activity.startActivity(it);
        } else if (id == HotappViewIds.tv_content) {
            if (v.getTag() != null) {
                String phoneNumber = v.getTag().toString();
                // The contact's username goes to the call helper along with the number that was
                // tapped.
                callHelper.startCall(contact.getUsername(), phoneNumber, null, v);
            }
        }
    }
}
