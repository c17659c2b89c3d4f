/*
 * Turns a profession list reply into a raw Map whose result entry is always set. text and a
 * professionList of ProfessionInfo are added only when the reply succeeded and carries a typelist.
 */
package cc.velroro.hotapp.parser;

import cc.velroro.hotapp.model.ProfessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionListParser extends ResponseParser {


	@Override
	public Object parse(String response) throws JSONException {
		return parseProfessionList(response);
	}

	/**
	 * 解析职业列表
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public Map parseProfessionList(String response) throws JSONException {
		JSONObject jb = new JSONObject(response);
		String result = jb.getString("result");
		Map result_map = new HashMap();
		ArrayList<ProfessionInfo> professionList = new ArrayList<ProfessionInfo>();
		result_map.put("result", result);
		if ("success".equals(result)) {
			// On success text is required even if typelist is absent, and a missing text throws
			// JSONException.
			String text = jb.getString("text");

			StringBuilder professionName = new StringBuilder();
			StringBuilder professionId = new StringBuilder();

			// Without typelist the map holds only result, so callers cannot rely on text or
			// professionList being present.
			if (jb.has("typelist")) {
				JSONArray professionListArray = jb.getJSONArray("typelist");
				for (int i = 0; i < professionListArray.length(); i++) {
					JSONObject professionJson = professionListArray.getJSONObject(i);
					ProfessionInfo pInfo = new ProfessionInfo();
					// Each entry needs an integer id and a name; if either is missing, the parse
					// is aborted.
					int id = professionJson.getInt("id");
					pInfo.setProfessionId(id);
					String name = professionJson.getString("name");
					pInfo.setProfessionName(name);
					professionList.add(pInfo);
				}
				result_map.put("result", result);
				result_map.put("text", text);
				result_map.put("professionList", professionList);
			}
		} else if ("failed".equals(result)) {
			// The text of a failed reply is printed to standard output and not added to the map;
			// any other result value leaves just result.
			String text = jb.getString("text");
			System.out.print(text);
		}

		return result_map;

	}
}
