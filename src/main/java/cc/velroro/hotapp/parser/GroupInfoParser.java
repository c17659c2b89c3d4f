/*
 * Reads a group reply into a ConfGroupAddResult: result and text always, update_time when present.
 * When group_data exists, it also builds a ServerGroupData holding the GroupInfo and its member
 * list. A missing required field throws JSONException out of parse instead of yielding a partial
 * result.
 */
package cc.velroro.hotapp.parser;

import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.ConfGroupAddResult;
import cc.velroro.hotapp.model.ServerGroupData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoParser extends ResponseParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseGroupInfo(response);
	}
	public ConfGroupAddResult parseGroupInfo(String data) throws JSONException {
		// 解析json字符串成JsonObject
		JSONObject usersObject = new JSONObject(data);
		// 返回结果
		ConfGroupAddResult result = new ConfGroupAddResult();
		String Str_result = usersObject.getString("result");// 取值result
		result.setResult(Str_result);
		// text is required here, so a reply without it throws even when result is present.
		String text = usersObject.getString("text");// 取值text
		result.setText(text);
		if (usersObject.has("update_time")) {
			String updateTime = usersObject.getString("update_time");// 取值update_time
			result.setUpdateTime(updateTime);
		}
		if(usersObject.has("group_data")){
			ServerGroupData serverGroupData = new ServerGroupData();
			// group_data is fetched as a string and parsed again, which works whether the reply
			// nests an object or sends its JSON as text.
			JSONObject groupObject = new JSONObject(usersObject.getString("group_data"));
			GroupInfo groupInfo = new GroupInfo();
			// group_id, group_name, group_type, update_time, userid, grant and member are all
			// required; the optional icon URLs fall back to empty strings.
			groupInfo.setGroupId(groupObject.getString("group_id"));
			groupInfo.setName(groupObject.getString("group_name"));
			groupInfo.setGroupType(groupObject.getString("group_type"));
			groupInfo.setUpdateTime(groupObject.getString("update_time"));
			groupInfo.setFounderId(groupObject.getString("userid"));
			if (groupObject.has("iconurl")) {
				groupInfo.setPortraitUrl(groupObject.getString("iconurl"));
			} else {
				groupInfo.setPortraitUrl("");
			}
			if (groupObject.has("smalliconurl")) {
				groupInfo.setPortraitThumbnailUrl(groupObject.getString("smalliconurl"));
			} else {
				groupInfo.setPortraitThumbnailUrl("");
			}
			// The boolean grant becomes the integer 1 or 0 that setAllowAddMember takes.
			if (groupObject.getBoolean("grant")) {
				groupInfo.setAllowAddMember(1);
			} else {
				groupInfo.setAllowAddMember(0);
			}
			serverGroupData.setGroupInfo(groupInfo);
			
			JSONArray memberArray = groupObject.getJSONArray("member");
			List<GroupMember> groupMemberlist = new ArrayList<GroupMember>();
			for (int i = 0; i < memberArray.length(); i++) {
				GroupMember gmb = new GroupMember();
				// Each member entry must be a JSON object; any other value makes the cast throw
				// ClassCastException rather than JSONException.
				JSONObject memberObject = (JSONObject) memberArray.get(i);
				// id and phone are left unset when missing, while name and the icon URLs default
				// to empty strings.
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
					gmb.setPortraitThumbnailUrl(memberObject.getString("smalliconurl"));
				} else {
					gmb.setPortraitThumbnailUrl("");
				}
				// isccuser is required here, unlike in GroupListParser, so a member without it
				// aborts the whole parse.
				if (memberObject.getBoolean("isccuser")) {
					gmb.setTaldazoUserFlag(1);
				} else {
					gmb.setTaldazoUserFlag(0);
				}
				groupMemberlist.add(gmb);
			}
			serverGroupData.setMemberList(groupMemberlist);
			result.setServerGroupData(serverGroupData);
		}
		return result;
	}
}
