/*
 * Holds Weibo account fields and prints them through toString. The class declares no setters, so
 * its fields keep their defaults of null or false.
 */
package cc.velroro.hotapp.model;

public class WeiboInfo {
	private String uid;
	private String screenName;
	private String gender;
	private String location;
	private String profileUrl;
	private boolean verified;
	private String jsonData;

	public WeiboInfo() {
	}

	@Override
	public String toString() {
		return "WeiboInfo [uid=" + uid + ", screenName=" + screenName
				+ ", gender=" + gender + ", location=" + location
				+ ", profileUrl=" + profileUrl + ", isVerified=" + verified
				+ ", jsonData=" + jsonData + "]";
	}

}
