/*
 * Lets the user choose where to forward the list of items passed in the intent. Two radio tabs
 * swap a recent-chats fragment and a contacts fragment in one container, and a ContactSearchView
 * sends typed text to whichever tab is showing. Groups and circles are picked in separate
 * activities started for a result, and every picked target goes through forwardTo, which asks for
 * confirmation before ForwardResultCallback gets the target.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.group.GroupListActivity;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.ui.fragment.ForwardContactFragment;
import cc.velroro.hotapp.ui.fragment.RecentChatsFragment;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.view.ContactSearchListener;
import cc.velroro.hotapp.view.ContactSearchView;
import cc.velroro.hotapp.view.SearchTextListener;

import java.util.ArrayList;

public class ForwardActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ContactSearchListener, SearchTextListener {

	private RadioGroup titleGroup;
	private RadioButton recentlyButton;
	private RadioButton contactsButton;
	private RecentChatsFragment recentlyFragment;
	private ForwardContactFragment contactFragment;
	private Button backButton;
	
	private SharedPrefsConfigStore contactManager;
	
	private ContactSearchView contactPicker;
    /**
     * Raw list read from the EXTRA_FORWARD_LIST parcelable extra; a null or empty list closes the
     * screen.
     */
    ArrayList forwardList;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_forward);
		contactManager = new SharedPrefsConfigStore(this);
		// Both fragments are created once and reused, so switching tabs keeps each fragment's
		// state.
		recentlyFragment = new RecentChatsFragment();
		contactFragment = new ForwardContactFragment();
		readExtras();
		initViews();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			String id = "";
			String name = "";
			// Request code 1 comes from onCircleClick and 2 from onHelperClick; both return the
			// same id and name extras.
			if(requestCode == 1){
				// from circle
				id = data.getStringExtra("extra_group_id");
				name = data.getStringExtra("extra_group_name");
			} else if(requestCode == 2){
				// from group
				id = data.getStringExtra("extra_group_id");
				name = data.getStringExtra("extra_group_name");
			}
			
			// Results without an id are ignored; circles and groups are both forwarded with
			// isGroup set to true.
			if(!TextUtils.isEmpty(id)){
				forwardTo(id, true, name);
			}
		}
	}
	
	public ContactSearchView getContactPicker(){
		return this.contactPicker;
	}


	private void readExtras(){
		if(getIntent() != null){
			forwardList = getIntent().getParcelableArrayListExtra("EXTRA_FORWARD_LIST");
		}
		if(forwardList == null || forwardList.isEmpty()){
			finish();
		}
	}
	
	private void initViews(){
		titleGroup = (RadioGroup) findViewById(HotappViewIds.rg_title_selector);
		recentlyButton = (RadioButton) findViewById(HotappViewIds.rbtn_recently);
		contactsButton = (RadioButton) findViewById(HotappViewIds.rbtn_contacts);
		// The listener is attached before the recent tab is checked, so checking it below loads
		// the first fragment through onCheckedChanged.
		titleGroup.setOnCheckedChangeListener(this);
		backButton = (Button) findViewById(HotappViewIds.back);
		backButton.setOnClickListener(this);
		recentlyButton.setChecked(true);
		contactPicker = new ContactSearchView(this);
		contactPicker.init(this, this);
		contactPicker.showGroupAndCircle();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == HotappViewIds.back){
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The superclass may only pop a fragment from the back stack; calling finish afterwards
		// means Back always leaves this screen.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab change replaces the container content and is added to the back stack.
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		if(checkedId == recentlyButton.getId()){
			bt.replace(HotappViewIds.fl_fragment, recentlyFragment, "mRecentlyFragment");
		} else if(checkedId == contactsButton.getId()){
			bt.replace(HotappViewIds.fl_fragment, contactFragment, "mContactFragment");
		}
        bt.addToBackStack((String) null);
        bt.commit();
	}

	@Override
	public void onTextChanged(String text) {
		//TO search
		if(recentlyButton.isChecked()){
			recentlyFragment.search(text);
		} else {
			contactFragment.restartSearch(text);
		}
	}

	
	@Override
	public void onHelperClick() {
		Intent intent = new Intent(this, GroupListActivity.class);
		intent.putExtra("extra_get_info", true);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onGroupClick() {
		
	}
	
	public void forwardTo(String toUserId, boolean isGroup, String name) {
		// An empty id shows no dialog. Otherwise a dialog titled with the target's name asks for
		// confirmation, and the callback is given the id, the group flag and the name.
		if (!TextUtils.isEmpty(toUserId)) {
			DialogManager manager = new DialogManager(this);
			manager.showWithTitle(name, getString(StringResourceIds.send_to),
					new ForwardResultCallback(this, toUserId, isGroup, name));
		}
	}

	@Override
	public void onCircleClick() {
		Intent intent = new Intent(this, UserCircleActivity.class);
		intent.putExtra("extra_get_info", true);
		intent.putExtra("extra_show_create", false);
		startActivityForResult(intent, 1);
	}
}
