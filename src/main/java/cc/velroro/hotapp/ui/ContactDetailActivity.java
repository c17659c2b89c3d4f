/*
 * Shows one contact's detail screen. It builds a CloudContact from intent extras, swaps it for a
 * stored contact when one resolves, and then fills a header, a photo carousel and a bottom button
 * bar. The contact type, held in mode, decides which buttons appear. onCreate finishes at once
 * when the extras carry no lookup key, user id or phone. Otherwise it runs loadContactInfo before
 * initViews, so mode and contact are settled before any view binds. Profile data arrives later
 * through onContactLoaded and onComplete, and refresh re-resolves the contact and rebuilds the
 * bottom buttons.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.adapter.CallLogAdapter;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.bean.LabeledInfo;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.call.CallUtil;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.helper.AvatarCallback;
import cc.velroro.hotapp.session.ContactMenuController;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.DetailBottomBar;
import cc.velroro.hotapp.session.ObjectFileCache;
import cc.velroro.hotapp.session.PhotoCarousel;
import cc.velroro.hotapp.session.RefreshListener;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.FetchCallback;
import cc.velroro.hotapp.util.PhoneEntry;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.util.ProfileEditor;
import cc.velroro.hotapp.xmpp.ChatActivity;

import java.util.List;

public class ContactDetailActivity extends BaseActivity implements OnClickListener, AvatarCallback, RefreshListener, FetchCallback, DetailListener, CompleteListener
{

  ContactDetailHeader detailHeader;
  private Button moreButton;
  private TextView nameView;
  private PhotoCarousel photoCarousel;
  private View mainView;
  CallUtil callManager;
  private LinearLayout mainLayout;
  private ProfileEditor profileEditor;
  private ContactMenuController menuController;
  CloudContact contact;
  List phoneEntries;
  /**
   * Contact type used throughout. It stays 2 when resolveContact finds nothing. Mode 4 shows only
   * the unblock button; modes 1 and 3 get the friend mark and chat; mode 2 hides the more button.
   */
  private int mode = 2;
  String userId = null;
  UserInfo userInfo;
  private boolean profileLoaded = false;
  View bottomBar;
  private DetailBottomBar bottomBarController;
  private String gender = null;
  ProgressBar progressBar;
  ConfigStore configStore;
  /**
   * Last phone number chosen by syncContactState. The right bottom button checks it against
   * ContactStore to decide between unblock and chat.
   */
  private String currentPhone = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    configStore = new SharedPrefsConfigStore(this);
    contact = new CloudContact();
    userId = getIntent().getStringExtra("cloudconstant_userid");
    gender = getIntent().getStringExtra("GENDER");
    CloudContact cloudContact = contact;
    cloudContact.setGender(gender);
    cloudContact.setUserId(userId);
    cloudContact.setContactLookupKey(getIntent().getStringExtra("cloudconstant_key"));
    String username = getIntent().getStringExtra("cloudconstant_name");
    // A missing name becomes "", so the album id is never set to null.
    if(username == null) username = "";
    cloudContact.setAlbumId(username);
    cloudContact.setPhoneNumber(getIntent().getStringExtra("cloudconstant_number"));
    cloudContact.setContactId(getIntent().getIntExtra("cloudconstant_id", 0));
    // All three identifiers empty means nothing can be looked up. finish() is called before any
    // layout is set, and the else branch is skipped.
    if(TextUtils.isEmpty(contact.getContactLookupKey()) && TextUtils.isEmpty(contact.getUserId())
        && TextUtils.isEmpty(contact.getPhoneNumber()))
    {
      finish();
    }
    else 
    {
      setContentView(LayoutResources.contact_detail);
      progressBar = (ProgressBar)findViewById(HotappViewIds.pb);
      callManager = new CallUtil(this, configStore);
      mainView = findViewById(HotappViewIds.ic_main);
      mainLayout = (LinearLayout)mainView.findViewById(HotappViewIds.ll_main);
      photoCarousel = new PhotoCarousel(this, mainView.findViewById(HotappViewIds.ic_carousel), this);
      // Must run before initViews, because initViews reads mode and contact to pick the header,
      // carousel and buttons.
      loadContactInfo();
      initViews();
    }
  }

  private void loadContactInfo()
  {
    menuController = new ContactMenuController(this, configStore, this);
    // Resolves by account plus user id, lookup key and phone. On null, the intent-built contact
    // and the default mode 2 stay in place.
    CloudContact tempContact = menuController.resolveContact(
        UserSession.getUserAccount(configStore), contact.getUserId(), contact.getContactLookupKey(), contact.getPhoneNumber());
    if(tempContact != null)
    {
      // A gender passed in the intent wins over the stored one.
      if(gender != null) tempContact.setGender(gender);
      contact = tempContact;
      mode = contact.getContactType();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    photoCarousel.resume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    refreshTitle();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    photoCarousel.pause();
  }

  /**
   * Name priority: the cached display name, then the remark, then the loaded profile's name (only
   * when the remark is empty), then the username. Example: no cached name and remark "Bob" gives
   * "Bob". No cached name, no remark and no profile yet gives the username.
   */
  private void refreshTitle()
  {
    String name = "";
    if(contact != null)
    {
      name = ContactCache.getDisplayName(this, contact.getUserId(), UserSession.getUserAccount(configStore));
      if(TextUtils.isEmpty(name))
      {
        if(TextUtils.isEmpty(contact.getRemark()))
        {
          if(userInfo != null) name = userInfo.getName();
        }
        else name = contact.getRemark();
      }
      if(TextUtils.isEmpty(name)) name = contact.getUsername();
    }
    nameView.setText(name);
  }

  private void initViews()
  {
    findViewById(HotappViewIds.back).setOnClickListener(this);
    moreButton = (Button)findViewById(HotappViewIds.btn_more_select);
    moreButton.setOnClickListener(this);
    nameView = (TextView)findViewById(HotappViewIds.tv_title);
    refreshTitle();
    detailHeader = new ContactDetailHeader(this, callManager);
    detailHeader.setDetailListener(this);
    detailHeader.setCompleteListener(this);
    if((mode == 1 || mode == 3))
    {
      detailHeader.setShowFriendMark(true);
    }
    StringBuilder builder = new StringBuilder();
    // Phone rows for the lookup key. A null or empty result hides the left button and skips phone
    // matching in syncContactState.
    phoneEntries = ContactUtils.getPhonesByLookup(
      this, contact.getContactLookupKey(), builder);
    // An extra named "grender", when present, overrides the gender just before the header binds.
    if(getIntent().hasExtra("grender")) 
       contact.setGender(getIntent().getStringExtra("grender"));
    detailHeader.bind(mode, contact, phoneEntries);
    mainLayout.addView(detailHeader.getHeaderView());
    photoCarousel.bind(contact, getIntent(), mode);
    // When no phone came with the contact, the first number stored under its contact id is used,
    // converted by ContactUtils to international form.
    if (contact.getPhoneNumber() == null) 
    {
      List storedPhones = ContactUtils.getPhonesByContactId(this, contact.getContactId());
      if(storedPhones != null && storedPhones.size() > 0) 
      {
        String internationalNumber = ContactUtils.toInternationalNumber((String)storedPhones.get(0), this);
        contact.setPhoneNumber(internationalNumber);
      }
    }
    if(mode == 2)
    {
       moreButton.setVisibility(View.INVISIBLE);
    }
    initBottomBar();
  }

  private void initBottomBar()
  {
    bottomBar = findViewById(HotappViewIds.ic_bottom);
    bottomBar.setVisibility(View.VISIBLE);
    bottomBarController = new DetailBottomBar(this, bottomBar, this);
    if(phoneEntries == null || phoneEntries.size() == 0)
    {
      bottomBarController.setLeftVisible(false);
    }
    updateBottomButtons();
  }

  /**
   * Mode 4 shows unblock and skips syncing. Every other mode first picks call or add, and then
   * syncContactState may replace the right button.
   */
  private void updateBottomButtons()
  {
    if (mode != 4) 
    {
      if(mode == 3)
      {
        bottomBarController.showCallButton();
      }
      else if(mode == 1)
      {
        bottomBarController.showCallButton();
      }
      else if(mode == 2) 
      {
        // userId here is the intent extra, unless loadUserProfile has since filled it from the
        // contact. Without it, mode 2 offers a call; with it, mode 2 offers add.
        if(TextUtils.isEmpty(userId))
        {
          bottomBarController.showCallButton();
        }
        else bottomBarController.showAddButton();
      }
      else if(mode == 0)
      {
        // Mode 0 can call but has no right button.
        bottomBarController.showCallButton();
        bottomBarController.setRightVisible(false);
      }
      syncContactState();
    }
    else
    {
      bottomBarController.showUnblockButton();
    }
  }

  /**
   * Modes 1 and 3 check for a stored friend by user id. Other modes walk the phone entries and
   * check each number instead. A match switches the right button to unblock and copies the stored
   * portrait URLs onto this contact.
   */
  private void syncContactState()
  {
    String account = UserSession.getUserAccount(configStore);
    if ((mode == 1 || mode == 3)) 
    {
      boolean existsFriend = ContactStore.existsByUserId(this, contact.getUserId(), account);
      if(existsFriend)
      {
        bottomBarController.showUnblockButton();
        CloudContact friend = ContactStore.getContactByUserId(this, contact.getUserId(), account);
        contact.setPortraitUrl(friend.getPortraitUrl());
        contact.setThumbPortraitUrl(friend.getThumbPortraitUrl());
      }
      else bottomBarController.showMessageButton();
    } 
    else if(phoneEntries != null)
    {
      bottomBarController.hideRightButton();
      // The loop does not stop on a match. currentPhone ends as the last matching number, or the
      // last entry's number when none matches, and the last matching number wins.
      String matchedPhone = null;
      for(int i = 0; i < phoneEntries.size(); i++) 
      {
        PhoneEntry entry = (PhoneEntry)phoneEntries.get(i);
        // The number is stripped of its international prefix before lookup. This stripped form is
        // what ends up in currentPhone and in the menu controller.
        String number = ContactUtils.removeInternationalPrefix(entry.getNumber(), this);
        currentPhone = number;
        boolean exists = ContactStore.existsByPhone(this, number, account);
        if(exists)
        {
          bottomBarController.showUnblockButton();
          matchedPhone = number;
          // The menu controller gets the matched phone number as its user id.
          menuController.setUserId(number);
          CloudContact friend = ContactStore.getContactByPhone(this, number, account);
          contact.setPortraitUrl(friend.getPortraitUrl());
          contact.setThumbPortraitUrl(friend.getThumbPortraitUrl());
        }
      }
      if(matchedPhone != null) currentPhone = matchedPhone;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Uri uri = null;
    if (requestCode == 1 && resultCode == RESULT_OK) 
    {
      // Request 1 returns a picked contact URI. Its last path segment is parsed as the new contact
      // id, and Integer.parseInt throws if that segment is not a decimal integer.
      uri = data.getData();
      LabeledInfo contactInfo = ContactUtils.getContactByUri(this, uri);
      if(contactInfo != null) 
      {
        String name = contactInfo.getLabel();
        String pairStr = uri.getLastPathSegment();
        // Listeners hear the picked name with the contact's current phone. The sync then runs on a
        // separate thread so the UI thread is not blocked.
        CallLogAdapter.notifyListeners(name, contact.getPhoneNumber());
        contact.setContactId(Integer.parseInt(pairStr));
        photoCarousel.updatePortrait(name);
        new Thread(new ContactDetailSyncRunnable(this)).start();
      } 
    } 
    else if(requestCode == 100 && resultCode == RESULT_OK) 
    {
      // Request 100 returns an edited name, which replaces the title and the carousel portrait
      // text.
      String result = data.getStringExtra("name");
      nameView.setText(result);
      photoCarousel.updatePortrait(result);
    } 
    else if(requestCode == 5 && resultCode == RESULT_OK) 
    {
      // Request 5 reloads the album only when the album screen reports a change through its
      // non-zero update flag.
      if(data.getIntExtra(AlbumActivity.EXTRA_UPDATE_ALBUM, 0) != 0) 
      {
        new AlbumHelper(this).loadAlbum(this, UserSession.getUserAccount(configStore), "0", null, null, contact.getUserId());
      }
    }
  }

  @Override
  public void onClick(View v)
  {
    int viewId = v.getId();
    if(viewId == HotappViewIds.back) 
    {
      finish();
    }
    else if(viewId == HotappViewIds.btn_more_select) 
    {
      menuController.showMenu(mode, UserSession.getUserAccount(configStore), moreButton);
    } 
    else if(viewId == HotappViewIds.rl_bottom_left) 
    {
      // Left button: a null list does nothing, zero entries call the contact's own phone, one
      // entry calls that number, and several open a chooser popup.
      if(phoneEntries != null) 
      {
        if(phoneEntries.size() == 0) 
        {
          callManager.startCall(contact.getUsername(), contact.getPhoneNumber(), contact.getUserId(), bottomBar);
        } 
        else if(phoneEntries.size() == 1) 
        {
          PhoneEntry entry = (PhoneEntry)phoneEntries.get(0);
          callManager.startCall(contact.getUsername(), entry.getNumber(), contact.getUserId(), bottomBar);
        } 
        else 
        {
          new PopupHelper(this).showContactTypes(bottomBar, phoneEntries, new ContactDetailItemClickListener(this));
        }
      }
    } 
    else if(viewId == HotappViewIds.rl_bottom_right) 
    {
      if(UserSession.hasCurrentUser(configStore)) 
      {
        // A friend found by user id, or by the phone kept in syncContactState, gets
        // unblock. Otherwise chat opens, but only in modes 1 and 3.
        if(ContactStore.existsByUserId(this, contact.getUserId(), UserSession.getUserAccount(configStore))
            || ContactStore.existsByPhone(this, currentPhone, UserSession.getUserAccount(configStore))) 
        {
          menuController.unblockContact(UserSession.getCurrentUser(configStore).getUserid());
        } 
        else 
        {
          if((mode == 1 || mode == 3))
          {
            openChat();
          }
        }
      } 
      else 
      {
        // With no logged-in user, the right button only prompts for login.
        new DialogManager(this).showLoginPrompt();
      }
    }
  }

  private void openChat()
  {
    Intent intent = new Intent(this, ChatActivity.class);
    intent.putExtra("cloudconstant_contactid", contact.getContactId());
    intent.putExtra("cloudconstant_name", contact.getUsername());
    intent.putExtra("cloudconstant_userid", contact.getUserId());
    startActivity(intent);
  }

  /**
   * Fills userId from the contact when it is still null. If the contact has none either, nothing
   * loads. When ObjectFileCache reports the id as rate limited, ContactDetailLoadTask runs instead
   * of a direct request.
   */
  private void loadUserProfile()
  {
    if(userId == null)
    {
      userId = contact.getUserId();
      if(userId != null)
      {
        boolean exists = ObjectFileCache.isRateLimited(userId);
        if(exists)
        {
          new ContactDetailLoadTask(this).execute(new Void[0]);
        }
        else requestProfile();
      }
    }
    else requestProfile();
  }

  /**
   * The editor is taken from the header once and reused. This activity becomes its listener, so
   * results arrive in onContactLoaded.
   */
  final void requestProfile()
  {
    if(profileEditor == null) profileEditor = detailHeader.getLocationView();
    profileEditor.setListener(this);
    profileEditor.loadContactAndSave(userId);
  }

  @Override
  public void onFieldUpdated(int field, String userId, String value)
  {
  }

  @Override
  public void onContactLoaded(UserInfo user)
  {
    // Only the first load binds the profile, and later loads are ignored. The user may be null;
    // the gender icon is then skipped, but bindDetails still receives null.
    if(!profileLoaded) 
    {
      userInfo = user;
      refreshTitle();
      if(user != null) detailHeader.setGenderIcon(user.getGender());
      detailHeader.bindDetails(user);
      profileLoaded = true;
    }
  }

  @Override
  public void onComplete()
  {
    // userInfo is still null if this runs before onContactLoaded.
    detailHeader.bindExtra(userInfo);
  }

  @Override
  public void onDetailsChanged()
  {
    loadUserProfile();
  }
  
  @Override
  public void refresh()
  {
      // For a blocked contact (mode 4), mode is first updated from a fresh resolve.
      // loadContactInfo then resolves again and replaces contact and mode when a contact is found,
      // before the buttons and header sections rebuild.
      if(mode == 4) 
      {
        menuController = new ContactMenuController(this, configStore, this);
        CloudContact tempContact = menuController.resolveContact(
          UserSession.getUserAccount(configStore), contact.getUserId(), contact.getContactLookupKey(), contact.getPhoneNumber());
          if(tempContact != null) mode = tempContact.getContactType();
          
      }
      loadContactInfo();
      updateBottomButtons();
      detailHeader.setupSections();
  }

  @Override
  public void onAvatarClick()
  {
    // Exactly one entry is dialled directly. Zero or several entries both open the popup, so an
    // empty list shows an empty chooser.
    if(phoneEntries != null) 
    {
      if(phoneEntries.size() == 1) 
      {
        PhoneEntry entry = (PhoneEntry)phoneEntries.get(0);
        DefaultAvatarLoader.callNumber(this, entry.getNumber(), UserSession.getCurrentUser(configStore));
      } 
      else 
      {
        new PopupHelper(this).showContactTypes(bottomBar, phoneEntries, new ContactDetailActionListener(this));
      }
    }
  }
}
