/*
 * Serializable user profile built from the server's profile JSON. UserInfoParser creates an empty
 * instance and calls fromJson, which requires eight keys and copies many optional ones only when
 * they are present. Absent optional fields stay null, or 0 for the VIP level. toContactBean copies
 * part of a profile into a new CloudContact and derives a pinyin sort key and an upper-case
 * initial from the contact's username. The remaining members are plain getters and setters with no
 * validation.
 */
package cc.velroro.hotapp.model;

import android.text.TextUtils;

import cc.velroro.hotapp.bean.CloudContact;
import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;
import hk.taldazo.common.util.PinyinHelper;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Marker, the type UserInfoParser.parse returns.
 */
public class UserInfo implements Marker, Serializable {
	/**
	 * 电话号码
	 */
	private String phoneNum;
	/**
	 * 真实姓名
	 */
	private String name;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 生日
	 */
	private String birthday;
	/**
	 * 电子邮箱
	 */
	private String email;

	/**
	 * QQ 号码
	 */
	private String qq;
	/**
	 * 微博号码
	 */
	private String weibo;
	/**
	 * 头像地址
	 */
	private String portraitUrl;
	/**
	 * 小头像地址
	 */
	private String portraitThumbnailUrl;

	/**
	 * These five are optional in the reply and stay null when their keys are absent.
	 */
	private String facebook;
	private String twitter;
	/**
	 * remark has a setter only; toString is its one reader here.
	 */
	private String remark;
	private String note;
	private String region;

	/**
	 * One shared parser; its parse creates a new UserInfo on each call.
	 */
	public static final JsonListParser PARSER = new UserInfoParser();
	/**
	 * VIP LEVEL
	 */
	private int vipLevel;
	/**
	 * Hotapp号码
	 */
	private String hotappNumber;

	/**
	 * 血型
	 */
	private String blood;
	/**
	 * 职业
	 */
	private String job;

	/**
	 * Filled from the professiontype key, separately from job, which comes from profession.
	 */
	private String professionType;

	/**
	 * 公司
	 */
	private String company;
	/**
	 * 学校
	 */
	private String school;
	/**
	 * 爱好
	 */
	private String hobby;
	/**
	 * 话题
	 */
	private String topic;
	/**
	 * 家乡
	 */
	private String countryside;
	/**
	 * 身高
	 */
	private String stature;
	/**
	 * 星座
	 */
	private String constellation;
	/**
	 * 年龄
	 */
	private String age;
	/**
	 * 情感状态
	 */
	private String emotionStatus;
	/**
	 * 圈子标签列表
	 */
	private List circleLabelList;

	/**
	 * 唯一标记
	 */
	private String uid;
	/**
	 * 代码
	 */
	private String code;

	private WeiboInfo weiboInfo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List getCircleLabelList() {
		return circleLabelList;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBlood() {
		return blood;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getCountryside() {
		return countryside;
	}

	public void setCountryside(String countryside) {
		this.countryside = countryside;
	}

	public String getStature() {
		return stature;
	}

	public void setStature(String stature) {
		this.stature = stature;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getEmotionStatus() {
		return emotionStatus;
	}

	public void setEmotionStatus(String emotionStatus) {
		this.emotionStatus = emotionStatus;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getPortraitThumbnailUrl() {
		return portraitThumbnailUrl;
	}

	public void setPortraitThumbnailUrl(String portraitThumbnailUrl) {
		this.portraitThumbnailUrl = portraitThumbnailUrl;
	}

	/**
	 * vipLevel has no getter; fromJson sets it from userLevel, and it stays 0 without that key.
	 */
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * Holds the reply's userid value.
	 */
	public String getHotappNumber() {
		return hotappNumber;
	}

	public void setHotappNumber(String hotappNumber) {
		this.hotappNumber = hotappNumber;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getProfessionType() {
		return professionType;
	}

	public void setProfessionType(String professionType) {
		this.professionType = professionType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		return "UserInfo [phonenum=" + phoneNum + ", name=" + name
				+ ", nickname=" + nickname + ", gender=" + gender
				+ ", birthday=" + birthday + ", email=" + email + ", qq=" + qq
				+ ", weibo=" + weibo + ", weiboInfo=" + weiboInfo
				+ ", portrait_url=" + portraitUrl + ", portrait_thumbnail_url="
				+ portraitThumbnailUrl + ", vipLevel=" + vipLevel
				+ ", hotappnumber=" + hotappNumber + ", facebook=" + facebook
				+ ", twitter=" + twitter + ", remark=" + remark + ", note="
				+ note + ", region=" + region + ", blood=" + blood + ", job="
				+ job + ", professiontype=" + professionType + ", company="
				+ company + ", school=" + school + ", hobby=" + hobby
				+ ", topic=" + topic + ", countryside=" + countryside
				+ ", stature=" + stature + ", constellation=" + constellation
				+ ", emotionStatus=" + emotionStatus + ", age=" + age
				+ ", circleLabelList=" + circleLabelList + "]";
	}

	/**
	 * Fills this instance in place and returns it. The first eight keys are read with getString
	 * and are required. A missing one throws JSONException after the earlier setters have already
	 * run, leaving the object partly filled.
	 */
	protected UserInfo fromJson(JSONObject json) throws JSONException {
		setPhoneNum(json.getString("telnumber"));

		setName(json.getString("name"));
		setNickname(json.getString("nickname"));
		setGender(json.getString("gender"));
		setBirthday(json.getString("birthday"));
		setEmail(json.getString("email"));
		setQq(json.getString("qq"));
		// The weibo field is read from the key sb.
		setWeibo(json.getString("sb"));

		// From here on keys are optional. Each has check skips an absent key, so that field keeps
		// its previous value, which is null on a fresh instance.
		if (json.has("iconurl"))
			setPortraitUrl(json.getString("iconurl"));
		if (json.has("smalliconurl"))
			setPortraitThumbnailUrl(json
					.getString("smalliconurl"));
		// Read with getInt, so a userLevel that is not a number throws JSONException.
		if (json.has("userLevel"))
			setVipLevel(json.getInt("userLevel"));
		// The userid key fills hotappNumber, which toContactBean later uses as the contact's user
		// id.
		if (json.has("userid"))
			setHotappNumber(json.getString("userid"));
		if (json.has("facebook"))
			setFacebook(json.getString("facebook"));
		if (json.has("twitter"))
			setTwitter(json.getString("twitter"));
		if (json.has("remark"))
			setRemark(json.getString("remark"));
		if (json.has("note"))
			setNote(json.getString("note"));
		if (json.has("region"))
			setRegion(json.getString("region"));
		// affective_state feeds emotionStatus.
		if (json.has("affective_state")) {
			setEmotionStatus(json.getString("affective_state"));
		}
		if (json.has("region")) {
			setRegion(json.getString("region"));
		}

		// Several keys differ from field names: height feeds stature, blood_type feeds blood,
		// profession feeds job and hometown feeds countryside.
		if (json.has("height")) {
			setStature(json.getString("height"));
		}
		if (json.has("age")) {
			setAge(json.getString("age"));
		}
		if (json.has("constellation")) {
			setConstellation(json
					.getString("constellation"));
		}

		if (json.has("gender")) {
			setGender(json.getString("gender"));
		}

		if (json.has("blood_type")) {
			setBlood(json.getString("blood_type"));
		}

		if (json.has("profession")) {
			setJob(json.getString("profession"));
		}

		if (json.has("professiontype")) {
			setProfessionType(json
					.getString("professiontype"));
		}

		if (json.has("company")) {
			setCompany(json.getString("company"));
		}

		if (json.has("school")) {
			setSchool(json.getString("school"));
		}

		if (json.has("hometown")) {
			setCountryside(json
					.getString("hometown"));
		}

		if (json.has("hobby")) {
			setHobby(json.getString("hobby"));
		}

		if (json.has("topic")) {
			setTopic(json.getString("topic"));
		}

		// Returns the same instance it filled.
		return this;
	}

	/**
	 * Copies the fields a contact list needs into a new CloudContact. userInfo must not be null.
	 */
	public static CloudContact toContactBean(UserInfo userInfo) {
		// A new CloudContact per call; userInfo itself is not changed.
		CloudContact userSettingContact = new CloudContact();
		userSettingContact.setUserId(userInfo.getHotappNumber());
		userSettingContact.setAlbumId(userInfo.getName());
		// Fields absent from the profile are passed on as null.
		userSettingContact.setNote(userInfo.getNote());
		userSettingContact.setRegion(userInfo.getRegion());
		userSettingContact.setPhoneNumber(userInfo.getPhoneNum());
		userSettingContact.setPortraitUrl(userInfo.getPortraitUrl());
		userSettingContact.setThumbPortraitUrl(userInfo.getPortraitThumbnailUrl());

		// 拼音加原名作为检索文本，拼音首字母作为索引
		if (!TextUtils.isEmpty(userSettingContact.getUsername())) {
			// Runs only when the contact's username is non-empty, otherwise neither sort key nor
			// initial is set. If toPinyin returns null, the raw username serves as its own
			// spelling.
			String py = PinyinHelper
					.toPinyin(userSettingContact.getUsername());
			if (py == null)
				py = userSettingContact.getUsername();
			// The sort key is the spelling, a space, then the original name. For example, with a
			// null conversion and username "Tom", the key is "Tom Tom".
			userSettingContact.setSortKey(py + " "
					+ userSettingContact.getUsername());
			// Guards charAt(0) against an empty spelling; without a spelling the initial stays
			// unset.
			if (!TextUtils.isEmpty(py)) {
				// Keeps only the first character, upper-cased: a spelling starting with "b" gives
				// "B", while a non-letter first character is kept as is.
				userSettingContact.setUserSpell("" + Character.toUpperCase(py.charAt(0)));
			}
		}

		return userSettingContact;
	}
}
