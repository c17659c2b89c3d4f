/*
 * Builds one CircleInfo from a circle's JSON, but only when its male and female counts sum above
 * zero; otherwise it returns null, so callers must handle a null result. Identity, name, icon,
 * role and the two counts are read first, and the rest of the profile, labels, type, location and
 * member previews are filled only for non-empty circles. Labels come from both system label
 * objects and a ## separated custom string, and they get their colors from one shuffled palette.
 */
package cc.velroro.hotapp.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cc.velroro.hotapp.util.AvatarColors;
import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

final class CircleInfoParser implements JsonListParser {
	@Override
	public Object parse(JSONObject jsonObj) throws JSONException {
		return parseCircleInfo(jsonObj);
	}

	public Marker parseCircleInfo(JSONObject jsonObj) throws JSONException {
		CircleInfo result = null;

		CircleInfo item = new CircleInfo();
		// circle_id and circle_name are required; their absence throws JSONException before
		// anything else is decided.
		item.setGroupId(jsonObj.getString("circle_id"));
		item.setName(jsonObj.getString("circle_name"));
		if (jsonObj.has("website")) {
			item.setIconUrl(jsonObj.getString("website"));
		}
		if (jsonObj.has("maxcount_flag")) {
			item.setRole(jsonObj.getInt("maxcount_flag"));
		}

		// Score holds the female count and rank the male count; the _sum keys take priority over
		// the _count keys, and a missing pair reads as 0.
		if (jsonObj.has("female_sum")) {
			item.setScore(jsonObj.optInt("female_sum"));
		} else {
			item.setScore(jsonObj.optInt("female_count"));
		}

		if (jsonObj.has("male_sum")) {
			item.setRank(jsonObj.optInt("male_sum"));
		} else {
			item.setRank(jsonObj.optInt("male_count"));
		}

		if (item.getRank() + item.getScore() <= 0) { // Hide empty circle
														// (which don't
														// contains
			// anyone)
		} else {
			if (jsonObj.has("smalliconurl")) { // 小头像
				item.setPortraitThumbnailUrl(jsonObj.getString("smalliconurl"));
			}

			// Read after smalliconurl, so circle_small_icon wins when both exist; the same holds
			// for circle_icon_url over iconurl.
			if (jsonObj.has("circle_small_icon")) { // 小头像
				item.setPortraitThumbnailUrl(jsonObj.getString("circle_small_icon"));
			}

			if (jsonObj.has("iconurl")) { // 大头像
				item.setPortraitUrl(jsonObj.getString("iconurl"));
			}

			if (jsonObj.has("circle_icon_url")) { // 大头像
				item.setPortraitUrl(jsonObj.getString("circle_icon_url"));
			}

			if (jsonObj.has("dynamic_flag")) {
				item.setStatus(jsonObj.getInt("dynamic_flag"));
			}
			item.setLocationVisible(jsonObj.optInt("location_visible"));
			item.setMemberVisible(jsonObj.optInt("member_visible"));
			if (jsonObj.has("user_name")) {
				item.setOwnerId(jsonObj.getString("user_name"));
			} else {
				// Stored as an empty string rather than null when user_name is missing.
				item.setOwnerId("");
			}

			if (jsonObj.has("userid")) {
				item.setFounderId(jsonObj.getString("userid"));
			}

			List<CircleLabel> newlabels = new ArrayList<CircleLabel>();
			if (jsonObj.has("sys_lable")) { // 系统标签
				JSONArray labelsArr = jsonObj.getJSONArray("sys_lable");
				for (int j = 0; j < labelsArr.length(); j++) {
					CircleLabel label = new CircleLabel();
					// Each system label needs both id and name, and every label is tied to this
					// circle's id.
					label.setLabelId(labelsArr.getJSONObject(j).getString("id"));
					label.setLabelName(labelsArr.getJSONObject(j).getString("name"));
					label.setCircleId(item.getGroupId());
					newlabels.add(label);
				}
			}

			// 自定义标签
			String str = jsonObj.optString("user_lable");
			if (!TextUtils.isEmpty(str)) {
				// Example: "run##swim" yields two labels, run and swim; a value without ## yields
				// one label holding the whole string.
				if (str.contains("##")) {
					for (String s : str.split("##")) {
						CircleLabel label = new CircleLabel(item.getGroupId(), s, "");
						newlabels.add(label);
					}
				} else {
					CircleLabel label = new CircleLabel(item.getGroupId(), str, "");
					newlabels.add(label);
				}
			}

			// Colors are assigned after both label sources are merged, so system and custom labels
			// draw from one shuffled palette.
			CircleLabel.assignColorIds(newlabels, AvatarColors.shuffledColors());
			item.setLabels(newlabels);

			if (jsonObj.has("distance")) {
				item.setDescription(jsonObj.getString("distance"));
			}

			if (jsonObj.has("circle_level")) {
				item.setOwnerName(jsonObj.getString("circle_level"));
			}
			if (jsonObj.has("level_id")) {
				// A non-numeric level_id throws NumberFormatException, which is not a
				// JSONException, out of the method.
				item.setSortOrder(Integer.parseInt(jsonObj.getString("level_id")));
			}

			if (jsonObj.has("type_id")) {
				CircleType ct = new CircleType();
				ct.setCircleId(item.getGroupId());
				ct.setTypeId(jsonObj.optString("type_id"));
				ct.setTypeName(jsonObj.optString("type"));
				item.setType(ct);
			}

			item.setAddress(jsonObj.optString("location_name"));
			// Overwrites the founder id set above using optString, so a missing userid ends up as
			// an empty string.
			item.setFounderId(jsonObj.optString("userid"));
			item.setTagline(jsonObj.optString("description"));

			item.setAllowAddMember(jsonObj.optInt("invite_permit"));
			// Likewise overwrites the status read from dynamic_flag above, giving 0 when the key
			// is missing.
			item.setStatus(jsonObj.optInt("dynamic_flag"));
			item.setState(jsonObj.optInt("photo_permit")); // 发动态权限

			// 群签名经纬度
			item.setLatitude(jsonObj.optDouble("latitude"));
			// optDouble yields NaN for a missing or non-numeric key, both here and for the
			// latitude above.
			item.setLongitude(jsonObj.optDouble("longitude"));

			if (jsonObj.has("album_id")) {
				item.setAnnouncement(jsonObj.getString("album_id"));
			}
			if (jsonObj.has("album_update_time")) {
				// optLong gives 0 if the value is present but not numeric.
				item.setCreateTime(jsonObj.optLong("album_update_time"));
			}

			// 群动态成员头像列表
			if (jsonObj.has("member")) {
				List<GroupMember> members = new ArrayList<GroupMember>();
				JSONArray membersArr = jsonObj.getJSONArray("member");
				for (int j = 0; j < membersArr.length(); j++) {
					GroupMember gm = new GroupMember();
					// Every member entry needs all five keys; any missing one fails the whole
					// circle parse.
					gm.setMemberId(membersArr.getJSONObject(j).getString("id"));
					gm.setMemberName(membersArr.getJSONObject(j).getString("name"));
					gm.setPortraitThumbnailUrl(membersArr.getJSONObject(j).getString("smalliconurl"));
					gm.setPortraitUrl(membersArr.getJSONObject(j).getString("iconurl"));
					gm.setGender(membersArr.getJSONObject(j).getString("gender"));

					members.add(gm);
				}
				item.setMembers(members);
			}
			// Reached only for non-empty circles; otherwise result stays null.
			result = item;
		}
		return result;
	}
}
