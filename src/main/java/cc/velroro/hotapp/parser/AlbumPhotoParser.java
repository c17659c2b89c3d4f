/*
 * Turns an album download reply into a raw Map keyed by result, text, albumid, errno and
 * photo_list. Only result is always required; on success photo_list is required too. Each
 * photo_list entry becomes an AlbumPhotoInfo that carries the album-level id and update time.
 */
package cc.velroro.hotapp.parser;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumPhotoParser extends ResponseParser {
	@Override
	public Object parse(String response) throws JSONException {
		return parseAlbumPhotos(response);
	}

	/**
	 * 专辑下载执行结果解析器
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public Map parseAlbumPhotos(String response) throws JSONException {
		JSONObject jb = new JSONObject(response);
		String result = jb.getString("result");
		List<AlbumPhotoInfo> photoList = new ArrayList<AlbumPhotoInfo>();
		Map result_map = new HashMap();
		result_map.put("result", result);
		if (jb.has("text")) {
			result_map.put("text", jb.getString("text"));
		}
		String albumid = null;
		if (jb.has("albumid")) {
			albumid = jb.getString("albumid");
			result_map.put("albumid", albumid);
		}
		// Defaults to 0 when absent and is copied onto every photo, since the photo entries are
		// not read for an update time of their own.
		long albumUpdateTime = 0;
		if (jb.has("album_update_time"))
			albumUpdateTime = jb.getLong("album_update_time");
		// errno is stored as a string and defaults to 1 when the reply lacks it.
		if (jb.has("errno")) {
			result_map.put("errno", jb.getString("errno"));
		} else {
			result_map.put("errno", "1");
		}
		if ("success".equals(result)) {
			JSONArray jsArray = new JSONArray();
			// On success, a missing photo_list throws JSONException to the caller. Individual
			// photo fields use opt getters, so absent ones become empty strings or 0.
			jsArray = jb.getJSONArray("photo_list");
			for (int t = 0; t < jsArray.length(); t++) {
				AlbumPhotoInfo photo = new AlbumPhotoInfo();
				JSONObject photoItem = jsArray.getJSONObject(t);
				String photoId = photoItem.optString("photo_id");
				String photourl = photoItem.optString("photourl");
				String userid = photoItem.optString("userid");
				String smallPhotoUrl = photoItem.optString("smallphotourl");
				long createTime = photoItem.optLong("create_time");
				String description = photoItem.optString("description");
				photo.setPhotoId(photoId);
				photo.setPhotoUrl(photourl);
				photo.setUploadUserId(userid);
				photo.setSmallPhotoUrl(smallPhotoUrl);
				photo.setCreateTime(createTime);
				photo.setDescription(description);
				photo.setUpdateTime(albumUpdateTime);

				photoList.add(photo);

				// Setting the album id after add still affects the listed photo, because the list
				// holds the same object. For example, albumid a1 and album_update_time 100 give
				// each photo album id a1 and update time 100.
				if (albumid != null)
					photo.setAlbumId(albumid);
			}
			result_map.put("photo_list", photoList);

		}

		return result_map;
	}
}
