/*
 * Holds a client's per-user connection settings and moves them through a Parcel or a JSONObject.
 * Both forms store extParams as one flattened string, built by encodeExtParams and parsed back by
 * decodeExtParams. compareFields orders instances by a fixed field sequence and drives both
 * compareTo and equals. hashCode hashes appKey alone, which stays consistent because equal
 * instances first compare equal on appKey.
 */
package cc.velroro.im.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IUserParameter implements Parcelable, Comparable<Object> {

	private String resource;
	private String appKey;
	private String channelCode;
	private String versionName;
	private String deviceId;
	private String language;

	private String pushType;
	private String deviceToken;
	private String authToken;
	private boolean encryptEnabled;
	private boolean decryptEnabled;
	/**
	 * Raw map of String keys to String values; encodeExtParams casts both, so entries of other
	 * types fail at serialization.
	 */
	private HashMap extParams;

	public IUserParameter() {
		super();
		// The no-arg constructor enables both flags, while the JSON constructor reads them with
		// optBoolean, which yields false when a key is absent.
		encryptEnabled = decryptEnabled = true;
	}

	public IUserParameter(JSONObject json) {
		// These key spellings must stay identical to those written by toJson, or a round trip
		// loses the field.
		resource = json.optString("resouce");
		appKey = json.optString("appkKey");
		channelCode = json.optString("channelCode");
		versionName = json.optString("versionName");
		deviceId = json.optString("deviceid");
		language = json.optString("language");
		pushType = json.optString("pushType");
		deviceToken = json.optString("deviceToken");
		authToken = json.optString("authToken");
		encryptEnabled = json.optBoolean("encryptEnabled");
		decryptEnabled = json.optBoolean("decryptEnabled");
		decodeExtParams(json.optString("extParams"));
	}

	/**
	 * A constructor that initializes the object based on the Parcel data
	 */
	private IUserParameter(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * @see Parcelable#describeContents
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @see Parcelable#writeToParcel
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order must match the read order in readFromParcel: nine strings, two ints for the
		// flags, then the extParams string. Changing one side alone shifts every later field.
		out.writeString(this.resource);
		out.writeString(this.appKey);
		out.writeString(channelCode);
		out.writeString(versionName);
		out.writeString(this.deviceId);
		out.writeString(language);
		out.writeString(this.pushType);
		out.writeString(this.deviceToken);
		out.writeString(authToken);
		out.writeInt(encryptEnabled ? 1 : 0);
		out.writeInt(decryptEnabled ? 1 : 0);
		out.writeString(encodeExtParams());
	}

	private String encodeExtParams() {
		String key;
		StringBuilder sbnr;

		// Null stands for no entries, so toJson omits the key and the parcel carries a null
		// string. Entries are joined as key, tab, value, with newlines between them, e.g. {a=1,
		// b=2} gives a\t1\nb\t2 in the map's iteration order. A round trip holds only while keys
		// contain no tab or newline and values contain no newline.
		if (extParams == null || extParams.size() == 0)
			key = null;
		else {
			sbnr = new StringBuilder();
			for (Map.Entry entry : (Set<Map.Entry>) extParams.entrySet()) {
				if (sbnr.length() > 0)
					sbnr.append("\n");
				sbnr.append((String) entry.getKey() + "\t"
						+ (String) entry.getValue());
			}
			key = sbnr.toString();
		}

		return key;
	}

	private void decodeExtParams(String source) {
		// Empty or null input leaves extParams null rather than an empty map.
		if (TextUtils.isEmpty(source))
			extParams = null;
		else {
			String[] keys;

			// An existing map, including one set through setExtParams, is cleared and refilled in
			// place.
			if (extParams == null)
				extParams = new HashMap();
			else
				extParams.clear();
			keys = source.split("\n");
			for (String key : keys) {
				String[] mapping;
				// A limit of 2 keeps later tabs in the value, and lines without a tab are dropped:
				// a\t1\nbad\nc\tx\ty gives {a=1, c=x\ty}.
				mapping = key.split("\t", 2);
				if (mapping.length < 2)
					continue;
				extParams.put(mapping[0], mapping[1]);
			}
		}
	}

	protected void readFromParcel(Parcel in) {
		this.resource = in.readString();
		this.appKey = in.readString();
		channelCode = in.readString();
		versionName = in.readString();
		this.deviceId = in.readString();
		language = in.readString();
		this.pushType = in.readString();
		this.deviceToken = in.readString();
		authToken = in.readString();
		encryptEnabled = in.readInt() == 1;
		decryptEnabled = in.readInt() == 1;
		decodeExtParams(in.readString());
	}

	/**
	 * @see Comparable#compareTo
	 */
	@Override
	public int compareTo(Object another) {
		return compareFields((IUserParameter) another);
	}

	/**
	 * @see Parcelable.Creator
	 */
	public static final Parcelable.Creator CREATOR = new UserParameterCreator();

	public String getResource() {
		return resource;
	}

	public void setResource(String resouce) {
		this.resource = resouce;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public boolean isEncryptEnabled() {
		return encryptEnabled;
	}

	public void setEncryptEnabled(boolean encryptEnabled) {
		this.encryptEnabled = encryptEnabled;
	}

	public boolean isDecryptEnabled() {
		return decryptEnabled;
	}

	public void setDecryptEnabled(boolean decryptEnabled) {
		this.decryptEnabled = decryptEnabled;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public HashMap getExtParams() {
		return extParams;
	}

	public void setExtParams(HashMap extParams) {
		this.extParams = extParams;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof IUserParameter)) {
			return false;
		}
		IUserParameter other = (IUserParameter) o;
		if (compareFields(other) != 0)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return this.appKey.hashCode();
	}

	public int compareFields(IUserParameter another) {
		String mine;
		String theirs;
		int ret = 0;
		if (another == this)
			return ret;
		// Fields are compared in the order appKey, resource, channelCode, versionName, pushType,
		// deviceToken. deviceId, language, authToken, the flags and extParams never affect
		// ordering or equals. appKey and versionName must be non-null on both sides.
		ret = appKey.compareTo(another.appKey);
		if (ret != 0)
			return ret;
		// A null resource here returns -1 even when the other resource is null too, so two
		// distinct instances with null resource are never equal.
		if (resource == null) {
			return -1;
		}
		ret = resource.compareTo(another.resource);
		if (ret != 0)
			return ret;

		if (channelCode == null) {
			// When both channelCode values are null they count as equal and comparison continues.
			if (another.channelCode != null)
				return -1;
		} else {
			ret = channelCode.compareTo(another.channelCode);
			if (ret != 0)
				return ret;
		}

		ret = versionName.compareTo(another.versionName);
		if (ret != 0)
			return ret;

		mine = pushType;
		theirs = another.pushType;
		// pushType is null-aware on both sides: a null sorts before any value.
		if (mine != null && theirs == null) {
			return 1;
		} else if (mine == null && theirs != null) {
			return -1;
		} else if (mine != null) {
			ret = mine.compareTo(theirs);
			if (ret != 0)
				return ret;
		}

		// deviceToken uses the same null rule, and its result is the final answer.
		mine = deviceToken;
		theirs = another.deviceToken;
		if (mine != null && theirs == null) {
			ret = 1;
		} else if (mine == null && theirs != null) {
			ret = -1;
		} else if (mine != null) {
			ret = mine.compareTo(theirs);
		}
		return ret;
	}

	public void toJson(JSONObject json) throws JSONException {
		String tmp;

		json.put("resouce", resource);
		json.put("appkKey", appKey);
		json.put("channelCode", channelCode);
		json.put("versionName", versionName);
		json.put("deviceid", deviceId);
		json.put("language", language);
		json.put("pushType", pushType);
		json.put("deviceToken", deviceToken);
		json.put("authToken", authToken);
		json.put("encryptEnabled", encryptEnabled);
		json.put("decryptEnabled", decryptEnabled);
		tmp = encodeExtParams();
		if (tmp != null)
			json.put("extParams", tmp);
	}

	@Override
	public String toString() {
		// authToken and extParams are left out of this text.
		return "resouce=" + resource + ",appkKey=" + appKey + ",channelCode="
				+ channelCode + ",versionName=" + versionName + ",deviceid="
				+ deviceId + ",language=" + language + ",pushType=" + pushType
				+ ",deviceToken=" + deviceToken + ",encryptEnabled="
				+ encryptEnabled + ",decryptEnabled=" + decryptEnabled;
	}

}
