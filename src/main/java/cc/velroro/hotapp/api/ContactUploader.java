/*
 * Uploads a map of local contacts to the auth host's contact upload endpoint on the calling thread
 * and returns the server's RequestResult. Each map key is sent as the contact's number, with the
 * mapped CloudContact's username as its name. The reply is handed to the helper with
 * CloudContact.PARSER and the key "friend_list". Any exception, including a map value that is not
 * a CloudContact, makes the method return null.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.bean.CloudContact;

import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper of uploading local contacts to server.
 */
public class ContactUploader {

	public static RequestResult uploadContacts(Context context, String userId,
			String sessionToken, Map contacts, boolean isPartial) {
		try {
			String url = HttpUtils.buildAuthUrl(context,
					"/Auth/contact/uploadv2.do");
			JSONObject json = new JSONObject();
			json.put("telnumber", sessionToken);
			if (!TextUtils.isEmpty(userId)) {
				json.put("userid", userId);
			}

			// A partial upload is marked by adding "inform": "yes" to the body.
			if (isPartial) {
				json.put("inform", "yes");
			}

			JSONArray array = new JSONArray();

			// An empty map still sends an empty contact_list array.
			for (Iterator iterator = contacts.keySet().iterator(); iterator
					.hasNext();) {
				String contactId = (String) iterator.next();
				JSONObject item = new JSONObject();
				item.put("number", contactId);
				item.put("name", ((CloudContact) contacts.get(contactId))
						.getUsername());
				array.put(item);
			}

			json.put("contact_list", array);

			RequestResult result = null;
			Request request = new Request(url);
			request.setJsonBody(json);

			result = HttpRequestHelper.executeRequestWithKeyDirect(context,
					request, CloudContact.PARSER, "friend_list");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
