/*
 * Turns server payloads into incoming IXMPPMessage objects. buildMessage maps one string map, such
 * as an item of a NotificationExtension, field by field through applyField and keeps unknown keys
 * as extras. buildMessageList repeats that for each counted item. fillMessageFromJson fills an
 * existing message from a JSONObject whose key spellings partly differ, such as originalFile
 * against originalfile.
 */
package cc.velroro.im.core;

import android.text.TextUtils;

import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageParser {

	static IXMPPMessage buildMessage(Map props) {
		IXMPPMessage result;
		Date dateNow;

		// One Date serves as the message's own date and as the server date fallback when no usable
		// createTimestamp arrived.
		dateNow = new Date();
		result = new IXMPPMessage(Orientation.IN, dateNow);
		for (Object k : props.keySet()) {
			String key = (String) k;
			String value = (String) props.get(key);
			if (!applyField(key, value, result))
				result.putExtra(key, value);
		}
		if (result.getServerDate() == null)
			result.setServerDate(dateNow);
		return result;
	}

	static ArrayList buildMessageList(NotificationExtension vChat) {
		ArrayList msgs;
		// The list follows getCount(), not the size of getItems(), so the items must hold at least
		// that many entries.
		int count = vChat.getCount();
		msgs = new ArrayList(count);
		for (int index = 0; index < count; index++) {
			msgs.add(buildMessage((Map) vChat.getItems().get(index)));
		}
		return msgs;
	}

	/**
	 * Returns false only for keys it does not recognise, which buildMessage then stores as extras.
	 */
	static boolean applyField(String key, String value, IXMPPMessage result) {
		boolean ret = true;
		if ("id".equals(key)) {
			result.setServerMessageId(value);
		} else if ("title".equals(key)) {
			result.setTitle(value);
		} else if ("message".equals(key)) {
			result.setContent(value);
		} else if ("sender".equals(key)) {
			result.setSender(value);
		} else if ("receiver".equals(key)) {
			result.setReceiver(value);
		} else if ("senderName".equals(key)) {
			result.setSenderName(value);
		} else if ("receiverName".equals(key)) {
			result.setReceiverName(value);
		} else if ("file".equals(key)) {
			result.setFilePath(value);
		} else if ("originalfile".equals(key)) {
			result.setOriginalFilePath(value);
		} else if ("createTimestamp".equals(key)) {
			// Empty text or the literal null, in any letter case, leaves the server date to
			// buildMessage's fallback.
			if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value))
				result.setServerDate(new Date(Long.parseLong(value)));
		} else if ("type".equals(key)) {
			// type is parsed without a check, so empty or non-numeric text throws
			// NumberFormatException.
			result.setType(MessageCategory.fromCode(Integer.parseInt(value)));
		} else if ("messageType".equals(key)) {
			result.setMessageType(value);
		} else if ("fileType".equals(key)) {
			// An empty fileType becomes MessageType.MESSAGE, unlike an empty duration below, which
			// is left unset.
			if (!TextUtils.isEmpty(value))
				result.setFileType(MessageType.fromCode(Integer.parseInt(value)));
			else
				result.setFileType(MessageType.MESSAGE);
		} else if ("groupid".equals(key)) {
			result.setGroupId(value);
		} else if ("duration".equals(key)) {
			if (!TextUtils.isEmpty(value))
				result.setDuration(Integer.parseInt(value));
		} else if ("videopic".equals(key)) {
			result.setVideoImageFile(value);
		} else
			ret = false;
		return ret;
	}

	public static void fillMessageFromJson(IXMPPMessage result, JSONObject jobj)
			throws JSONException {
		String sender;
		String receiver;
		long ts;
		String temp;

		// sender and receiver are required: getString throws JSONException when either is missing.
		sender = jobj.getString("sender");
		receiver = jobj.getString("receiver");
		// When both spellings exist, messageid is preferred over id, and createtimestamp over
		// createTimestamp.
		if (jobj.has("messageid"))
			result.setServerMessageId(jobj.getString("messageid"));
		else
			result.setServerMessageId(jobj.optString("id"));
		result.setSender(sender);
		result.setReceiver(receiver);
		result.setSenderName(jobj.optString("senderName"));
		result.setReceiverName(jobj.optString("receiverName"));

		if (jobj.has("createtimestamp"))
			ts = jobj.optLong("createtimestamp");
		else
			ts = jobj.optLong("createTimestamp");
		// A timestamp of zero or below, including a missing key, leaves the server date unset.
		if (ts > 0)
			result.setServerDate(new Date(ts));
		temp = jobj.optString("duration");
		if (!TextUtils.isEmpty(temp) && !temp.equals("null"))
			result.setDuration(Integer.parseInt(temp));

		result.setContent(jobj.optString("message"));

		temp = jobj.optString("type");
		// isDigitsOnly rejects signs, so a type of -1 is skipped and a fileType of -1 falls back
		// to MESSAGE.
		if (!TextUtils.isEmpty(temp) && TextUtils.isDigitsOnly(temp))
			result.setType(MessageCategory.fromCode(Integer.parseInt(temp)));

		result.setMessageType(jobj.optString("messageType"));

		result.setTitle(jobj.optString("title"));

		result.setFilePath(jobj.optString("file"));
		result.setOriginalFilePath(jobj.optString("originalFile"));

		temp = jobj.optString("fileType");
		if (!TextUtils.isEmpty(temp) && TextUtils.isDigitsOnly(temp))
			result.setFileType(MessageType.fromCode(Integer.parseInt(temp)));
		else
			result.setFileType(MessageType.MESSAGE);

		temp = jobj.optString("groupid");
		if (!TextUtils.isEmpty(temp) && !temp.equals("null"))
			result.setGroupId(temp);
		temp = jobj.optString("videopic");
		if (!TextUtils.isEmpty(temp) && !temp.equals("null"))
			result.setVideoImageFile(temp);
	}

}
