/*
 * Runs the settings screen for one group. It reads the group id, group name and the user's
 * nickname from the intent, finds the views, and starts GroupSettingLoadTask. Clicks open an
 * in-page panel for editing the nickname, clear chat history through a popup, or delete or leave
 * the group through a dialog. Checkbox changes update notifications, privacy and add permission.
 * When the controller reports this group's id through onTitleChanged, the group and its session
 * are removed locally and the screen closes with RESULT_OK.
 */
package cc.velroro.hotapp.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ContactActions;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.PopupHelper;

import java.util.List;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

public class GroupSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		GroupSettingCallback {

	private Button backButton, setNameBackButton;
	private TextView setNameOkButton;
	private RelativeLayout privateLayout, clearHistoryLayout,
			aliasLayout;
	RelativeLayout allowAddLayout;
	CheckBox privateBox, messageNotifyBox, allowAddBox;
	private String originalNickName, groupName;
	User currentUser;

	private View setNameLayout;
	private TextView setNameTitle;
	EditText nameEdit;
	SharedPrefsConfigStore contactSource;
	String groupId;

	TextView nameText, countText, deleteText;
	/**
	 * members and group stay null until filled outside onCreate. Until both are set, the privacy
	 * and add-member boxes change nothing.
	 */
	List members;
	GroupInfo group;
	GroupController groupManager;
	/**
	 * Defaults to true, so the dialog text and the choice between delete and quit treat the user
	 * as the owner until this is changed.
	 */
	boolean isOwner = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.group_detail_setting_layout);
		contactSource = new SharedPrefsConfigStore(this);
		this.currentUser = UserSession.getCurrentUser(contactSource);
		groupManager = new GroupController(this, this);
		groupId = getIntent().getStringExtra("cloudconstant_id");
		groupName = getIntent().getStringExtra("cloudconstant_name");
		// The nickname passed in is shown, fills the editor, and is the value updateGroupName
		// compares against.
		originalNickName = getIntent().getStringExtra("NIKENAME");

		aliasLayout = (RelativeLayout) findViewById(HotappViewIds.rl_alias);
		aliasLayout.setOnClickListener(this);

		backButton = (Button) findViewById(HotappViewIds.btn_back);
		backButton.setOnClickListener(this);
		nameText = (TextView) findViewById(HotappViewIds.tv_name);
		nameText.setText(originalNickName);

		setNameLayout = findViewById(HotappViewIds.layout_set_name);
		setNameBackButton = (Button) setNameLayout.findViewById(HotappViewIds.back);
		setNameBackButton.setOnClickListener(this);
		countText = (TextView) setNameLayout.findViewById(HotappViewIds.tv_num);
		countText.setOnClickListener(this);
		setNameOkButton = (TextView) setNameLayout.findViewById(HotappViewIds.btn_ok);
		setNameOkButton.setOnClickListener(this);
		nameEdit = (EditText) setNameLayout.findViewById(HotappViewIds.et_groupName);
		nameEdit.setHint("");
		// The watcher is attached before setText, so the count label is filled for the starting
		// nickname.
		nameEdit.addTextChangedListener(new GroupNameLengthWatcher(this));
		nameEdit.setText(originalNickName);
		setNameTitle = (TextView) setNameLayout.findViewById(HotappViewIds.tv_title);
		setNameTitle.setText(getString(StringResourceIds.im_group_nickname));

		messageNotifyBox = (CheckBox) findViewById(HotappViewIds.cb_message_notify);
		privateBox = (CheckBox) findViewById(HotappViewIds.cb_set_private);
		allowAddBox = (CheckBox) findViewById(HotappViewIds.cb_allow_add);

		privateLayout = (RelativeLayout) findViewById(HotappViewIds.rl_set_private);
		allowAddLayout = (RelativeLayout) findViewById(HotappViewIds.rl_allow_add);
		clearHistoryLayout = (RelativeLayout) findViewById(HotappViewIds.rl_clear_chat_history);

		clearHistoryLayout.setOnClickListener(this);

		deleteText = (TextView) findViewById(HotappViewIds.tv_delete);
		deleteText.setOnClickListener(this);
		new GroupSettingLoadTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// apart from the back buttons, nothing is handled once the group is gone
		if (id != HotappViewIds.btn_back && id != HotappViewIds.back) {
			if (GroupController.notifyGroupRemoved(this,
					currentUser.getUserid(), groupId)) {
				return;
			}
		}
		if (id == HotappViewIds.btn_back) {
			finish();
		} else if (id == HotappViewIds.rl_clear_chat_history) {
			PopupHelper helper = new PopupHelper(
					this);
			helper.showOkCancel(v, new ClearHistoryListener(this));
		} else if (id == HotappViewIds.back) {
			setNameLayout.setVisibility(View.GONE);
			ContactActions.hideKeyboard(this);
		} else if (id == HotappViewIds.btn_ok) {
			// This second check uses the account from the config store rather than the current
			// user's id.
			if (GroupController.notifyGroupRemoved(this,
					UserSession.getUserAccount(contactSource), groupId)) {
				return;
			}
			// Without a network connection, only a toast is shown and the panel stays open.
			if (!AppVersionUtils.isNetworkAvailable(this)) {// 判断是否联网成功
				AppVersionUtils.showToast(this,
						StringResourceIds.load_webpage_fail);
			} else {
				setNameLayout.setVisibility(View.GONE);
				String temp = nameEdit.getText().toString();
				// An empty entry is replaced with UserSession.getUserSecret before it is shown and
				// sent.
				if (TextUtils.isEmpty(temp)) {
					temp = UserSession.getUserSecret(contactSource);
					nameEdit.setText(temp);
				}
				nameText.setText(nameEdit.getText().toString());
				updateGroupName(nameEdit.getText().toString());
				ContactActions.hideKeyboard(this);// 收起软键盘
			}
		} else if (id == HotappViewIds.rl_alias) {
			setNameLayout.setVisibility(View.VISIBLE);
			// The editor is reset to the shown name, and the cursor is put at its end so typing
			// adds to the name.
			nameEdit.setText(nameText.getText());
			nameEdit.requestFocus();
			Editable editable = nameEdit.getText();
			if (editable instanceof Spannable) {
				Spannable spanText = editable;
				Selection.setSelection(spanText, editable.length());
			}
			ContactActions.showKeyboard(this);
		} else if (id == HotappViewIds.tv_num) {
			// Clearing the field makes the watcher show 25 again.
			nameEdit.setText("");
		} else if (id == HotappViewIds.tv_delete) {
			// The text starts as the delete tip and is then chosen by isOwner. DeleteGroupListener
			// then deletes or quits based on the same flag.
			String delete = getString(StringResourceIds.delete_group_tip);
			if (isOwner) {
				delete = getString(StringResourceIds.delete_group_tip);
			} else {
				delete = getString(StringResourceIds.exit_group_confirm);
			}
			DialogManager dialogManager = new DialogManager(this);
			dialogManager.showMessage(delete, new DeleteGroupListener(this));
		}
	}

	private void updateGroupName(final String name) {
		// A request goes out only when the name differs from the nickname passed in the intent. It
		// uses the group id from the intent.
		if (!name.equals(originalNickName)) {
			groupManager.fetchGroup(this,
					groupId, name,
					new NickNameResultListener(this));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == HotappViewIds.cb_message_notify) {
			// The notification setting is synced through TaskExecutor, and the box is then set to
			// the state it reported.
			TaskExecutor.execute(new GroupSettingSyncRunnable(this,
					isChecked));
			messageNotifyBox.setChecked(isChecked);
		} else if (id == HotappViewIds.cb_set_private) {
			// Edits the loaded group in memory and sends it through refreshGroup. Checking a box
			// gives type "private" or allow-add 1, and unchecking gives "public" or 0.
			if (group != null && members != null) {
				if (isChecked) {
					group.setGroupType("private");
				} else {
					group.setGroupType("public");
				}
				groupManager.refreshGroup(group);
			}
		} else if (id == HotappViewIds.cb_allow_add) {
			if (group != null && members != null) {
				if (isChecked) {
					group.setAllowAddMember(1);
				} else {
					group.setAllowAddMember(0);
				}
				groupManager.refreshGroup(group);
			}
		}
	}

	@Override
	public void onTitleChanged(String id) {
		// Ids of other groups are ignored.
		if (groupId.equals(id)) {
			String userAccount = UserSession.getUserAccount(contactSource);
			GroupContactsDao.deleteGroup(this, userAccount,
					id);
			MessageStore.deleteGroupSession(this, userAccount,
					id);
			// RESULT_OK here marks a removal, which differs from the RESULT_CANCELED that
			// NickNameResultListener returns after a nickname change.
			this.setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDescriptionChanged(String longtext) {

	}

	@Override
	public void onCheckChanged(boolean check) {

	}

	@Override
	public void onPortraitChanged(String portrait) {
		// A portrait callback is treated as a failure and shows the generic operation-failed
		// toast.
		AppVersionUtils.showToast(this,
				StringResourceIds.operation_fail);
	}

	@Override
	public void onPrivateChanged(boolean result) {

	}

	@Override
	public void onPublicChanged(boolean result) {

	}

}
