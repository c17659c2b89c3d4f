/*
 * Shows the user's contacts as one list with two views, switched by a radio group. The friend view
 * uses filter and loader id 120 with a LinkmanCursorAdapter; the all-contacts view uses 110 with a
 * ContactCursorAdapter. onCreate starts the loaders through loaderCallbacks, initViews binds the
 * adapter that matches currentFilter, and onCheckedChanged rebinds it and reinitialises
 * contactsManager with the same id. Sync results, deletions, blacklist changes and login changes
 * arrive through the listener interfaces and mostly end in restarting loader 120. Taps open
 * ContactDetailActivity, and long presses classify the row and offer a delete dialog.
 */
package cc.velroro.hotapp.tab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.adapter.ContactCursorAdapter;
import cc.velroro.hotapp.adapter.LinkmanCursorAdapter;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.ContactListConfig;
import cc.velroro.hotapp.contacts.ContactSyncManager;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.contacts.OnBlacklistChangedListener;
import cc.velroro.hotapp.contacts.OnFriendDeletedListener;
import cc.velroro.hotapp.launcher.ResultListener;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.ListenerRegistry;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.AddFriendActivity;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.HotAppTeamDetailActivity;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.view.ContactSearchListener;
import cc.velroro.hotapp.view.ContactSearchView;
import cc.velroro.hotapp.view.DialerHeaderView;
import cc.velroro.hotapp.view.LetterListView;
import cc.velroro.hotapp.view.QLXListView;
import cc.velroro.hotapp.view.RefreshCallback;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.DateUtils;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 好友列表 界面
 */
public class ContactsFragment extends BaseTabFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener,
        OnFriendDeletedListener, OnBlacklistChangedListener, ResultListener, RefreshCallback {
	
	private LinearLayout syncLayout;
    private LinearLayout searchContainer;;

    /**
     * Columns of the cloud-contact rows. onItemClick and onItemLongClick read several of these
     * names (username, lookupkey, CONTACTID, user_id, gender) from friend-list cursors.
     */
    static final String[] PROJECTION = { "_id", "user_id", "username",
            "phone", "lookupkey", "CONTACTID", "cloudusernumber", "spellchar",
            "gender", "potraitthumbnailurl", "portraiturl", "remark" };
    protected QLXListView listView;
    private final String tag = ContactsFragment.class.getName();
    // for key 110 and related adapter
    protected ContactCursorAdapter allAdapter = null;
    // for key 120 and related adapter
    protected LinkmanCursorAdapter friendAdapter = null;
    ContactListConfig contactsManager = null;
    /**
     * Selects which list is shown: 120 for friends, 110 for all contacts. It defaults to friends
     * and survives recreation through the state_state1 key. It also decides how getContactType and
     * onItemLongClick read a row.
     */
    private int currentFilter = 120;
    private boolean busy = false;
    /**
     * Time of the last sync started from onResume; it stays null until the first one, so the first
     * resume with a user always syncs.
     */
    private final AtomicReference lastSyncDate = new AtomicReference();
    private ContactSearchView searchHeader;
    private LetterListView letterList;
    private Button addButton;
    private RadioGroup tabGroup;
    private RadioButton friendRadio;
	private RadioButton allRadio;
	private DialerHeaderView searchBar;
	private View rootView;

    Handler handler = new RefreshHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // On recreation the saved filter replaces the default, so initViews reopens the same tab.
        if (savedInstanceState != null) {
        	currentFilter = savedInstanceState.getInt("state_state1");
        }
        contactsManager = ContactListConfig.create();
        allAdapter = new ContactCursorAdapter(getActivity(), null, null);
        friendAdapter = new LinkmanCursorAdapter(getActivity(), null);
		// Registers for the delete and blacklist callbacks; onDestroy removes this registration,
		// so each create is paired with one removal.
		ListenerRegistry.getInstance().addListener(this);
		// Prepare the loader. Either re-connect with an existing one, or start a new one.
		getLoaderManager().initLoader(110, null, loaderCallbacks);
		// Without a user there is no friend loader (restartLoader fails on an empty one); the
		// login starts it.
		if (UserSession.hasCurrentUser(configStore))
			getLoaderManager().initLoader(120, null, loaderCallbacks);
	}
	
	@Override
    protected String getTitle() {
        return "Contact";
    }
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_state1", currentFilter);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The view is inflated once and kept across view recreation, so initViews and its
	    // listeners run only on the first call. A reused view that is still attached to its old
	    // container is detached first, because Android refuses to add a view that already has a
	    // parent.
	    if(rootView == null){
	    	rootView = inflater.inflate(LayoutResources.contact, null, false);
	    	initViews(rootView);
	    } else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
	    }
		return rootView;
	}
	
    private void initViews(View rootView) {
        tabGroup = (RadioGroup) rootView.findViewById(HotappViewIds.rg_title_selector);
        friendRadio = (RadioButton) rootView.findViewById(HotappViewIds.rbtn_friend);
        allRadio = (RadioButton) rootView.findViewById(HotappViewIds.rbtn_all);

        listView = (QLXListView) rootView.findViewById(HotappViewIds.listview);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setPullModes(false, true);
        listView.getHeaderTimeView().setVisibility(View.GONE);
        listView.setOnScrollListener(new ScrollStateListener(this));
        syncLayout = (LinearLayout) rootView.findViewById(HotappViewIds.synchronous);
        syncLayout.setOnClickListener(this);
        searchBar = new DialerHeaderView(getActivity());
        searchContainer = (LinearLayout) rootView.findViewById(HotappViewIds.ll_search);
        searchContainer.addView(searchBar);
        searchHeader = new ContactSearchView(getActivity());
        searchHeader.init(null, searchListener);
        searchHeader.getmSearchLayout().setVisibility(View.GONE);
        searchHeader.setOnlyShowSearch(false);
        listView.addHeaderView(searchHeader);
        listView.setOnItemLongClickListener(this);
        letterList = (LetterListView) rootView.findViewById(HotappViewIds.letterlistview);
        // The letter index is a 30dp strip pinned to the right edge. Its top margin equals the
        // search box height, so the letters start below the search header and not behind it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppVersionUtils.dpToPx(getActivity(), 30),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 设置字母列表导航的内边距为顶部搜索框高度
        params.setMargins(0, searchHeader.getEditSearchHeight(), 0, 0);
        letterList.setLayoutParams(params);

        addButton = (Button) rootView.findViewById(HotappViewIds.btn_add_contact);
        addButton.setOnClickListener(this);

        // Binds the adapter for the current filter. Pull-to-refresh is enabled only for the friend
        // list, and contactsManager gets the same adapter and id so its letter navigation works on
        // the visible list.
        if (currentFilter == 120) {
            friendRadio.setChecked(true);
            listView.setAdapter(friendAdapter);
            // 设置下拉刷新的同步数据监听
            listView.setPullRefreshEnable(true);
            contactsManager.init(getActivity(), listView, letterList, friendAdapter,
            		120);
        } else {
            allRadio.setChecked(true);
            listView.setPullRefreshEnable(false);
            listView.setAdapter(allAdapter);
            contactsManager.init(getActivity(), listView, letterList, allAdapter,
                    110);
        }
        // The listener is attached after the initial setChecked, so restoring the tab does not
        // fire onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);
    }

	@Override
	public void onLoginStateChanged(Activity activity) {
		  super.onLoginStateChanged(activity);
	        // Logging in restarts the friend loader, so a fresh query runs for the new user.
	        // Logging out clears the friend list by swapping in a null cursor and shows the
	        // not-logged-in state in the search bar.
	        if (UserSession.hasCurrentUser(configStore)) {
	        	searchBar.setNotLoginShown(false);
	    		// Prepare the loader. Either re-connect with an existing one, or start a new one.
	    		getLoaderManager().restartLoader(120, null, loaderCallbacks);
	        } else {
	        	friendAdapter.swapCursor(null);
	        	friendAdapter.notifyDataSetChanged();
	        	searchBar.setNotLoginShown(true);
	        }
	}

	@Override
	public void onResume() {
		super.onResume();
        // Each resume with a user reloads contacts in the background. A forced cloud sync also
        // runs when the friend list is empty, no sync has run yet, or DateUtils.isOlderThan
        // reports the last one older than 10. The time is stored before the sync starts, so later
        // resumes within that span skip it.
        if (UserSession.hasCurrentUser(configStore)) {
             TaskExecutor.execute(new ContactsLoadRunnable(this));
            Date date = (Date) this.lastSyncDate.get();
            if (friendAdapter.getCount() == 0 || date == null
            ||DateUtils.isOlderThan(date, 10)) {
                this.lastSyncDate.set(new Date());
                new ContactSyncManager(getActivity(), configStore).sync(true);
            }
        }
	}
    /**
     * 打开群详细页面
     */
    protected void openTeamDetail() {
        Intent intent = new Intent(getActivity(), HotAppTeamDetailActivity.class);
        startActivity(intent);
    }
	@Override
	public void onPause() {
		super.onPause();
        Logger.info(tag, "onPause");
	}

	@Override
	public void onDetach() {
		super.onDetach();
        Logger.info(tag, "onDetach");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        Logger.info(tag, "onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        Logger.info(tag, "onDestroy");
		// Undoes the registration made in onCreate.
		ListenerRegistry.getInstance().removeListener(this);
	}

	@Override
	public void onResult(int errorCode) {
        // Only a positive code with a logged-in user reloads the friend list. The refresh
        // indicator is stopped in every case, guarded because listView is null until initViews has
        // run.
        if(UserSession.hasCurrentUser(configStore) && errorCode > 0){
    		// Prepare the loader. Either re-connect with an existing one, or start a new one.
    		getLoaderManager().restartLoader(120, null, loaderCallbacks);
        }
        if(listView != null)
        	listView.stopRefresh();
	}
	
	@Override
    public void onClick(View v) {
        int vid = v.getId();
        // The sync bar starts the same path as a pull-down refresh. Adding a friend needs a login;
        // without one a login prompt is shown instead.
        if (vid == HotappViewIds.synchronous) {
        	onRefresh();
        } else if (vid == HotappViewIds.btn_add_contact) {
	    	if(UserSession.hasCurrentUser(configStore)) 
                startActivity(new Intent(getActivity(), AddFriendActivity.class));
            else {
            	DialogManager dialogManager = new DialogManager(getActivity());
                dialogManager.showLoginPrompt();
            }
        }
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == tabGroup) {
        	// Switching tabs swaps the adapter and the loader id given to contactsManager.
        	// Pull-to-refresh is turned off for all contacts, since onRefresh only starts a friend
        	// sync.
        	if (checkedId == HotappViewIds.rbtn_all) {
                listView.setPullRefreshEnable(false);
        		currentFilter = 110;
                listView.setAdapter(allAdapter);
                contactsManager.init(getActivity(), listView, letterList, allAdapter,
                		110);
        	} else if(checkedId == HotappViewIds.rbtn_friend){
        		currentFilter = 120;
                listView.setAdapter(friendAdapter);
                listView.setPullRefreshEnable(true);
                contactsManager.init(getActivity(), listView, letterList, friendAdapter,
                		120);
        	}
        }
	}
	
	@Override
	public void onDeleteResult(String requestId, String userId, Boolean result) {
	    // On success the friend is removed locally, together with its normal, verification and
	    // chat messages for this request. The friend loader is restarted in both cases, so the
	    // list matches the stored data.
	    if(!result){
	    	AppVersionUtils.showToast(getActivity(), StringResourceIds.del_friend_fail);
        } else {
	    	AppVersionUtils.showToast(getActivity(), StringResourceIds.del_friend_success);
	    	CloudContactDao.deleteContact(getActivity(), userId, UserSession.getUserAccount(configStore));
            MessageStore.deleteNormalAndVerifyMessages(getActivity(), requestId, userId);
            MessageStore.deleteChatMessages(getActivity(), requestId, userId);
	    }
		// Prepare the loader. Either re-connect with an existing one, or start a new one.
		getLoaderManager().restartLoader(120, null, loaderCallbacks);
	}

	@Override
	public void onBlacklistChanged(String requestId, String userId, Boolean result, Boolean isBlack) {
	    // The branch follows isBlack. On the blocking branch the contact's detail is read before
	    // CloudContactDao deletes the row, because the read must still find it. The detail is then
	    // handed to ContactStore.saveContact, and the contact's messages are removed.
	    if(!isBlack){
	    	AppVersionUtils.showToast(getActivity(), StringResourceIds.block_fail);
        } else {
	    	AppVersionUtils.showToast(getActivity(), StringResourceIds.block_success);
	    	String lookupkey = UserSession.getUserAccount(configStore);
            CloudContact contact = CloudContactDao.getContactDetail(getActivity(), userId, lookupkey);
            ContactStore.saveContact(getActivity(), contact, lookupkey);
            CloudContactDao.deleteContact(getActivity(), userId, lookupkey);
            MessageStore.deleteNormalAndVerifyMessages(getActivity(), requestId, userId);
            MessageStore.deleteChatMessages(getActivity(), requestId, userId);
	    }
	}

	@Override
	public void onRefresh() {
		// The checks run in order. With no user a login prompt is shown, and with no network a
		// long toast is shown; both stop the refresh indicator at once. Otherwise a sync runs with
		// false, where onResume passes true.
		if(!UserSession.hasCurrentUser(configStore)){
        	DialogManager dialogManager = new DialogManager(getActivity());
            dialogManager.showLoginPrompt();
			listView.stopRefresh();
		} else if(!AppVersionUtils.isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(),
							getString(StringResourceIds.network_unavailable),
							Toast.LENGTH_LONG).show();
			listView.stopRefresh();
		} else {
			new ContactSyncManager(getActivity(), configStore).sync(false);
		}
	}
	
	@Override
	public void onLoadMore() {
		//Nothing to do
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Classifies the pressed row and hands it to handleDeleteItem; returning true consumes the
		// event, so a long press does not also fire onItemClick. Friend rows carry the key in
		// lookupkey, all-contact rows in lookup. Type 1 takes user_id from the row. Type 3 looks
		// up the cloud contact by key and falls back to 0 when none exists. Example: on the all
		// tab, a selected lookup with no cloud record ends as type 0 and only shows a toast.
		if(!busy) {
            String accountId = UserSession.getUserAccount(configStore);
            Object obj = parent.getItemAtPosition(position);
            if(obj instanceof Cursor) {
                Cursor cursor = (Cursor)obj;
	            cursor.getColumnNames();
	            int type = 0;
	            String lookupKey = null, userId = "";
	            if(currentFilter == 120){
	                lookupKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
	                type = getContactType(lookupKey);
	                if(type == 1) {
	                	userId = cursor.getString(cursor.getColumnIndex("user_id"));
	                } else if(type == 3) {
	                	CloudContact contact = CloudContactDao.getContactByLookupKey(getActivity(), lookupKey, accountId);
	                	if(contact != null) {
	                		userId = contact.getUserId();
	                	} else {
	                		type = 0;
	                	}
	                }
	            } else {
	                lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
	                type = getContactType(lookupKey);
	                if(type == 1) {
	                	userId = cursor.getString(cursor.getColumnIndex("user_id"));
	                } else if(type == 3) {
	                	CloudContact contact = CloudContactDao.getContactByLookupKey(getActivity(), lookupKey, accountId);
	                	if(contact != null) {
	                		userId = contact.getUserId();
	                	} else {
	                		type = 0;
	                	}
	                }
	            }
                // The account id goes in as handleDeleteItem's lookupkey argument and is passed on
                // to the confirm handler.
                handleDeleteItem(type, accountId, userId);
            }
		}
        return true;
	}
	
	/**
	 * Needs a login, otherwise a login prompt is shown. Type 1 asks with the del_tip text and type
	 * 3 with del_contact_tip, each using its own confirm handler. Type 0 only shows the
	 * del_loc_tip toast, and any other value does nothing.
	 */
	private void handleDeleteItem(int type, String lookupkey, String userId){
        if(UserSession.hasCurrentUser(configStore)){
        	if(type == 1) {
    			new DialogManager(getActivity()).showMessage(getString(StringResourceIds.del_tip), new ContactsConfirmHandler(this, lookupkey, userId));
        	} else if (type == 3) {
    			new DialogManager(getActivity()).showMessage(getString(StringResourceIds.del_contact_tip), new ContactsSyncConfirmHandler(this, lookupkey, userId));
    		} else if (type == 0) {
    	        AppVersionUtils.showToast(getActivity(), StringResourceIds.del_loc_tip);
    		}
        } else {
			DialogManager dialogManager = new DialogManager(getActivity());
			dialogManager.showLoginPrompt();
        }
	}
	
    /**
     * Returns 0, 1 or 3. On the all tab the result is 3 only when the key is among the adapter's
     * selected lookups, else 0. On the friend tab an empty key, or one that
     * ContactUtils.getContactByLookup cannot match to a local contact, gives 1. A key that matches
     * a local contact gives 3.
     */
    private int getContactType(String lookupKey) {
    	int type = 0;
    	if(currentFilter == 110) {
    		if(allAdapter.getSelectedLookups() != null && allAdapter.getSelectedLookups().contains(lookupKey)) {
    			type = 3;
    		} else {
    			type = 0;
    		}
    	} else {
    		if(!TextUtils.isEmpty(lookupKey)) {
    			CloudContact localContact = ContactUtils.getContactByLookup(getActivity(), lookupKey);
    			if(localContact == null) {
    				type = 1;
    			} else {
        			type = 3;
    			}
    		} else {
				type = 1;
    		}
    	}
    	return type;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!busy) {
			Object obj = parent.getItemAtPosition(position);
			if (obj instanceof Cursor) {
				// get cursor
				Cursor cursor = (Cursor) obj;
				// The row kind is told by its columns. A display_name column means a local-contact
				// cursor, opened by lookup and _id. Otherwise a username column means a cloud row
				// from PROJECTION; a null CONTACTID becomes id 0, and the user id extra is added
				// only when present.
				int coul_name_display = cursor.getColumnIndex("display_name");
				int coul_name = cursor.getColumnIndex("username");
				// 获取名字，如果是本地好友，跳转到本地好友界面
				if (coul_name_display >= 0) {
					int index = cursor.getColumnIndex("lookup");
					String Lookupkey = cursor.getString(index);
					index = cursor.getColumnIndex("_id");
					String name = cursor.getString(coul_name_display);
					int _id = cursor.getInt(index);
					Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
					intent.putExtra("cloudconstant_name", name);
					intent.putExtra("cloudconstant_key", Lookupkey);
					intent.putExtra("cloudconstant_id", _id);
					startActivity(intent);
				}
				// 否则按云端好友处理
				else if (coul_name >= 0) {
					int index = cursor.getColumnIndex("lookupkey");
					String lookup_key = cursor.getString(index);
					index = cursor.getColumnIndex("CONTACTID");
					int userIdCoulumnIndex = cursor.getColumnIndex("user_id");
					int _gender = cursor.getColumnIndex("gender");
					if (cursor.isNull(index)) {
						index = 0;
					} else {
						index = cursor.getInt(index);
					}
					String user_id = cursor.getString(userIdCoulumnIndex);
					String name = cursor.getString(coul_name);
					Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
					intent.putExtra("cloudconstant_name", name);
					intent.putExtra("cloudconstant_key", lookup_key);
					if (user_id != null) {
					    intent.putExtra("cloudconstant_userid", user_id);
					}
					intent.putExtra("cloudconstant_id", index);
					intent.putExtra("grender", cursor.getString(_gender));
					startActivity(intent);
				}
				searchHeader.onDetach();
			}
		}
	}
	
	/**
	 * Field initialisers run before any lifecycle method, so these exist when onCreate starts the
	 * loaders and initViews wires the search header, even though they are declared last.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ContactsLoaderCallbacks(this);
	private ContactSearchListener searchListener = new ContactsMenuListener(this);
}
