/*
 * Lets the user pick contacts to add to a chat, group, temp group or circle, from a list loaded
 * through a support Loader with a search header and a letter index. initData puts the current user
 * into selectedMembers first, reads the existing member ids from the intent, and builds the
 * adapter. The adapter's ResultCallback reports picks, which show as removable chips.
 * reloadMembers restarts the same loader with a search constraint. OK first checks whether the
 * target circle or group was removed, then starts AddMemberTask once.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.adapter.ContactSelectAdapter;
import cc.velroro.hotapp.adapter.ResultCallback;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.ContactListConfig;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.hotapp.group.GroupListActivity;
import cc.velroro.hotapp.group.GroupNameCallback;
import cc.velroro.hotapp.group.GroupSettingCallback;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.view.CharCallback;
import cc.velroro.hotapp.view.ContactSearchListener;
import cc.velroro.hotapp.view.ContactSearchView;
import cc.velroro.hotapp.view.LetterListView;
import cc.velroro.hotapp.view.SearchTextListener;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaldazoNumberChooseActivity extends BaseFragmentActivity implements OnClickListener, OnItemClickListener, GroupNameCallback, GroupSettingCallback, ContactSearchListener, CharCallback
{

  private final String className = TaldazoNumberChooseActivity.class.getName();
  /**
   * For the add modes this becomes 100 minus the existing members. Example: 30 existing members
   * leave 70 picks.
   */
  private int maxCount = 100;
  protected ListView listView;
  private ContactSearchView searchView;
  private LetterListView letterListView;
  private TextView titleView;
  TextView okButton;
  private RelativeLayout bottomLayout;
  private AddMemberTask addMemberTask;
  protected ContactSelectAdapter adapter = null;
  ContactListConfig contactListConfig = null;
  boolean hasLoaded = false;
  protected int selectMode = 1;
  /**
   * Keyed by member id in insertion order. The current user is put in first, which is why the
   * counts below subtract one.
   */
  final Map selectedMembers = new LinkedHashMap();
  String chatType;
  String currentUserId;
  String groupId;
  
  final static String[] CONTACT_PROJECTION =
    { "_id", "username", "phone", "lookupkey",
      "CONTACTID", "sort_key", "spellchar"};

  final static String[] MEMBER_COLUMNS =
    { "_id", "user_id", "username", "lookupkey",
      "CONTACTID", "phone", "remark",
      "cloudusernumber", "spellchar", "potraitthumbnailurl", "portraiturl"};
  
  private OnClickListener removeListener = new NumberTagRemoveListener(this);
  LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  private ResultCallback resultCallback = new TaldazoNumberChooseCallback(this);
  private SearchTextListener searchTextListener = new NumberSearchListener(this);
  private CircleManager circleManager;
  LinearLayout memberLayout;
  private List originalMembers = null;
  private android.support.v4.app.LoaderManager.LoaderCallbacks loaderCallbacks = new ChooseNumberLoaderCallbacks(this);

  SharedPrefsConfigStore configStore;

  /**
   * Cleared on the first OK so AddMemberTask starts only once. The shown code never sets it back.
   */
  boolean canSubmit = true;
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutResources.activity_select_friend_or_contact);
    contactListConfig = ContactListConfig.create();
    initViews();
    initData();
  }

  private void initViews()
  {
    okButton = (TextView)findViewById(HotappViewIds.tv_ok);//确定按钮
    okButton.setOnClickListener(this);
    bottomLayout = (RelativeLayout)findViewById(HotappViewIds.rl_bottom);
    findViewById(HotappViewIds.btn_back).setOnClickListener(this);//返回按钮
    listView = (ListView)findViewById(HotappViewIds.listview);
    //列表最上面的搜索框
    searchView = new ContactSearchView(this, getString(StringResourceIds.search_space));
    searchView.init(searchTextListener, this);
    listView.addHeaderView(searchView);
    //初始化右侧的字母
    letterListView = (LetterListView)findViewById(HotappViewIds.letterlistview);
    letterListView.setBackgroundResource(DrawableIds.no);
    letterListView.setOnTouchingLetterChangedListener(this);
    //设置一些ListView属性
    listView.setFastScrollEnabled(false);
    listView.setOnScrollListener(new ClearFocusOnScrollListener(this));
    memberLayout = (LinearLayout)bottomLayout.findViewById(HotappViewIds.im_member);
    titleView = (TextView)findViewById(HotappViewIds.tv_title);
  }

  private void initData()
  {
    User user = UserSession.getCurrentUser(new SharedPrefsConfigStore(this));//获得当前用户
    boolean showGroupAndCircle = getIntent().getBooleanExtra("extra_show_select", true);
    if(showGroupAndCircle) 
      searchView.showGroupAndCircle();
    chatType = getIntent().getStringExtra("type");
    if("addcirclemember".equals(chatType) || "addgroupmember".equals(chatType)) 
      titleView.setText(getString(StringResourceIds.choose_cloudcallfriend));
    GroupMember taldazoMember = new GroupMember();
    taldazoMember.setMemberId(user.getUserid());
    String thumbUrl = UserInfoDao.getThumbnailUrlByPhone(this, user.getUserNumber());
    taldazoMember.setPortraitUrl(thumbUrl);
    currentUserId = user.getUserid();
    String currentName = user.getName();
    // When the current user's own contact is found, its contact id and lookup key are copied. In
    // that case an empty name falls back to the user id.
    CloudContact cloudContact = CloudContactDao.getContactDetail(this, currentUserId, user.getUserid());
    if(cloudContact != null) 
    {
      taldazoMember.setContactId(cloudContact.getContactId());
      taldazoMember.setLookUpKey(cloudContact.getContactLookupKey());
      if(TextUtils.isEmpty(currentName)) currentName = currentUserId;
    }
    taldazoMember.setMemberName(currentName);
    taldazoMember.setTaldazoUserFlag(1);
    selectedMembers.put(currentUserId, taldazoMember);
    //从界面获得成员列表
    List memberList = getIntent().getParcelableArrayListExtra("originalmemberlist");
    // After this block, originalMembers is a non-null list of member ids, possibly empty.
    if(memberList != null && memberList.size() > 0) 
    {
      originalMembers = new ArrayList();
      Iterator itera = memberList.iterator();
      while(itera.hasNext()) 
      {
        GroupMember member = (GroupMember)itera.next();
        originalMembers.add(member.getMemberId());
      }
    } 
    else 
    {
      originalMembers = new ArrayList();
    }
    if(!"addgroupmember".equals(chatType) && !"addtempmember".equals(chatType) && !"addcirclemember".equals(chatType))
    {
      // For a "chat" with existing members, those members are preselected so they show as already
      // chosen.
      if("chat".equals(chatType) && memberList != null && originalMembers.size() > 0) 
      {
        Iterator it = memberList.iterator();
        while(it.hasNext()) 
        {
          GroupMember member = (GroupMember)it.next();
          selectedMembers.put(member.getMemberId(), member);
        }
      }
    } 
    else
    {
      groupId = getIntent().getStringExtra("groupId");
      searchView.setOnlyShowSearch(true);
      maxCount = 100 - originalMembers.size();
      // Adding to a group or circle with no known members shows an error and finishes. finish()
      // does not return, so the adapter and loader below are still set up.
      if(originalMembers.size() < 1) 
      {
        Tools.showInfo(this, getString(StringResourceIds.add_member_failed));
        finish();
      }
    }
    if(originalMembers != null && originalMembers.size() > 0) 
    {
        adapter = new ContactSelectAdapter(this, null, false, currentUserId, selectedMembers, originalMembers, chatType, maxCount);
    } 
    else 
    {
        adapter = new ContactSelectAdapter(this, null, false, currentUserId, selectedMembers, chatType, maxCount);
    }
    adapter.setListener(resultCallback);
    // Loader id 1 with no arguments loads the unfiltered list.
    getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
    contactListConfig.init(this, listView, letterListView, adapter, 120);
    listView.setAdapter(adapter);
  }

  /**
   * An empty constraint passes a null bundle, which reloads the full list. Otherwise the text goes
   * under "cloudconstant_key".
   */
  final void reloadMembers(String constraint) 
  {
    Bundle bundle = null;
    if(!TextUtils.isEmpty(constraint)) 
    {
      bundle = new Bundle();
      bundle.putString("cloudconstant_key", constraint);
    }
    getSupportLoaderManager().restartLoader(1, bundle, loaderCallbacks);
  }
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
  }

  @Override
  protected void onDestroy()
  {
    contactListConfig.release();
    super.onDestroy();
  }

  // call by letterview
  @Override
  public void onChar(char firstChar)
  {
    int count = listView.getCount();
    if(count <= 0) return;
    // '#' jumps to the top, which is the search header.
    if(firstChar == '#') 
    {
      listView.setSelection(0);
      return;
    }
    if(selectMode == 1 && adapter != null) 
    {
      // Scans from the first row for a spellchar starting with the letter, then restores the saved
      // cursor position so the adapter's cursor is left where it was. Example: first 'B' row at
      // cursor index 4, plus one header view, selects list position 5.
      Cursor cursor = adapter.getCursor();
      int off = cursor.getPosition();
      int column = cursor.getColumnIndex("spellchar");
      if(off < 0) return;
      if(cursor.moveToFirst()) 
      {
        do 
        {
          String item = cursor.getString(column);
          if(item.charAt(0) == firstChar) 
          {
            int position = cursor.getPosition() + listView.getHeaderViewsCount();
            listView.setSelection(position);
            break;
          }
        } while(cursor.moveToNext());
      }
      cursor.moveToPosition(off);
    }
  }

  /**
   * Adds a chip for a picked number, showing the contact's username or else the raw number, padded
   * with two spaces. The remark is stored as its tag for removeListener. Chips go in at index 0,
   * so the newest appears first, and all chips share one LayoutParams instance.
   */
  void addSelectedMember(String phoneNumber, String remark)
  {
    // 动态添加TextView
    TextView tv = new TextView(this);
    tv.setId(HotappViewIds.tv_name);
    tv.setBackgroundResource(DrawableIds.im_name_bj);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    tv.setTextColor(getResources().getColor(ColorRes.im_red));
    CloudContact cloudContact = ContactUtils.getContactByPhone(this, phoneNumber);
    if(cloudContact != null) 
    {
      String username = cloudContact.getUsername();
      if(TextUtils.isEmpty(username)) 
      {
        tv.setText("  " + phoneNumber + "  ");
      } 
      else 
      {
        tv.setText("  " + username + "  ");
      }
    } 
    else 
    {
      tv.setText("  " + phoneNumber + "  ");
    }
    layoutParams.setMargins(8, 2, 8, 2);
    tv.setLayoutParams(layoutParams);
    tv.setPadding(12, 0, 12, 0);
    tv.setGravity(Gravity.CENTER);
    tv.setTag(remark);
    tv.setOnClickListener(removeListener);
    memberLayout.addView(tv, 0);
    updateOkButton();
  }

  final void updateOkButton()
  {
    if(selectedMembers.size() > 0) 
    {
      // The count excludes the current user. Example: three entries in selectedMembers show 2.
      okButton.setText(getString(StringResourceIds.im_select_ok, new Object[] {selectedMembers.size() - 1}));
      okButton.setEnabled(true);
    } 
    else 
    {
      okButton.setText(getString(StringResourceIds.ok));
      okButton.setEnabled(false);
    }
    // When only the current user remains, the button gets the grey background.
    if(selectedMembers.size() - 1 == 0) 
          okButton.setBackgroundResource(DrawableIds.btn_im_hui);
        else okButton.setBackgroundResource(DrawableIds.btn_contactdetail_sms_layout);
    
  }

  @Override
  public void onClick(View view)
  {
    int viewId = view.getId();
    if(viewId == HotappViewIds.btn_back) {
      finish();
    } else if(viewId == HotappViewIds.tv_ok) {
      // Circle adds check for a removed circle, and all other types check for a removed group. A
      // true result stops the submit before canSubmit is touched.
      if("addcirclemember".equals(chatType)) {
        if(circleManager == null) 
          circleManager = new CircleManager(this);
        if(circleManager.handleCircleRemoved(currentUserId, groupId)) return;
      } 
      else if(GroupController.notifyGroupRemoved(this, UserSession.getUserAccount(configStore), groupId)) 
        return;
      if(canSubmit) {
        canSubmit = false;
        addMemberTask = new AddMemberTask(this);
        // From Honeycomb on, the task runs on the shared TaskExecutor. Older releases use plain
        // execute.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        {
          addMemberTask.executeOnExecutor(TaskExecutor.getExecutor(), new Void[0]);
        } 
        else 
          addMemberTask.execute(new Void[0]);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A successful result from request 2 closes this screen as well.
    if(requestCode == 2 && resultCode == RESULT_OK) 
    {
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onNameChanged(String s)
  {}

  @Override
  public void onTitleChanged(String s)
  {}

  @Override
  public void onDescriptionChanged(String s)
  {}

  @Override
  public void onCheckChanged(boolean s)
  {}

  @Override
  public void onPrivateChanged(boolean p)
  {
    // Posted through okButton so the runnable runs on the UI thread's queue.
    okButton.post(new InviteFinishRunnable(this, p));
  }

  @Override
  public void onPublicChanged(boolean p)
  {}

  @Override
  public void onPortraitChanged(String s)
  {}

  @Override
  public void onHelperClick()
  {
    // Opens the group list with its create option hidden.
    Intent intent = new Intent(this, GroupListActivity.class);
    intent.putExtra("extra_group_create_visible", false);
    startActivity(intent);
  }

  @Override
  public void onGroupClick()
  {}

  @Override
  public void onCircleClick()
  {
    Intent intent = new Intent(this, UserCircleActivity.class);
    intent.putExtra("extra_show_create", false);
    startActivity(intent);
  }
}
