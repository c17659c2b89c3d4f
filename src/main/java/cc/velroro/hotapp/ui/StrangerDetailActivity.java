/*
 * Shows another user's profile and offers block, unblock, message and add-friend actions according
 * to what the local stores hold for that user. The profile comes from the "user_info" extra, or is
 * built from the stored cloud contact for the "userid" extra; a StrangerDetailLoadTask is then
 * started, and applyStranger rebinds the title, header and carousel with a fetched profile. The
 * shared fields userInfo, userId, stranger and isBlockedByOther drive the bottom bar, through
 * updateBlockState and then updateBottomButtons, and they drive the popup menu. An unblock from
 * the bottom bar runs BlacklistTask. onBlacklistChanged handles both block and unblock results: it
 * moves the user between CloudContactDao and ContactStore, then either refreshes the screen or
 * closes it.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.MenuIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.BlacklistTask;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.contacts.OnBlacklistChangedListener;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.DetailBottomBar;
import cc.velroro.hotapp.session.PhotoCarousel;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.FetchCallback;
import cc.velroro.hotapp.util.ProfileEditor;
import cc.velroro.hotapp.view.MoreSelectPopup;
import cc.velroro.hotapp.xmpp.ChatActivity;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for a user who may not be a friend. The bottom bar and the menu switch between block,
 * unblock, message and add-friend, based on ContactStore and CloudContactDao.
 */
public class StrangerDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnBlacklistChangedListener,
        FetchCallback, CompleteListener {

    private TextView titleView;
    private Button blockButton;
    /**
     * Profile shown on screen, taken from the "user_info" extra or built in loadUserInfo; it is
     * non-null once onCreate has finished.
     */
    private ContactInfo2 userInfo;
    private MoreSelectPopup menu;
    private ConfigStore accountStore;
    private LinearLayout contentLayout;
    private ProfileHeader profileHeader;
    private PhotoCarousel photoCarousel;
    private View bottomView;
    private DetailBottomBar bottomBar;
    private ProfileEditor profileMenu;
    /**
     * Latest profile passed to applyStranger; it is null until then, and openChat and onComplete
     * read it as a fallback.
     */
    UserInfo stranger;
    /**
     * Kept so that onDestroy can cancel a fetch that is still running.
     */
    private StrangerDetailLoadTask loadTask;

    /**
     * Icons for the popup menu rows, matched to the menu names by index in showMenu.
     */
    private int[] menuIconIds = {DrawableIds.btn_block_contact};

    /**
     * Id of the shown user: first read from the "userid" extra, then replaced by userInfo's id
     * when a profile was passed in.
     */
    String userId = null;
    /**
     * Set by updateBlockState when ContactStore holds an entry for this user's number or id; while
     * set, updateBottomButtons shows the unblock button.
     */
    private boolean isBlockedByOther = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.nearby_detail);
        userInfo = (ContactInfo2) getIntent().getSerializableExtra("user_info");
        userId = getIntent().getStringExtra("userid");
        accountStore = new SharedPrefsConfigStore(this);
        bottomView = findViewById(HotappViewIds.ic_bottom);
        // The bottom bar must exist before initViews, because initViews calls updateBlockState,
        // which writes to it.
        bottomBar = new DetailBottomBar(this, bottomView, this);
        // Views must be bound before loadUserInfo, which sets the title and binds profileHeader.
        initViews();
        loadUserInfo();
        // The carousel is built last so that it binds the userId and userInfo that loadUserInfo
        // settled; onResume and onStop rely on it having been set here.
        setupCarousel();
    }

    private void setupCarousel() {
        photoCarousel = new PhotoCarousel(this, findViewById(HotappViewIds.ic_carousel));
        photoCarousel.bindContactInfo(userId, userInfo);
        photoCarousel.loadPhotos("0", null, userId, null, getString(StringResourceIds.otherphotos));
    }

    /**
     * Settles userInfo and userId, draws the local profile, refreshes the block state, then starts
     * the remote fetch. Without the extra, only the user id is filled, unless CloudContactDao has
     * a stored contact for this user under the current account.
     */
    private void loadUserInfo() {
        if (userInfo == null) {
            // No user info was passed in: build it from the locally stored contact.
            userId = getIntent().getStringExtra("userid");
            userInfo = new ContactInfo2();
            userInfo.setUserId(userId);
            CloudContact contact = CloudContactDao.getContactDetail(this, userId,
                    UserSession.getUserAccount(accountStore));
            if (contact != null) {
                userInfo.setGender(contact.getGender());
                userInfo.setName(contact.getUsername());
                userInfo.setNote(contact.getNote());
                userInfo.setPortraitUrl(contact.getPortraitUrl());
                userInfo.setRegion(contact.getRegion());
                userInfo.setRegion(contact.getRegion());
                final String fromIntentKey = "GENDER";
                // A "GENDER" extra overrides the stored gender, but only when a stored contact was
                // found.
                if (getIntent().hasExtra(fromIntentKey)) {
                    userInfo.setGender(getIntent().getStringExtra(fromIntentKey));
                }
            }
        } else {
            // The id inside the passed profile wins over the "userid" extra.
            userId = userInfo.getUserId();
        }

        titleView.setText(userInfo.getName());
        profileHeader.bindContact(userInfo);
        refreshContentView();
        // Runs again now that userInfo is set, so updateBlockState takes the phone-number lookup
        // instead of the id lookup it used during initViews.
        updateBlockState();

        fetchRemoteDetail();
    }

    /**
     * Starts StrangerDetailLoadTask only when a user id is known; the task is kept in loadTask for
     * onDestroy.
     */
    private void fetchRemoteDetail() {
        if (userId != null) {
            loadTask = new StrangerDetailLoadTask(this);
            loadTask.execute();
        }
    }

    /**
     * Lazily creates the profile editor and loads the profile of the shown user.
     */
    final void showProfileMenu() {
        // The editor is taken from profileHeader once, and this activity is registered as its
        // listener; later calls reuse the same editor.
        if (profileMenu == null) {
            profileMenu = profileHeader.getLocationView();
            profileMenu.setListener(this);
        }
        profileMenu.loadContactAndSave(userId);
    }

    /**
     * Clears contentLayout and re-adds only the header view, so any other child views added
     * earlier are dropped.
     */
    private void refreshContentView() {
        contentLayout.removeAllViews();
        contentLayout.addView(profileHeader.getHeaderView());
    }

    private void initViews() {
        findViewById(HotappViewIds.back).setOnClickListener(this);

        blockButton = (Button) findViewById(HotappViewIds.iv_contact_more);
        blockButton.setOnClickListener(this);

        titleView = (TextView) findViewById(HotappViewIds.tv_title);
        contentLayout = (LinearLayout) findViewById(HotappViewIds.ll_content);
        profileHeader = new ProfileHeader(this);
        profileHeader.setCompleteListener(this);
        contentLayout.addView(profileHeader.getHeaderView());

        // First block-state pass: userInfo is still null here when no "user_info" extra was
        // passed, so updateBlockState takes the userId branch.
        updateBlockState();
    }

    /**
     * Builds the popup on first use or when justMade is true; onBlacklistChanged passes true after
     * an unblock so the item names follow the new state. The unblock name set is used when
     * ContactStore holds this user under the current account. Each row becomes a map with "name"
     * and "imgId" keys, with the icon taken from menuIconIds at the same index.
     */
    void showMenu(boolean justMade) {
        if (menu == null || justMade) {
            menu = new MoreSelectPopup(this);
            String[] menuNames = getResources().getStringArray(MenuIds.nearby_detail_menu);
            if (ContactStore.existsByUserId(this, userId, UserSession.getUserAccount(accountStore))) {
                menuNames = getResources().getStringArray(MenuIds.nearby_detail_menu_unblock);
            }
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

            for (int i = 0; i < menuNames.length; i++) {
                Map<String, Object> mp = new HashMap<String, Object>();
                mp.put("name", menuNames[i]);
                mp.put("imgId", menuIconIds[i]);
                items.add(mp);
            }
            menu.setItems(items);
            menu.setOnItemClickListener(this);
            menu.setAnchor(blockButton);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only clicks from the popup's own list count, and the popup is toggled closed before
        // acting.
        if (parent == menu.getListView()) {
            menu.toggle();
            switch (position) {
                // Row 0 is the only handled item; confirmBlock picks the block or unblock wording
                // itself.
                case 0://block
                    confirmBlock();
                    break;

            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == HotappViewIds.iv_contact_more) {
            // Reuses the existing popup; showMenu(false) only builds one when none exists yet.
            showMenu(false);
            menu.toggle();
        } else if (id == HotappViewIds.back) {
            finish();
        } else if (id == HotappViewIds.rl_bottom_right) {
            // Right bottom button, with a signed-in account: a user found in ContactStore is
            // unblocked through BlacklistTask (false selects unblock), whose result arrives in
            // onBlacklistChanged; any other user opens the chat.
            if (UserSession.hasCurrentUser(accountStore)) {
                // Unblock.
                String phone = UserSession.getUserAccount(accountStore);
                if (ContactStore.existsByUserId(this, userInfo.getUserId(), phone)) {
                    new BlacklistTask(this,
                            phone,
                            userInfo.getUserId(),
                            false, this).execute();
                } else {
                    openChat();
                }
            } else {
                new DialogManager(this).showLoginPrompt();
            }
        } else if (id == HotappViewIds.rl_bottom_left) {
            // Left bottom button sends the user's id and name to FriendRequestActivity; without a
            // signed-in account, both bottom buttons show the login prompt instead.
            if (UserSession.hasCurrentUser(accountStore)) {
                // Add as friend.
                Intent i = new Intent(this, FriendRequestActivity.class);
                i.putExtra("cloudconstant_userid", userInfo.getUserId());
                i.putExtra("cloudconstant_name", userInfo.getName());
                startActivity(i);
            } else {
                new DialogManager(this).showLoginPrompt();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the popup only if it has already been built, and the event
        // still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (menu != null) {
                menu.toggle();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a confirm dialog with the block tip, or with the unblock tip when ContactStore already
     * holds this user; the dialog listener receives the account phone. Without a signed-in account
     * the login prompt is shown.
     */
    private void confirmBlock() {
        String tip = getString(StringResourceIds.block_tip);

        if (UserSession.hasCurrentUser(accountStore)) {
            String phone = UserSession.getUserAccount(accountStore);
            if (ContactStore.existsByUserId(this, userId,
                    phone)) {
                tip = getString(StringResourceIds.unblock_tip);
            }

            DialogManager dm = new DialogManager(this);
            dm.showMessage(tip, new AddFriendConfirmListener(this, phone));
        } else {
            new DialogManager(this).showLoginPrompt();
        }
    }

    /**
     * Result handler for BlacklistTask: isBlock tells which action ran and result whether it
     * succeeded. Both Boolean values are unboxed, so a null in either would throw.
     */
    @Override
    public void onBlacklistChanged(String phone, String contactId, Boolean isBlock,
                                   Boolean result) {
        if (isBlock) {
            // Block result.
            if (!result) {
                AppVersionUtils.showToast(this, StringResourceIds.block_fail);
            } else {
                String currentPhone = UserSession.getUserAccount(accountStore);
                AppVersionUtils.showToast(this, StringResourceIds.block_success);
                // On a successful block, the user is removed from the cloud contacts and their
                // chat, normal and verify messages are deleted. A minimal record (id, number,
                // portrait) is then saved to ContactStore. Messages are keyed by the phone
                // argument, while the stores are keyed by the current account.
                CloudContactDao.deleteContact(this, contactId, currentPhone);
                MessageStore.deleteChatMessages(this, phone, contactId);
                MessageStore.deleteNormalAndVerifyMessages(this, phone, contactId);
                CloudContact contact = new CloudContact();
                contact.setUserId(contactId);
                contact.setPhoneNumber(userInfo.getUserNumber());
                contact.setPortraitUrl(userInfo.getPortraitUrl());
                contact.setThumbPortraitUrl(userInfo.getPortraitUrl());
                ContactStore.saveContact(this, contact, currentPhone);

                // After a block, any open chat screen is closed and this screen finishes.
                ChatActivity.closeExistingChat(this);
                finish();
            }

        } else {
            // Unblock result.
            if (!result) {
                AppVersionUtils.showToast(this, StringResourceIds.unblock_fail);
            } else {
                String currentPhone = UserSession.getUserAccount(accountStore);
                AppVersionUtils.showToast(this, StringResourceIds.unblock_success);
                // On a successful unblock, the ContactStore entry is removed. If the device
                // address book has a contact with this user's number, that contact is filled from
                // userInfo and inserted into the cloud contacts.
                ContactStore.deleteContact(this, contactId, currentPhone);
                CloudContact contact = ContactUtils
                        .getContactByPhone(this, userInfo.getUserNumber());
                if (contact != null) {
                    contact.setUserId(contactId);
                    contact.setPortraitUrl(userInfo.getPortraitUrl());
                    contact.setThumbPortraitUrl(userInfo.getPortraitUrl());
                    contact.setNote(userInfo.getNote());
                    contact.setRegion(userInfo.getRegion());
                    contact.setAlbumId(userInfo.getName());
                    contact.setGender(userInfo.getGender());
                    CloudContactDao.insertContact(this, contact, currentPhone);
                }

                // Recomputes the bottom bar and forces a new popup, so both reflect the removed
                // ContactStore entry.
                updateBlockState();
                showMenu(true);
            }
        }
    }

    /**
     * Opens the chat with this user and closes the detail screen.
     */
    private void openChat() {
        Intent i = new Intent(this, ChatActivity.class);
        // REORDER_TO_FRONT brings an existing chat activity forward instead of stacking a second
        // one.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("initData", true);
        // The number comes from userInfo, otherwise from the fetched stranger; with neither, no
        // number extra is set.
        if (userInfo.getUserNumber() != null) {
            i.putExtra("cloudconstant_number", userInfo.getUserNumber() + "");
        } else if (stranger != null) {
            i.putExtra("cloudconstant_number", stranger.getPhoneNum() + "");
        }

        // The name is taken from userInfo only when userInfo has a number; otherwise the fetched
        // name is used, and failing that the "name" extra.
        if (userInfo.getUserNumber() != null) {
            i.putExtra("cloudconstant_name", userInfo.getName() + "");
        } else if (stranger != null) {
            i.putExtra("cloudconstant_name", stranger.getName() + "");
        } else {
            i.putExtra("cloudconstant_name", getIntent().getStringExtra("name"));
        }

        i.putExtra("user_info", userInfo);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Carousel playback follows the screen: it is resumed here and stopped in onStop.
        photoCarousel.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        photoCarousel.stop();
    }

    /**
     * Recomputes isBlockedByOther and the bottom bar. The left button is hidden when the user is
     * already a cloud contact of the signed-in account, and becomes the add button otherwise. It
     * is also hidden when ContactStore holds the user.
     */
    private void updateBlockState() {
        String phone = UserSession.getUserAccount(accountStore);
        if (UserSession.hasCurrentUser(accountStore) &&
                CloudContactDao.hasUserContact(this, userId, UserSession.getUserAccount(accountStore))) {
            bottomBar.setLeftVisible(false);
        } else {
            bottomBar.showAddButton();
        }

        if (userInfo != null) {
            // Numbers are compared without the international prefix. The lookup is skipped when no
            // account phone is stored, which leaves isBlockedByOther false.
            String phoneNumber = ContactUtils.removeInternationalPrefix(userInfo.getUserNumber(), this);

            CloudContact contact = null;
            if (!TextUtils.isEmpty(phone)) {
                contact = ContactStore.getContactByPhone(this, phoneNumber, phone);
            }

            if (contact != null) {
                bottomBar.setLeftVisible(false);
                isBlockedByOther = true;
            } else {
                isBlockedByOther = false;
            }
        } else if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phone)) {
            CloudContact contact = ContactStore.getContactByUserId(this, userId, phone);

            if (contact != null) {
                isBlockedByOther = true;
                bottomBar.setLeftVisible(false);
            } else {
                isBlockedByOther = false;
            }
        }

        updateBottomButtons();
    }

    /**
     * The right button shows unblock when ContactStore holds this user's id or isBlockedByOther is
     * set; otherwise it shows message.
     */
    private void updateBottomButtons() {
        if (userInfo != null && ContactStore.existsByUserId(this,
                userInfo.getUserId(), UserSession.getUserAccount(accountStore))) {
            bottomBar.showUnblockButton();
        } else if (isBlockedByOther) {
            bottomBar.showUnblockButton();
        } else {
            bottomBar.showMessageButton();
        }
    }

    @Override
    public void onComplete() {
        profileHeader.bindExtra(stranger);
    }

    @Override
    public void onFieldUpdated(int fieldId, String result, String value) {
    }

    @Override
    public void onContactLoaded(UserInfo info) {
        applyStranger(info);
    }

    /**
     * Applies a fetched profile; null is ignored. Otherwise the profile is kept in stranger, the
     * title is replaced and the header rebound, the content view is rebuilt between bindStranger
     * and bindDetails, and the carousel gets the new data.
     */
    final void applyStranger(UserInfo info) {
        if (info != null) {
            stranger = info;
            titleView.setText(info.getName());
            profileHeader.bindStranger(info);
            refreshContentView();
            profileHeader.bindDetails(info);
            photoCarousel.bindUserInfo(userId, info);

            if (info != null) {
                profileHeader.setGenderIcon(info.getGender());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a running task is cancelled; cancel(true) also interrupts its background thread.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

}
