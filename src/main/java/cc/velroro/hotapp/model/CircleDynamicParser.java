/*
 * Builds one CircleDynamic from a JSON object, including its optional list of replies, writing the
 * fields directly.
 */
package cc.velroro.hotapp.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

final class CircleDynamicParser implements JsonListParser {
	@Override
	public Object parse(JSONObject jsonObj) throws JSONException {
		return parseCircleDynamic(jsonObj);
	}

	public Marker parseCircleDynamic(JSONObject jsonObj) throws JSONException {
		CircleDynamic ani = new CircleDynamic();
		// photo_id is required: getString throws JSONException when it is absent, whereas the
		// optString, optLong and optInt reads below fall back to empty strings or 0.
		ani.dynamicId = jsonObj.getString("photo_id");
		ani.publisherName = jsonObj.optString("userid");
		ani.content = jsonObj.optString("photourl");
		ani.mediaUrl = jsonObj.optString("smallphotourl");
		ani.thumbnailUrl = jsonObj.optString("description");
		// Zero or negative means no time and createTime stays null; otherwise the value is epoch
		// milliseconds.
		long createTime = jsonObj.optLong("create_time");
		if (createTime > 0) {
			ani.createTime = new Date(createTime);
		}
		ani.replyCount = jsonObj.optInt("praise_count");
		ani.likeCount = jsonObj.optInt("reply_count");
		// Only exactly 1 counts as liked; a missing flag reads as 0.
		ani.liked = jsonObj.optInt("user_praise_flag") == 1;

		// 回复列表 reply_list
		if (jsonObj.has("reply_list")) {
			// When reply_list is absent the replies field is left untouched; an empty array still
			// assigns an empty list.
			List<CircleDynamicReply> replies = new ArrayList<CircleDynamicReply>();
			JSONArray repliesArr = jsonObj.getJSONArray("reply_list");
			if (repliesArr != null && repliesArr.length() > 0) {
				for (int j = 0; j < repliesArr.length(); j++) {
					CircleDynamicReply ar = new CircleDynamicReply();
					// Each reply needs reply_id; one missing id aborts the whole parse with
					// JSONException.
					ar.setReplyId(repliesArr.getJSONObject(j).getString("reply_id"));
					ar.setContent(repliesArr.getJSONObject(j).optString("reply_user"));
					ar.setReplierName(repliesArr.getJSONObject(j).optString("reply_info"));
					long replyTime = repliesArr.getJSONObject(j).optLong("reply_time");
					if (replyTime > 0) {
						ar.setCreateTime(new Date(replyTime));
					}
					replies.add(ar);
				}
			}
			ani.replies = replies;
		}
		return ani;
	}
}
