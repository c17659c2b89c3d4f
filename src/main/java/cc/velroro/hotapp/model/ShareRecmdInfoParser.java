/*
 * Maps one JSON object onto a new ShareRecmdInfo and treats every key as optional. Each key that
 * is present is copied with getString, and each absent one becomes an empty string, so a missing
 * key never makes the parse fail.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareRecmdInfoParser implements JsonListParser {

	public Object parseObject(JSONObject json) throws JSONException {
		return parse(json);
	}

	public Marker parse(JSONObject json) throws JSONException {
		ShareRecmdInfo shareRecmdInfo = new ShareRecmdInfo();
		// Checking has before getString keeps an absent key from throwing JSONException; for
		// example, a reply without invite_user_count gives "".
		shareRecmdInfo
				.setInviteUserCount(json.has("invite_user_count") ? json
						.getString("invite_user_count") : "");
		shareRecmdInfo.setFriendRank(json.has("friend_rank") ? json
				.getString("friend_rank") : "");
		shareRecmdInfo.setUserGlobalRank(json.has("user_global_rank") ? json
				.getString("user_global_rank") : "");
		shareRecmdInfo.setInvitePointDesc(json.has("invite_point_desc") ? json
				.getString("invite_point_desc") : "");
		shareRecmdInfo
				.setActivitiesIntroduce(json.has("activities_introduce") ? json
						.getString("activities_introduce") : "");
		shareRecmdInfo
				.setInviteFriendInfo(json.has("invite_friend_info") ? json
						.getString("invite_friend_info") : "");
		shareRecmdInfo.setRankingList(json.has("ranking_list") ? json
				.getString("ranking_list") : "");
		shareRecmdInfo.setInviteUrl(json.has("invite_url") ? json
				.getString("invite_url") : "");

		// The monthly rank arrives under user_china_month_rank.
		shareRecmdInfo.setMonthRank(json.has("user_china_month_rank") ? json
				.getString("user_china_month_rank") : "");

		shareRecmdInfo.setActivitiesText(json.has("activities_text") ? json
				.getString("activities_text") : "");
		// A new object is returned for each call; the parser keeps nothing between calls.
		return shareRecmdInfo;
	}

}
