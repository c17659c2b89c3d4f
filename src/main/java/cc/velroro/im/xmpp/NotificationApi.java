/*
 * Sends chat messages, read receipts and logout calls to a notification server over HTTP through
 * HttpExecutor, appending an action path to the caller's server base. The send methods flatten an
 * IXMPPMessage into form fields or, in security mode, into one JSON object sent as a byte array
 * under "param". Each request parses the returned text into an ApiResult and returns null when
 * HttpExecutor yields null. The send methods let malformed JSON escape as JSONException, while
 * markRead and logout catch any parsing failure and return null.
 */
package cc.velroro.im.xmpp;

import android.content.Context;
import android.text.TextUtils;

import hk.taldazo.common.net.HttpExecutor;
import hk.taldazo.common.tool.EncryptTool;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationApi {

	/**
	 * Uploads a message with its local file attached as a File object; listenerHolder is handed
	 * back to the listener with each progress report.
	 */
	public static ApiResult sendMessageWithFile(Context context, String server, Header[] headers, boolean isSecurity, IXMPPMessage message, ProgressListener listener, Object listenerHolder) throws JSONException {
		String url = server.concat("notification.do?action=send");
		Map<String, Object> params;
		// A null file path means no file entry is added and no progress reporting is set up.
		File file = message.getFilePath() != null ? new File(message.getFilePath()) : null;
		File videoImageFile = message.getVideoImageFile() != null ? new File(message.getVideoImageFile()) :  null;

		// LinkedHashMap keeps the fields in the order they are added when the map is iterated.
		params = new LinkedHashMap<String, Object>();
		// In security mode, the fields go into one JSON object instead of separate form fields.
		if (isSecurity) {
			JSONObject param = new JSONObject();
			param.put("receiver", message.getReceiver());
			param.put("sender", message.getSender());
			param.put("receiverName", message.getReceiverName());
			param.put("senderName", message.getSenderName());
			param.put("title", message.getTitle());
			// fileType and type must be set, because getCode is called on them with no null check.
			param.put("fileType", String.valueOf(message.getFileType().getCode()));
			param.put("type", String.valueOf(message.getType().getCode()));
			param.put("duration", String.valueOf(message.getDuration()));
			param.put("language", message.getLanguage());
			if (message.getMessageType() != null) {
				param.put("messageType", message.getMessageType());
			}
			// For media types this is the file path, otherwise the text content; empty or null
			// text is left out.
			String messageStr = message.getDisplayText();
			if (!TextUtils.isEmpty(messageStr)) {
				param.put("message", messageStr);
			}
			// The same array passed to EncryptTool.encrypt is then sent as the single "param"
			// field.
			byte[] bytes = param.toString().getBytes();
			EncryptTool.encrypt(bytes);
			params.put("param", bytes);
			if (message.getFileType() != MessageType.VIDEO) {
			}
		} else {
			params.put("receiver", message.getReceiver());
			params.put("sender", message.getSender());
			params.put("receiverName", message.getReceiverName());
			params.put("senderName", message.getSenderName());
			params.put("title", message.getTitle());
			params.put("fileType", String.valueOf(message.getFileType().getCode()));
			params.put("type", String.valueOf(message.getType().getCode()));
			params.put("duration", String.valueOf(message.getDuration()));
			params.put("language", message.getLanguage());
			if (message.getMessageType() != null) {
				params.put("messageType", message.getMessageType());
			}
			String messageStr = message.getDisplayText();
			if (!TextUtils.isEmpty(messageStr)) {
				params.put("message", messageStr);
			}
			if (message.getFileType() != MessageType.VIDEO) {
			}
		}
		if (file != null) {
			params.put("file", file);
		}
		String json;
		// Progress is reported only when both a listener and a file exist; ProgressAdapter
		// forwards each report along with listenerHolder.
		if (listener != null && file != null) {
			json = HttpExecutor.execute(url, headers, params, new ProgressAdapter(listenerHolder,listener));
		} else {
			json = HttpExecutor.execute(url, headers, params, null);
		}
		ApiResult result;
		// A null response yields null; malformed JSON throws JSONException to the caller.
		if (json != null) {
			JSONObject root = new JSONObject(json);
			result = new ApiResult(root);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Sends a message without uploading anything; when non-empty, the file and original-file paths
	 * travel as plain strings under "file" and "originalfile".
	 */
	public static ApiResult sendMessage(Context context, String server, Header[] headers, boolean isSecurity, IXMPPMessage message) throws JSONException {
		String url = server.concat("notification.do?action=send");
		Map<String, Object> params;

		params = new LinkedHashMap<String, Object>();
		if (isSecurity) {
			JSONObject param = new JSONObject();
			param.put("receiver", message.getReceiver());
			param.put("sender", message.getSender());
			param.put("receiverName", message.getReceiverName());
			param.put("senderName", message.getSenderName());
			param.put("title", message.getTitle());
			param.put("fileType", String.valueOf(message.getFileType().getCode()));
			param.put("type", String.valueOf(message.getType().getCode()));
			param.put("duration", String.valueOf(message.getDuration()));
			param.put("language", message.getLanguage());
			if (!TextUtils.isEmpty(message.getFilePath())) {
				param.put("file", message.getFilePath());
			}
			if (!TextUtils.isEmpty(message.getOriginalFilePath())) {
				param.put("originalfile", message.getOriginalFilePath());
			}
			if (message.getMessageType() != null) {
				param.put("messageType", message.getMessageType());
			}
			String messageStr = message.getDisplayText();
			if (!TextUtils.isEmpty(messageStr)) {
				param.put("message", messageStr);
			}
			byte[] bytes = param.toString().getBytes();
			EncryptTool.encrypt(bytes);
			params.put("param", bytes);
		} else {
			params.put("receiver", message.getReceiver());
			params.put("sender", message.getSender());
			params.put("receiverName", message.getReceiverName());
			params.put("senderName", message.getSenderName());
			params.put("title", message.getTitle());
			params.put("fileType", String.valueOf(message.getFileType().getCode()));
			params.put("type", String.valueOf(message.getType().getCode()));
			params.put("duration", String.valueOf(message.getDuration()));
			params.put("language", message.getLanguage());
			if (!TextUtils.isEmpty(message.getFilePath())) {
				params.put("file", message.getFilePath());
			}
			if (!TextUtils.isEmpty(message.getOriginalFilePath())) {
				params.put("originalfile", message.getOriginalFilePath());
			}
			if (message.getMessageType() != null) {
				params.put("messageType", message.getMessageType());
			}
			String messageStr = message.getDisplayText();
			if (!TextUtils.isEmpty(messageStr)) {
				params.put("message", messageStr);
			}
			if (message.getFileType() != MessageType.VIDEO) {
			}
		}
		String json;
		// No progress listener is used because nothing is uploaded.
		json = HttpExecutor.execute(url, headers, params, null);
		ApiResult result;
		if (json != null) {
			JSONObject root = new JSONObject(json);
			result = new ApiResult(root);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Marks one or more server message ids as read; receiveType is sent as its numeric code, so
	 * PUSH goes as "3".
	 */
	public static ApiResult markRead(Context context, String server, Header[] headers, String messageId, ReceiveType receiveType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", messageId);
		params.put("receiveType", String.valueOf(receiveType.getCode()));
		String json = HttpExecutor.execute(server.concat("notification.do?action=read"), headers, params, null);
		if (json != null) {
			// Any parsing failure, including a reply that lacks returnCode, is printed and turned
			// into a null result.
			try {
				JSONObject root = new JSONObject(json);
				return new ApiResult(root);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null without making a request when the list is null or empty.
	 */
	public static ApiResult markListRead(Context context, String server, Header[] headers, List<IXMPPMessage> messages, ReceiveType receiveType) {
		if (messages == null || messages.size() == 0) {
			return null;
		}

		StringBuilder messageIds = new StringBuilder();
		// Joins the server ids with commas, so ids "a" and "b" become "a,b", and sends them in a
		// single markRead call.
		for (IXMPPMessage msg : messages) {
			if (messageIds.length() > 0) {
				messageIds.append(",");
			}
			messageIds.append(msg.getServerMessageId());
		}
		return markRead(context, server, headers, messageIds.toString(), receiveType);
	}

	/**
	 * Ends the session for an account and device at the server's session endpoint.
	 */
	public static ApiResult logout(Context context, String server, Header[] headers, String deviceId, String jid) {
		String url = server.concat("session.do?action=loginOut");
		ApiResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", jid);
		params.put("deviceid", deviceId);
		String json = HttpExecutor.execute(url, headers, params, null);
		if (json != null) {
			try {
				JSONObject root = new JSONObject(json);
				return new ApiResult(root);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
		// Still null here when there was no response or parsing failed.
		return result;
	}
}
