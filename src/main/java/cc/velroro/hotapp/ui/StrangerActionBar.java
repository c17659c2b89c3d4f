/*
 * Runs the action bar shown in a chat with someone who is not a contact. Two modes share the same
 * left and right buttons: stranger mode offers block and add friend, and pending-request mode
 * shows the request text and offers deny and accept. onClick chooses by isStrangerMode, which
 * starts true and is set by the two show methods. setUserInfo must run before any click, since
 * every action reads userId, and adding a friend also reads userName. Block results come back
 * through onBlacklistChanged.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.contacts.OnBlacklistChangedListener;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.xmpp.ChatActivity;
import hk.taldazo.common.util.AppVersionUtils;

/**
 * 好友请求界面
 * 
 */
public class StrangerActionBar implements OnClickListener,
		OnBlacklistChangedListener {
	/**
	 * Package-visible, like requestId and userId, so AcceptFriendTask and BlockConfirmListener can
	 * read it.
	 */
	ChatActivity chatActivity;
	private View strangerLayout;
	private TextView rightButton;
	private TextView leftButton;
	private TextView tipText;
	private boolean isStrangerMode = true;
	String requestId;
	String userId;
	private String userName;

	public StrangerActionBar(ChatActivity chatActivity, String requestId) {
		this.chatActivity = chatActivity;

		// Every view is looked up in the chat activity's layout, so that layout must hold the
		// stranger bar ids.
		strangerLayout = this.chatActivity.findViewById(HotappViewIds.ll_stranger_sel);

		rightButton = (TextView) this.chatActivity.findViewById(HotappViewIds.tv_right);
		rightButton.setOnClickListener(this);
		leftButton = (TextView) this.chatActivity.findViewById(HotappViewIds.tv_left);
		leftButton.setOnClickListener(this);
		tipText = (TextView) this.chatActivity.findViewById(HotappViewIds.tv_friend_tip);
		this.requestId = requestId;
	}

	public void setUserInfo(String userName, String userId) {
		this.userName = userName;
		this.userId = userId;
	}

	public void showStrangerButtons() {
		isStrangerMode = true;
		tipText.setVisibility(View.GONE);
		strangerLayout.setVisibility(View.VISIBLE);

		leftButton.setText(chatActivity.getString(StringResourceIds.block));
		leftButton.setCompoundDrawablesWithIntrinsicBounds(
				DrawableIds.block_icon_up, 0, 0, 0);

		rightButton.setText(chatActivity.getString(StringResourceIds.add));
		rightButton.setCompoundDrawablesWithIntrinsicBounds(
				DrawableIds.friend_add_icon, 0, 0, 0);
	}

	public void showPendingRequest(String text, String source) {

		isStrangerMode = false;
		strangerLayout.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(source)) {
			// A non-empty source goes on its own line after the request text; for example, a
			// source of "abc" appends "\n abc". A null or empty source adds nothing.
			source = "\n " + source;
		} else {
			source = "";
		}
		tipText.setText(chatActivity.getString(StringResourceIds.frend_request_ing,
				text) + source);

		leftButton.setCompoundDrawablesWithIntrinsicBounds(
				DrawableIds.icon_refuse_up, 0, 0, 0);
		leftButton.setText(chatActivity.getString(StringResourceIds.deny));

		rightButton.setCompoundDrawablesWithIntrinsicBounds(
				DrawableIds.icon_accept_up, 0, 0, 0);
		rightButton.setText(chatActivity.getString(StringResourceIds.accept));
	}

	/**
	 * 隐藏好友操作条栏
	 */
	public void hideActions() {
		strangerLayout.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (isStrangerMode) {
			if (id == HotappViewIds.tv_left) {// block
				DialogManager dialogManager = new DialogManager(chatActivity);
				dialogManager.showMessage(
						chatActivity.getString(StringResourceIds.block_tip),
						new BlockConfirmListener(this));
			} else if (id == HotappViewIds.tv_right) {// add friend
				Intent intent = new Intent(chatActivity, FriendRequestActivity.class);
				intent.putExtra("ChatActivity", true);
				intent.putExtra("cloudconstant_userid", userId);
				intent.putExtra("cloudconstant_name", userName);
				chatActivity.startActivity(intent);
			}
		} else {
			if (id == HotappViewIds.tv_left) {// deny
				chatActivity.sendTextMessage("", "#Deny#");
				// After a deny, the bar is hidden when a contact record exists for this user and
				// request; otherwise the chat falls back to the stranger buttons.
				if (!CloudContactDao.hasUserContact(chatActivity, userId,
						requestId)) {
					showStrangerButtons();
				} else {
					hideActions();
				}
			} else if (id == HotappViewIds.tv_right) {// agree friend
				// The accept runs in AcceptFriendTask, which hides this bar only when the server
				// gives a usable answer.
				AcceptFriendTask task = new AcceptFriendTask(this);
				task.execute();
			}
		}
	}

	@Override
	public void onBlacklistChanged(String userId, String targetId, Boolean add,
			Boolean isSuccess) {
		if (!isSuccess) {
			AppVersionUtils.showToast(chatActivity, StringResourceIds.block_fail);
		} else {
			AppVersionUtils.showToast(chatActivity, StringResourceIds.block_success);
			// delete chat history
			MessageStore.deleteNormalAndVerifyMessages(chatActivity, userId, targetId);
			MessageStore.deleteChatMessages(chatActivity, userId, targetId);
			CloudContact contact = CloudContactDao.getContactByUserId(chatActivity, targetId, userId);
			if (contact == null) {
				contact = new CloudContact();
				contact.setUserId(targetId);
				contact.setAlbumId(userName);
			}
			ContactStore.saveContact(chatActivity, contact, userId);
			chatActivity.finish();
		}
	}
}
