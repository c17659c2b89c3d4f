/*
 * Runs the submit of TaldazoNumberChooseActivity's member picker off the UI thread and picks an
 * outcome from the activity's chatType. doAddWork reads the activity's selectedMembers,
 * currentUserId and groupId, sets activity results or posts work to the UI thread, and returns one
 * of four result codes. showProgressMessage toasts the resource ids sent through publishProgress.
 * onResultReady then finishes the activity, hands circle members to
 * GroupController.addMembersToGroup, or toasts a failure, and in every case re-enables canSubmit.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.hotapp.group.GroupCreateDetailActivity;
import cc.velroro.hotapp.group.GroupDetailActivity;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.hotapp.xmpp.ChatMessageUtils;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class AddMemberTask extends AsyncTask<Void, Integer, Integer> {
	final TaldazoNumberChooseActivity activity;
	/**
	 * Result codes passed from doAddWork to onResultReady; for resultToast onResultReady only
	 * re-enables submit, since any toast was already shown through publishProgress.
	 */
	private final int resultFinish = 0;
	private final int resultToast = 1;
	private final int resultAddMembers = 2;
	private final int resultFailed = 3;

	private String groupId;
	private List<GroupMember> groupMembers;

	AddMemberTask(TaldazoNumberChooseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return doAddWork(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onResultReady(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showProgressMessage(values);
	}

	protected void onResultReady(Integer result) {
		super.onPostExecute(result);
		if (result == resultFinish) {
			activity.finish();
		} else if (result == resultAddMembers) {
			// Only the addcirclemember branch returns resultAddMembers, so groupId and
			// groupMembers are the values that branch stored on this task.
			GroupController controller = new GroupController(
					activity, activity, activity.configStore);
			controller.addMembersToGroup(activity, groupId, activity.groupId,
					groupMembers, 1, 1, false);
		} else if (result == resultFailed) {
			// 群成员不能够超过 100人

			AppVersionUtils.showToastText(
                    activity,
					activity.getString(StringResourceIds.add_member_failed));
		}

		// Reset after every outcome so the activity accepts another submit.
		activity.canSubmit = true;
	}

	protected Integer doAddWork(Void... params) {
		int result = resultFinish;

		int numChosen = activity.selectedMembers.size();
		// Temporary members: every chosen member except the current user is put back on the
		// launching intent and returned with RESULT_FIRST_USER.
		if (numChosen > 0
				&& "addtempmember".equals(activity.chatType)) {
			ArrayList<GroupMember> groupMembers = new ArrayList<GroupMember>();

			for (GroupMember groupMember : (Collection<GroupMember>) activity.selectedMembers.values()) {
				if (!activity.currentUserId.equals(groupMember.getMemberId()))
					groupMembers.add(groupMember);
			}

			activity.getIntent().putParcelableArrayListExtra("groupmenberlist",
					groupMembers);
			activity.setResult(Activity.RESULT_FIRST_USER, activity.getIntent());
			result = resultFinish;
			
		} else if (numChosen > 0
				&& "addgroupmember".equals(activity.chatType)) {
			// 检查一下，群是否存在
			if (GroupController.notifyGroupRemoved(activity,
					activity.currentUserId, activity.groupId)) {
				// When notifyGroupRemoved returns true, no member list is built and no activity
				// result is set.
				result = resultToast;
			} else {
				ArrayList<GroupMember> groupMembers = new ArrayList<GroupMember>();

				for (GroupMember groupMember : (Collection<GroupMember>) activity.selectedMembers.values()) {
					if (!activity.currentUserId.equals(groupMember.getMemberId()))
						groupMembers.add(groupMember);
				}
				groupId = "";
				if (UserSession.hasCurrentUser(activity.configStore)) {
					groupId = UserSession.getCurrentUser(activity.configStore).getName();
				}

				// 群成员不能够超过 100人
				if (groupMembers.size() < 1) {
					// Only the current user was chosen, so a tip toast is shown through
					// onProgressUpdate and no result is set.
					result = resultToast;
					publishProgress(StringResourceIds.im_group_nonum_tip);
				} else {
					// The limit counts numChosen, which may include the current user: 101 chosen
					// gives resultFailed and the add_member_failed toast, while 100 go on to
					// GroupDetailActivity.
					if (numChosen > 100) {
						return resultFailed;
					}
					Intent intent = new Intent(activity, GroupDetailActivity.class);
					intent.putExtra("intent_purpose", "addgroupmember");
					intent.putParcelableArrayListExtra("groupmenberlist",
							groupMembers);
					// The members go back with RESULT_OK in a new intent aimed at
					// GroupDetailActivity, with purpose addgroupmember.
					activity.setResult(Activity.RESULT_OK, intent);
					result = resultFinish;
				}
			}
		} else if (numChosen > 0
				&& "addcirclemember".equals(activity.chatType)) {
			// 检查一下，群是否存在
			if (new CircleManager(activity).handleCircleRemoved(activity.currentUserId,
					activity.groupId)) {
				result = resultToast;
			} else {
				List<GroupMember> groupMembers = new ArrayList<GroupMember>();

				for (GroupMember groupMember : (Collection<GroupMember>) activity.selectedMembers.values()) {
					if (!activity.currentUserId.equals(groupMember.getMemberId())){
						// Circle members get their full portrait URL as their thumbnail URL before
						// being handed on.
						groupMember
								.setPortraitThumbnailUrl(groupMember.getPortraitUrl());
						groupMembers.add(groupMember);
					}
				}
				groupId = "";
				if (UserSession.hasCurrentUser(activity.configStore)) {
					groupId = UserSession.getCurrentUser(activity.configStore).getName();
				}
				// Kept on the task because onResultReady, on the UI thread, makes the
				// GroupController call.
				this.groupMembers = groupMembers;

				result = resultAddMembers;
			}
		}else if (numChosen < 2) {
			result = resultToast;
			publishProgress(StringResourceIds.im_group_nonum_tip);
		} else {
			Intent intent = new Intent(activity, ChatActivity.class);

			ArrayList<GroupMember> groupMembers = new ArrayList<GroupMember>(
					numChosen);
			groupMembers.addAll(activity.selectedMembers.values());

			// Exactly two members open a one-to-one chat with the member at index 1 in the map's
			// values order; result stays resultFinish, so the picker then finishes.
			if (numChosen == 2) {
				final GroupMember external = groupMembers.get(1);
				// This runs on a background thread: the chat is opened from the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ChatMessageUtils.openChatByName(activity,external.getMemberId(),external.getMemberName());
					}
				});
			} else {
				int group_size = numChosen;

				if ("addgroupmember".equals(activity.chatType)) {
					if (group_size > 100) {
						result = resultFailed;
						return result;
					}
				}
				// Three or more members start group creation; this replaces the ChatActivity
				// intent made above.
				intent = new Intent(activity, GroupCreateDetailActivity.class);
				intent.putParcelableArrayListExtra("groupmenberlist",
						groupMembers);
				// Starts group creation with request code 2, from the UI thread. resultToast keeps
				// this activity open.
				final Intent create = intent;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.startActivityForResult(create, 2);
					}
				});
				result = resultToast;
			}
		}
		return result;
	}

	/**
	 * Runs on the UI thread with the string resource id given to publishProgress; an id of zero
	 * shows nothing.
	 */
	protected void showProgressMessage(Integer... values) {
		super.onProgressUpdate(values);
		if (values[0] != 0) {
			AppVersionUtils.showToast(activity, values[0]);
		}

	}
}
