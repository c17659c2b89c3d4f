/*
 * Turns XG push text messages into start commands for HotAppCoreService. The payload is parsed as
 * JSON. Type "10" forwards a call ID, and any other message becomes an incoming IXMPPMessage that
 * is forwarded only when its receiver matches the stored account. Both forwarding paths stop when
 * no current user is stored, and the other SDK callbacks do nothing.
 */
package cc.velroro.hotapp.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.im.core.MessageParser;
import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.Orientation;
import hk.taldazo.common.log.Logger;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushIMMessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context,
			XGPushTextMessage message) {
		Logger.info("XGPushIMMessageReceiver", "onTextMessage#message="
				+ message);
		if (context == null || message == null) {
			return;
		}
		// Custom content is preferred, and plain content is used only when it is null, so an empty
		// custom string is kept and rejected below.
		String content = message.getCustomContent();
		if (content == null) {
			content = message.getContent();
		}
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			// getString throws JSONException for a missing key, so a payload lacking messageid,
			// sender, receiver or type ends in the catch, even for a call message.
			String id = json.getString("messageid");
			String sender = json.getString("sender");
			String receiver = json.getString("receiver");
			String type = json.getString("type");
			if (type != null && "10".equals(type)) {
				// For example, type "10" with CID "abc" sends "cid=abc", and no message is built.
				sendCallId(context, "cid="
						+ json.getString("CID"));
				return;
			}
			if (id != null && sender != null && receiver != null) {
				IXMPPMessage imMessage = new IXMPPMessage(
						Orientation.IN, new Date());
				MessageParser.fillMessageFromJson(imMessage, json);
				String account = UserSession
						.getUserAccount(new SharedPrefsConfigStore(context));
				// The receiver checked is the one the parser stored; the message is dropped when
				// no account is stored or it names another account.
				if (TextUtils.isEmpty(account) || !account.equals(imMessage.getReceiver())) {
					return;
				}
				sendMessage(context, imMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * Starts the service with the COMMAND_SENDCALLID command and the call ID under
	 * cloudconstant_callid; nothing is sent without a stored user.
	 */
	protected void sendCallId(
			Context context, String cid) {
		SharedPrefsConfigStore configStore = new SharedPrefsConfigStore(context);
		if (!UserSession.hasCurrentUser(configStore)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, HotAppCoreService.class);
		Bundle bundle = new Bundle();
		bundle.putString("cloudconstant_callid", cid);
		bundle.putString("COMMAND",
				"COMMAND_SENDCALLID");
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * Passes the parsed message to the service as a Parcelable under cloudconstant_data, again
	 * only when a current user is stored.
	 */
	protected void sendMessage(
			Context context, IXMPPMessage message) {
		Logger.verbose("XGPushIMMessageReceiver", "Received XG Push Message");
		SharedPrefsConfigStore configStore = new SharedPrefsConfigStore(context);
		if (!UserSession.hasCurrentUser(configStore)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, HotAppCoreService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("cloudconstant_data", message);
		intent.putExtras(bundle);
		context.startService(intent);
	}

}
