package cc.velroro.hotapp.parser;

import cc.velroro.hotapp.bean.CloudContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistParser extends ResponseParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseBlacklist(response);
	}

	/*黑名单*/
	public List parseBlacklist(String data) throws JSONException{
		// Text that is not JSON throws here, before the try block, and reaches the caller.
		JSONObject jb = new JSONObject(data);
		List<CloudContact> list = new ArrayList<CloudContact>();
		// Past this point a missing field is caught, and the entries built before it are still
		// returned. A missing blacklist gives an empty list; a non-success result gives null,
		// which the callers treat as a failed load.
		try {
			if(jb.has("result")&&jb.getString("result").equals("success")){
				if(jb.has("blacklist")){
					JSONArray ja = jb.getJSONArray("blacklist");
					for (int i = 0; i < ja.length(); i++) {
						CloudContact user = new CloudContact();
						user.setUserId(ja.getJSONObject(i).getString("userid"));
						user.setPhoneNumber(ja.getJSONObject(i).getString("telnumber"));
						user.setAlbumId(ja.getJSONObject(i).getString("name"));
						user.setGender(ja.getJSONObject(i).getString("gender"));
						user.setPortraitUrl(ja.getJSONObject(i).getString("iconurl"));
						user.setThumbPortraitUrl(ja.getJSONObject(i).getString("smalliconurl"));
						user.setNote(ja.getJSONObject(i).getString("note"));
						
						list.add(user);
					}
				}
			} else {
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}
	
	

}
