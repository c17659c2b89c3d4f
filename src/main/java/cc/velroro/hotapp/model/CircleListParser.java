/*
 * Turns a circle list reply into an ArrayList of CircleInfo, keeping only circles whose male and
 * female counts sum above zero. It returns an empty list when result is not success or circlelist
 * is missing, and null when any entry fails to parse.
 */
package cc.velroro.hotapp.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cc.velroro.hotapp.util.AvatarColors;
import hk.taldazo.common.net.ListParser;

final class CircleListParser implements ListParser {
	@Override
	public Object parse(JSONObject jsonObj) {
		return parseCircleList(jsonObj);
	}

	public ArrayList parseCircleList(JSONObject json) {
		ArrayList result = new ArrayList();
		try {
			// The comparison with success is case-sensitive, so "Success" yields an empty list.
			if (json.has("result") && json.getString("result").equals("success") && json.has("circlelist")) {
				JSONArray orgs = json.getJSONArray("circlelist");
				for (int i = 0; i < orgs.length(); ++i) {
					JSONObject jo = orgs.getJSONObject(i);
					CircleInfo org = new CircleInfo();
					if (jo.has("location_visible")) {
						org.setLocationVisible(jo.optInt("location_visible"));
					}

					if (jo.has("member_visible")) {
						org.setMemberVisible(jo.optInt("member_visible"));
					}

					// is_member is required; members get join mode 0 and everyone else gets 1.
					if (jo.getBoolean("is_member")) {
						org.setJoinMode(0);
					} else {
						org.setJoinMode(1);
					}

					if (jo.has("dynamic_flag")) {
						org.setStatus(jo.optInt("dynamic_flag"));
					}
					org.setGroupId(jo.getString("circle_id"));
					org.setName(jo.getString("circle_name"));
					org.setPortraitUrl(jo.getString("iconurl"));
					org.setPortraitThumbnailUrl(jo.getString("smalliconurl"));
					// The counts arrive as strings; a non-numeric value throws
					// NumberFormatException, which is caught below.
					org.setRank(Integer.parseInt(jo.getString("male_sum")));
					org.setScore(Integer.parseInt(jo.getString("female_sum")));
					if (org.getRank() + org.getScore() > 0) {
						// 新增标签
						List<CircleLabel> newlabels = new ArrayList<CircleLabel>();
						// circle_lable is required here and there are no system labels; for
						// example, "music##travel" becomes two labels.
						String str = jo.getString("circle_lable");
						if (!TextUtils.isEmpty(str)) {
							if (str.contains("##")) {
								for (String s : str.split("##")) {
									CircleLabel label = new CircleLabel(org.getGroupId(), s, "");
									newlabels.add(label);
								}
							} else {
								CircleLabel label = new CircleLabel(org.getGroupId(), str, "");
								newlabels.add(label);
							}
						}

						CircleLabel.assignColorIds(newlabels, AvatarColors.shuffledColors());
						org.setLabels(newlabels);

						org.setDescription(jo.getString("distance"));
						result.add(org);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, even in the last entry, discards the circles parsed so far and returns
			// null rather than a partial list.
			result = null;
			ex.printStackTrace();
		}
		return result;
	}
}
