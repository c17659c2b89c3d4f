/*
 * Account record that converts to and from a JSON object through readFromJson and writeToJson.
 * Reading is lenient, so absent keys give 0 or empty strings. Writing always puts ID and puts each
 * string field only when it is non-empty, removing its key otherwise. Because of that, reusing one
 * JSONObject for several users leaves no stale values behind.
 */
package cc.velroro.hotapp.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements JsonSerializable {
	/**
	 * 用ID
	 */
	private int id;
	/**
	 * 新代码(email,telnumber)
	 */
	private String newCode;
	/**
	 * 用户代码（用户的TelephoneNumber或Email）
	 */
	private String userNumber;
	/**
	 * （用户的名字）
	 */
	private String name;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 用户等级
	 */
	private int level;
	/**
	 * 推荐号码
	 */
	private String referee;
	/**
	 * Read from and written to the userright key; no accessor exposes it.
	 */
	private String userRight;

	private String userid;

	public User() {
	}

	/**
	 * Builds a user directly from JSON; exceptions come only from readFromJson's getString calls.
	 */
	public User(JSONObject json) throws JSONException {
		readFromJson(json);
	}

	/**
	 * 邀请的链接地址
	 */
	private String inviteUrl;
	/**
	 * 邀请的简易描述
	 */
	private String inviteDesc;
	/**
	 * 登录令牌
	 */
	private String loginToken;

	public String getInviteUrl() {
		return inviteUrl;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public String getInviteDesc() {
		return inviteDesc;
	}

	public void setInviteDesc(String inviteDesc) {
		this.inviteDesc = inviteDesc;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNewCode() {
		return newCode;
	}

	public void setNewCode(String newCode) {
		this.newCode = newCode;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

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

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public String getReferee() {
		return referee;
	}

	public void setReferee(String referee) {
		this.referee = referee;
	}

	/**
	 * Key names, including mixed-case ones such as newCODE, match writeToJson's, so a written
	 * object reads back the same values. optInt also accepts the string form of ID that
	 * writeToJson stores.
	 */
	@Override
	public void readFromJson(JSONObject json) throws JSONException {

		// optInt gives 0 and optString gives an empty string when a key is missing, so none of
		// these throw.
		id = json.optInt("ID");
		newCode = json.optString("newCODE");
		userNumber = json.optString("CODE");
		name = json.optString("NAME");
		password = json.optString("PASSWORD");
		userid = json.optString("USERID");
		setReferee(json.optString("referee"));
		userRight = json.optString("userright");
		// Guarding getString with has makes a missing invite key give "", just as optString would.
		this.inviteUrl = json.has("invite_url") ? json
				.getString("invite_url") : "";
		this.inviteDesc = json.has("invite_friend_info") ? json
				.getString("invite_friend_info") : "";
		this.loginToken = json.optString("login_token");
	}

	@Override
	public void writeToJson(JSONObject json) throws JSONException {
		// ID is always written as text: id 42 is stored as "42", and a user never given an id
		// writes "0".
		json.put("ID", String.valueOf(id));
		// TextUtils.isEmpty treats null and "" alike, so a field read as "" from a reply without
		// that key is removed, not written back as "".
		if (TextUtils.isEmpty(newCode))
			json.remove("newCODE");
		else
			json.put("newCODE", newCode);

		if (TextUtils.isEmpty(userNumber))
			json.remove("CODE");
		else
			json.put("CODE", userNumber);

		if (TextUtils.isEmpty(name))
			json.remove("NAME");
		else
			json.put("NAME", name);

		if (TextUtils.isEmpty(password))
			json.remove("PASSWORD");
		else
			json.put("PASSWORD", password);

		if (TextUtils.isEmpty(userid))
			json.remove("USERID");
		else
			json.put("USERID", userid);

		// Goes through getReferee rather than the field, so an override of the getter changes what
		// is written.
		if (TextUtils.isEmpty(getReferee()))
			json.remove("referee");
		else
			json.put("referee", getReferee());

		if (TextUtils.isEmpty(userRight))
			json.remove("userright");
		else
			json.put("userright", this.userRight);

		if (TextUtils.isEmpty(this.inviteUrl))
			json.remove("invite_url");
		else
			json.put("invite_url", this.inviteUrl);

		if (TextUtils.isEmpty(this.inviteDesc))
			json.remove("invite_friend_info");
		else
			json.put("invite_friend_info", this.inviteDesc);

		if (TextUtils.isEmpty(this.loginToken))
			json.remove("login_token");
		else
			json.put("login_token", this.loginToken);
	}

	/**
	 * The output includes the password field's value.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", userNumber=" + userNumber + ", name="
				+ name + ", password=" + password + ", level=" + level
				+ ", referee=" + referee + ", userRight=" + userRight
				+ ", userid=" + userid + ", inviteUrl=" + inviteUrl
				+ ", inviteDesc=" + inviteDesc + "]";
	}
}
