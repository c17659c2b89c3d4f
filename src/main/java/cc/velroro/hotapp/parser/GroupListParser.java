/*
 * Converts a group_list reply into a List of ServerGroupData, one per group in reply order, each
 * with its GroupInfo and GroupMember list. Unlike GroupInfoParser, it does not read result or
 * text. A missing group_list throws JSONException, and an empty one yields an empty list.
 */
package cc.velroro.hotapp.parser;

import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.ServerGroupData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListParser extends ResponseParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseGroupList(response);
	}

	public List parseGroupList(String data) throws JSONException {
		// 解析json字符串成JsonObject
		JSONObject jsonObject = new JSONObject(data);
		JSONArray groupArray = jsonObject.getJSONArray("group_list");
		List<ServerGroupData> groupLists = new ArrayList<ServerGroupData>();
		for (int i = 0; i < groupArray.length(); i++) {
			ServerGroupData group = new ServerGroupData();
			JSONObject groupObject = (JSONObject) groupArray.get(i);
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setGroupId(groupObject.getString("group_id"));
			groupInfo.setName(groupObject.getString("group_name"));
			// group_type defaults to public when absent, while group_id, group_name, update_time,
			// userid, grant and member are required.
			if (groupObject.has("group_type")) {
				groupInfo.setGroupType(groupObject.getString("group_type"));
			} else {
				groupInfo.setGroupType("public");
			}
			groupInfo.setUpdateTime(groupObject.getString("update_time"));
			groupInfo.setFounderId(groupObject.getString("userid"));
			// The notification flag is set only when present; otherwise GroupInfo keeps its own
			// default.
			if (groupObject.has("notification_flag")) {
				groupInfo.setMessageNotify(groupObject.getInt("notification_flag"));
			}
			// grant becomes 1 when true and 0 when false.
			if (groupObject.getBoolean("grant")) {
				groupInfo.setAllowAddMember(1);
			} else {
				groupInfo.setAllowAddMember(0);
			}
			if (groupObject.has("iconurl")) {
				groupInfo.setPortraitUrl(groupObject.getString("iconurl"));
			} else {
				groupInfo.setPortraitUrl("");
			}
			if (groupObject.has("smalliconurl")) {
				groupInfo.setPortraitThumbnailUrl(groupObject
						.getString("smalliconurl"));
			} else {
				groupInfo.setPortraitThumbnailUrl("");
			}
			group.setGroupInfo(groupInfo);
			JSONArray memberArray = groupObject.getJSONArray("member");
			List<GroupMember> groupMemberlist = new ArrayList<GroupMember>();
			for (int j = 0; j < memberArray.length(); j++) {
				GroupMember gmb = new GroupMember();
				// Each member must be a JSON object, or the cast throws ClassCastException.
				JSONObject memberObject = (JSONObject) memberArray.get(j);
				// id and phone stay unset when missing; name and both icon URLs default to empty
				// strings.
				if (memberObject.has("id")) {
					String memberId = memberObject.getString("id");
					gmb.setMemberId(memberId);
				}
				if (memberObject.has("phone")) {
					gmb.setMemberNumber(memberObject.getString("phone"));
				}
				if (memberObject.has("name")) {
					gmb.setMemberName(memberObject.getString("name"));
				} else {
					gmb.setMemberName("");
				}
				if (memberObject.has("iconurl")) {
					gmb.setPortraitUrl(memberObject.getString("iconurl"));
				} else {
					gmb.setPortraitUrl("");
				}
				if (memberObject.has("smalliconurl")) {
					gmb.setPortraitThumbnailUrl(memberObject
							.getString("smalliconurl"));
				} else {
					gmb.setPortraitThumbnailUrl("");
				}
				// isccuser is optional here, and a member without it keeps whatever flag
				// GroupMember starts with.
				if (memberObject.has("isccuser")) {
					if (memberObject.getBoolean("isccuser")) {
						gmb.setTaldazoUserFlag(1);
					} else {
						gmb.setTaldazoUserFlag(0);
					}
				}

				groupMemberlist.add(gmb);
			}
			group.setMemberList(groupMemberlist);
			groupLists.add(group);
		}
		return groupLists;
	}
}
