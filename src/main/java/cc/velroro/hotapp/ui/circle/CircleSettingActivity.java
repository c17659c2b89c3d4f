/*
 * Settings screen for one circle. The circle is read from the local store using the
 * "cloudconstant_id" extra, and the "isCircleFounder" extra picks the layout. Founders get
 * edit-info, privacy and visibility switches and dissolve; members get report and exit. Switch
 * changes either go to background tasks or are written locally and sent to the server, and server
 * replies come back through the two onResult callbacks. Back returns result code 48 after an edit.
 * onTitleChanged drops the local circle data and returns 32.
 */
package cc.velroro.hotapp.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.ApiRequests;
import cc.velroro.hotapp.api.CircleVisibilityApi;
import cc.velroro.hotapp.api.ResultCallback;
import cc.velroro.hotapp.api.RequestType;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.hotapp.group.GroupSettingCallback;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.view.SwitchButton;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;

public class CircleSettingActivity extends BaseActivity implements
		android.view.View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, GroupSettingCallback, ResultCallback, hk.taldazo.common.net.ResultCallback {

	/**
	 * True when the edit-info screen reported changes; back then sets result code 48 before
	 * finishing.
	 */
	private boolean modified;
	SwitchButton notifyMsgSwitch;
	private RelativeLayout inviteLayout;
	private SwitchButton inviteSwitch;
	private SwitchButton addPhotoSwitch;
	private SwitchButton positionSwitch;
	private SwitchButton memberSwitch;
	private View generalLine;
	private View dynamicLayout;
	private SwitchButton dynamicSwitch;
	/**
	 * Value of a set flag in CircleInfo. Its meaning depends on the field: 1 allows invites and
	 * photos, but hides location and members.
	 */
	private final int one = 1;
	/**
	 * Request code for CircleEditInfoActivity, matched in onActivityResult.
	 */
	private final int editRequestCode = 2;
	private final String flagOn = "1";
	private final String flagOff = "0";
	private final String opUpdate = "update";
	private final String opQuery = "query";

	boolean isFounder = false;

	SharedPrefsConfigStore configStore;
	CircleManager circleManager;
	String userId;
	/**
	 * Last invite and photo flags, "1" or "0", kept so updatePrivacy can send both settings when
	 * only one changed; only the founder layout sets them.
	 */
	String allowInviteFlag;
	String allowPhotoFlag;
	String circleId;

	CircleInfo circleInfo;
	GroupController groupController;
	/**
	 * Passed to CircleVisibilityApi with each visibility update.
	 */
	private Handler handler = new CircleSettingHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configStore = new SharedPrefsConfigStore(this);
		circleManager = new CircleManager(this);
		groupController = new GroupController(this, this, configStore);

		// loadArguments must run first because the layout choice and every bind method read
		// isFounder and circleInfo. If the circle is not in the local store it has already called
		// finish, so returning skips all view setup.
		loadArguments();
		if (circleInfo == null) {
			return;
		}

		if (isFounder) {
			setContentView(LayoutResources.activity_circle_setting_master);
			bindMasterViews();
		} else {
			setContentView(LayoutResources.activity_circle_setting_general);
			bindGeneralViews();
		}
		// Runs for both layouts, so each layout must contain the dynamic row, its divider and its
		// switch ids.
		bindDynamicSwitch();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Only the edit-info result is handled. Its "isModify" extra overwrites the modified
			// flag rather than adding to it, and a cancelled edit leaves the flag unchanged.
			case editRequestCode:
			if (resultCode == RESULT_OK) {
				this.modified = data.getBooleanExtra("isModify", false);
			}
			break;
			default:
			break;
		}
	}

	/**
	 * 取出调用当前这个activity需要的参数
	 */
	public void loadArguments() {
		modified = false;
		isFounder = getIntent().getBooleanExtra("isCircleFounder", false);
		circleId = getIntent().getStringExtra("cloudconstant_id");
		// Lookup is keyed by the current account and the circle id; null means the circle is
		// unknown locally.
		circleInfo = CircleDao.getCircle(this, UserSession.getUserAccount(configStore), circleId);
		userId = UserSession.getUserAccount(configStore);
		if (circleInfo == null) {
			finish();
		}
	}

	/**
	 * 圈主的view处理
	 */
	private void bindMasterViews() {
		findViewById(HotappViewIds.rl_edit_info).setOnClickListener(this);
		// The invite row is hidden on the founder layout; invites are set by the switch below.
		findViewById(HotappViewIds.rl_invite).setVisibility(View.GONE);
		findViewById(HotappViewIds.rl_clear_chat).setOnClickListener(this);
		findViewById(HotappViewIds.back).setOnClickListener(this);
		findViewById(HotappViewIds.btn_dissolve).setOnClickListener(this);

		notifyMsgSwitch = (SwitchButton) findViewById(HotappViewIds.cb_notify_msg);
		// Each listener is attached only after setChecked, so loading the stored state fires no
		// change events.
		if (circleInfo.getMessageNotify() == one) {
			notifyMsgSwitch.setChecked(true);
		} else {
			notifyMsgSwitch.setChecked(false);
		}
		notifyMsgSwitch.setOnCheckedChangeListener(this);

		inviteSwitch = (SwitchButton) findViewById(HotappViewIds.cb_allow_invite_member);
		if (circleInfo.getAllowAddMember() == one) {
			inviteSwitch.setChecked(true);
			allowInviteFlag = flagOn;
		} else {
			inviteSwitch.setChecked(false);
			allowInviteFlag = flagOff;
		}
		inviteSwitch.setOnCheckedChangeListener(this);

		// The two flag strings set here, and kept current by updatePrivacy, are what it sends for
		// the side that did not change.
		addPhotoSwitch = (SwitchButton) findViewById(HotappViewIds.cb_allow_add_photo);
		if (circleInfo.getState() == one) {
			addPhotoSwitch.setChecked(true);
			allowPhotoFlag = flagOn;
		} else {
			addPhotoSwitch.setChecked(false);
			allowPhotoFlag = flagOff;
		}
		// The updatePrivacy call below runs on every founder open, even with nothing changed. For
		// example, stored 1 and 0 send "1" and "0" and write both local flags again.
		addPhotoSwitch.setOnCheckedChangeListener(this);
		//向服务器端更新是否允许邀请成员和添加照片的状态
		updatePrivacy(allowInviteFlag, allowPhotoFlag);

		// Location and members store an inverted flag: the switch shows visibility, so stored 1
		// displays as off.
		positionSwitch = (SwitchButton) findViewById(HotappViewIds.cb_position_visible);
		if (circleInfo.getLocationVisible() == one) {//1代表不显示，0代表显示
			positionSwitch.setChecked(false);
		} else {
			positionSwitch.setChecked(true);
		}
		positionSwitch.setOnCheckedChangeListener(this);

		memberSwitch = (SwitchButton) findViewById(HotappViewIds.cb_member_visible);
		if (circleInfo.getMemberVisible() == one) {//1代表不显示，0代表显示
			memberSwitch.setChecked(false);
		} else {
			memberSwitch.setChecked(true);
		}
		memberSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * 是否接收圈主发的动态
	 */
	private void bindDynamicSwitch() {
		if (circleInfo == null) {
			finish();
		} else {
			generalLine = findViewById(HotappViewIds.view_general_line);
			dynamicLayout = findViewById(HotappViewIds.rl_dynamic);
			dynamicSwitch = (SwitchButton) findViewById(HotappViewIds.cb_notify_dynamic);
			// The row, divider and switch are made visible here whatever their state in the layout
			// file.
			generalLine.setVisibility(View.VISIBLE);
			dynamicLayout.setVisibility(View.VISIBLE);
			dynamicSwitch.setVisibility(View.VISIBLE);
			// Status 1 turns the switch on; any other value turns it off.
			if(circleInfo.getStatus() ==1){
				dynamicSwitch.setChecked(true);
			}else{
				dynamicSwitch.setChecked(false);
			}
			dynamicSwitch.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * 非圈主的view处理
	 */
	private void bindGeneralViews() {
		inviteLayout = (RelativeLayout) findViewById(HotappViewIds.rl_invite);
		inviteLayout.setOnClickListener(this);
		findViewById(HotappViewIds.rl_clear_chat).setOnClickListener(this);
		findViewById(HotappViewIds.rl_report).setOnClickListener(this);
		findViewById(HotappViewIds.back).setOnClickListener(this);
		findViewById(HotappViewIds.btn_exit).setOnClickListener(this);

		notifyMsgSwitch = (SwitchButton) findViewById(HotappViewIds.cb_notify_msg);
		
		// A null circleInfo and a messageNotify of 1 both leave the switch on; only another stored
		// value turns it off.
		if (circleInfo != null && circleInfo.getMessageNotify() != one) {
			notifyMsgSwitch.setChecked(false);
		}else{
			notifyMsgSwitch.setChecked(true);
		}
		// The row got a click listener above but is hidden here with its divider, so members
		// cannot open the invite chooser from this screen.
		inviteLayout.setVisibility(View.GONE);
		findViewById(HotappViewIds.view_invite_line).setVisibility(View.GONE);
		notifyMsgSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * 向服务器端更新是否允许邀请成员和添加照片的状态
	 */
	private void updatePrivacy(final String inviteFlag, final String photoFlag) {
		// A null or empty flag leaves that setting's local store untouched. The server then
		// receives the last flag kept for that setting instead.
		String actualAllowPhoto = photoFlag;
		// The photo flag is stored as a boolean, with "1" meaning allowed.
		if (!TextUtils.isEmpty(photoFlag)) {
			boolean imageUpload = photoFlag.equals(flagOn);
			CircleDao.setAllowAddPhoto(this, userId, circleId, imageUpload);
			allowPhotoFlag = photoFlag;
		} else {
			actualAllowPhoto = allowPhotoFlag;
		}
		
		String actualAllowAdd = inviteFlag;
		if (!TextUtils.isEmpty(inviteFlag)) {
			// The invite flag is stored as an int parsed from the string, so it must be numeric;
			// the callers here pass only "1" or "0".
			int allowAddMember = Integer.parseInt(inviteFlag);
			GroupContactsDao.updateAllowAdd(this, userId, circleId, allowAddMember);
			allowInviteFlag = inviteFlag;
		} else {
			actualAllowAdd = allowInviteFlag;
		}
		// Example: switching invites on while photos are off calls updatePrivacy("1", null). The
		// photo branch falls back to the kept "0", and "1" is stored and kept for invites, so the
		// request carries "1" and "0". The leading 1 is the comeFrom value onResult checks.
		ApiRequests.setCirclePrivacy(this, 1, userId, circleId, opUpdate, actualAllowAdd, actualAllowPhoto, this);
	}

	/**
	 * 设置圈通讯录中是否显示成员或者圈子
	 * @param updateKey 关键字 IS_MEMBER_VISIBLE（是否显示成员）或者IS_CIRCLE_VISIBLE（是否显示圈子）,直接传值给服务器端，不改动
	 *   @param setValue 的值为1代表不显示，0代表显示
	 */
	private void updateVisibility(final String updateKey, final int setValue) {
		// Only sends the request; the local store is written in onResult(RequestResult) once the
		// server reports success.
		CircleVisibilityApi.setCircleVisible(this, updateKey, userId, circleId, setValue, handler, this);
	}

	@Override
	public void onClick(final View view) {
		int id = view.getId();
		// Every click except back first asks CircleManager whether this circle was removed for the
		// current account. The click is dropped if it was, and also when there is no signed-in
		// user or no circle. An exception from the check is printed and the click goes on.
		if (id != HotappViewIds.back) {
			if (UserSession.hasCurrentUser(configStore) && circleInfo != null) {
				try {
					boolean removed = circleManager.handleCircleRemoved(UserSession.getUserAccount(configStore),
							circleInfo.getCircleId());
					if (removed) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return;
			}
		}

		if (id == HotappViewIds.back) {
			if (this.modified) {
				// Without an edit the default result is kept.
				this.setResult(48);
			}
			finish();
		} else if (id == HotappViewIds.rl_edit_info) {
			Intent intent = new Intent(CircleSettingActivity.this, CircleEditInfoActivity.class);
			intent.putExtra("cloudconstant_id", getIntent().getStringExtra("cloudconstant_id"));
			// The result comes back in onActivityResult under editRequestCode.
			startActivityForResult(intent, editRequestCode);
		} else if (id == HotappViewIds.rl_invite) {
			Intent intent = new Intent(this, TaldazoNumberChooseActivity.class);
			intent.putExtra("type", "addcirclemember");
			intent.putExtra("groupId", circleInfo.getCircleId());
			intent.putParcelableArrayListExtra("originalmemberlist", (ArrayList) circleInfo.getMembers());
			startActivity(intent);
		} else if (id == HotappViewIds.rl_clear_chat) {
			PopupHelper helper = new PopupHelper(this);
			helper.showOkCancel(view, new CircleSettingItemListener(this));
		} else if (id == HotappViewIds.btn_exit || id == HotappViewIds.btn_dissolve) {
			String message;
			// Exit and dissolve share one handler. The founder flag only changes the dialog text;
			// the choice goes to CircleSettingConfirmCallback.
			if (isFounder) {
				message = getString(StringResourceIds.circle_dismiss);
			} else {
				message = getString(StringResourceIds.circle_quit);
			}
			DialogManager dm = new DialogManager(this);
			dm.showMessage(message, new CircleSettingConfirmCallback(this));
		} else if (id == HotappViewIds.rl_report) {
			// The listener gets the same array as the popup, so both see the same four entries in
			// the same order.
			String[] list = new String[] { getString(StringResourceIds.circle_report1), getString(StringResourceIds.circle_report2),
					getString(StringResourceIds.circle_report3), getString(StringResourceIds.circle_report4) };
			PopupHelper helper = new PopupHelper(this);
			helper.showSelection(view, list, new CircleSettingOptionListener(this, list));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		// Notify and dynamic changes run as tasks through TaskExecutor. The other switches call
		// their update methods directly.
		if (buttonView == notifyMsgSwitch) {
			TaskExecutor.execute(new CircleSettingRunnable(this, isChecked));
			if(isChecked){
				notifyMsgSwitch.setChecked(true);
			}else{
				notifyMsgSwitch.setChecked(false);
			}
		} else if (buttonView == inviteSwitch) {
			String addFlag = isChecked ? flagOn : flagOff;
			updatePrivacy(addFlag, null);
		} else if (buttonView == addPhotoSwitch) {
			String phoneFlag = isChecked ? flagOn : flagOff;
			updatePrivacy(null, phoneFlag);
		} else if (buttonView == memberSwitch) {
			String updateKey = "IS_MEMBER_VISIBLE";
			// Checked means visible, so on sends 0 and off sends 1, matching the stored meaning.
			int setValue = isChecked ? 0 : 1;
			updateVisibility(updateKey, setValue);
		} else if (buttonView == positionSwitch) {
			String updateKey = "IS_CIRCLE_VISIBLE";
			int setValue = isChecked ? 0 : 1;
			updateVisibility(updateKey, setValue);
		} else if (buttonView == dynamicSwitch) {	// 圈动态
			TaskExecutor.execute(new CircleSettingSaver(this, isChecked));
		}
	}

	@Override
	public void onTitleChanged(String message) {
		// 清除本地圈子数据并关闭
		String userAccount = UserSession.getUserAccount(configStore);
		// Removes the membership and the circle's stored messages for the current account, then
		// closes with result code 32; CirclesListActivity finishes too when it receives 32.
		CircleDao.removeMember(this, userAccount, circleInfo.getCircleId());
		MessageStore.deleteGroupData(this, userAccount, circleInfo.getCircleId());
		setResult(32);
		finish();
	}

	@Override
	public void onDescriptionChanged(String description) {

	}

	@Override
	public void onPortraitChanged(String encoded) {
		// Any portrait callback here only shows the operation-failed toast.
		AppVersionUtils.showToast(this, StringResourceIds.operation_fail);
	}

	@Override
	public void onPublicChanged(boolean bAllow) {

	}

	@Override
	public void onPrivateChanged(boolean bAllow) {
	}


	@Override
	public void onCheckChanged(boolean numberChecked) {
	}

	@Override
	public void onResult(int comeFrom, RequestType requestType, RequestResult requestResult) {
		// Only successful replies with comeFrom 1 are examined, and a privacy reply is only
		// logged. The local flags were already written before the request, whatever the reply.
		if (requestResult != null && requestResult.isSuccess() && comeFrom == 1) {
			if (requestType == RequestType.CIRCLE_PRIVACY_SETTING) {//设定隐私状态的结果
				Logger.debug("test", "circlePrivate result: " + requestResult);
			}
		}
	}

	@Override
	public void onResult(RequestResult result) {
		if(result != null && result.isSuccess()){
			// The stored value is taken from the switch at reply time, not from the request, with
			// the same inverted mapping: checked stores 0.
			if ("IS_MEMBER_VISIBLE".equals(result.getRequestKey())) {
				CircleDao.setVisibility(this, userId, circleId, "IS_MEMBER_VISIBLE", memberSwitch.isChecked() ? 0 : 1);
			} else  if ("IS_CIRCLE_VISIBLE".equals(result.getRequestKey())) {                                                    
				CircleDao.setVisibility(this, userId, circleId, "IS_CIRCLE_VISIBLE", positionSwitch.isChecked() ? 0 : 1);
			}
		}
	}
}
