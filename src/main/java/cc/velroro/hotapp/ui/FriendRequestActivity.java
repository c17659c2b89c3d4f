/*
 * Sends a friend request to the user whose id and name arrive in the intent extras. The typed note
 * is wrapped in an outgoing XMPP message marked as a verification and handed to
 * SendFriendRequestTask. A clear button appears only while the input holds text.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.xmpp.SendStatus;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Date;

public class FriendRequestActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private EditText inputText;
	private Button clearButton;
	private String userId;
	String userName;
	private ConfigStore settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_friend_request);
		settings = new SharedPrefsConfigStore(this);
		// getExtras() must not be null here, so callers have to start this screen with both extras
		// set.
		userId = getIntent().getExtras().getString("cloudconstant_userid");
		userName = getIntent().getExtras().getString("cloudconstant_name");
		initViews();
	}
	protected void initViews() {
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		findViewById(HotappViewIds.tv_send).setOnClickListener(this);
		inputText = (EditText) findViewById(HotappViewIds.et_text);
		inputText.addTextChangedListener(this);
		clearButton = (Button) findViewById(HotappViewIds.bt_clear);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == HotappViewIds.tv_send){
			String message = inputText.getText().toString();
			sendRequest(message);
		} else if(id == HotappViewIds.btn_back){
			finish();
		} else if(id == HotappViewIds.bt_clear){
			// Clearing the text triggers afterTextChanged, which hides the clear button again.
			inputText.setText("");
		} 
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including programmatic ones, so the clear button always matches
		// whether the field is empty.
		if(s.toString().equals("")){
			clearButton.setVisibility(View.GONE);
		} else{
			clearButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void sendRequest(String content) {
		// With no network a toast is shown and nothing is queued.
		if (!AppVersionUtils.isNetworkAvailable(this)) {
			AppVersionUtils.showToast(this, StringResourceIds.load_webpage_fail);
			return;
		}
		// Without a logged-in user the request is silently dropped.
		User sender = UserSession.getCurrentUser(settings);
		
		if(sender != null){
			Date sendTime = new Date();
			XMPPMessageWapper wapper = new XMPPMessageWapper(Orientation.OUT, sendTime);
			wapper.getXmppMessage().setDate(sendTime);
			// The #Request# prefix comes before the typed text; an empty note sends just the
			// prefix.
			wapper.getXmppMessage().setContent("#Request#" + content);
			wapper.getXmppMessage().setFileType(MessageType.MESSAGE);
			wapper.getXmppMessage().setTitle("");
			wapper.getXmppMessage().setSender(sender.getUserid());
			wapper.getXmppMessage().setSenderName(sender.getName());
			wapper.getXmppMessage().setReceiver(userId);
			wapper.getXmppMessage().setFilePath(null);
			// Marked as a verification message with SENDING status before the task runs, so the
			// wrapper starts in the in-progress state.
			wapper.getXmppMessage().setType(MessageCategory.VERIFY);
			wapper.setSendStatus(SendStatus.SENDING);
			
			//发送添加好友请求
			new SendFriendRequestTask(this, wapper, settings).execute();
		}
	}

}
