package cc.velroro.im.core;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server and login details passed to ConnectorService in Bundle extras under
 * "IM_CONNECT_PARAMETER".
 */
public class IConnectParameter implements Parcelable, Comparable<Object> {

	private String name;
	private String password;
	private String domain;
	private String serviceName;
	private int port;
	private boolean logEnabled;

	public IConnectParameter() {
		super();
	}

	/**
	 * Creating connection parameter instance.
	 * 
	 * @param name
	 *            user name
	 * @param password
	 *            password
	 * @param domain
	 *            server domain
	 * @param serviceName
	 *            service name
	 * @param port
	 *            server port
	 */
	public IConnectParameter(String name, String password,
			String domain, String serviceName, int port) {
		this.name = name;
		this.password = password;
		this.domain = domain;
		this.serviceName = serviceName;
		this.port = port;
	}

	/**
	 * Missing keys read as "" and port as 0. logEnabled is not read and stays false.
	 */
	public IConnectParameter(JSONObject json) {
		name = json.optString("name");
		password = json.optString("password");
		domain = json.optString("domain");
		serviceName = json.optString("serviceName");
		port = json.optInt("port");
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
		// The field order here must match readFromParcel exactly. logEnabled travels as an int, 1
		// for true.
		out.writeString(name);
		out.writeString(password);
		out.writeString(domain);
		out.writeString(serviceName);
		out.writeInt(port);
		out.writeInt(logEnabled ? 1 : 0);
	}

	/**
	 * A constructor that initializes the object based on the Parcel data
	 */
	private IConnectParameter(Parcel in) {
		readFromParcel(in);
	}

	protected void readFromParcel(Parcel in) {
		name = in.readString();
		password = in.readString();
		domain = in.readString();
		serviceName = in.readString();
		port = in.readInt();
		logEnabled = in.readInt() == 1;
	}

	/**
	 * @see Comparable#compareTo
	 */
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException for anything other than IConnectParameter.
		return compareFields((IConnectParameter) another);
	}

	/**
	 * Comparing of other connection parameter to yourself connection
	 * parameter.
	 * 
	 * @param another
	 *            The other connection parameter
	 * @return Result of comparing
	 */
	public int compareFields(IConnectParameter another) {
		// Orders by domain, then serviceName, then name, then password. Port and logEnabled are
		// ignored, so parameters differing only in port compare as 0. Every compared field must be
		// non-null.
		int ret;

		ret = this.domain.compareTo(another.domain);
		if (ret == 0) {
			ret = this.serviceName.compareTo(another.serviceName);
			if (ret == 0) {
				ret = this.name.compareTo(another.name);
				if (ret == 0) {
					ret = this.password.compareTo(another.password);
				}
			}
		}
		return ret;
	}

	/**
	 * @see Parcelable.Creator
	 */
	public static final Parcelable.Creator CREATOR = new ConnectParameterCreator();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Get server domain.
	 * 
	 * @return server domain.
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Setting server domain.
	 * 
	 * @param domain
	 *            server domain.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public void toJson(JSONObject json) throws JSONException {
		json.put("name", name);
		json.put("password", password);
		json.put("domain", domain);
		json.put("serviceName", serviceName);
		json.put("port", port);
		json.put("logEnabled", logEnabled);
	}

	@Override
	public String toString() {
		return "name=" + name + ",password=" + password + ",domain=" + domain
				+ ",serviceName=" + serviceName
				+ ",port=" + port
				+",logEnabled="+logEnabled;
	}
}
