/*
 * Contract for types that copy their state into a JSONObject and read it back out.
 */
package cc.velroro.hotapp.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
	public void writeToJson(JSONObject json) throws JSONException;
	public void readFromJson(JSONObject json) throws JSONException;
}
