/*
 * Serializable summary of a user: id, name, creation time and two icon URLs. The shared PARSER
 * builds it from JSON and fills in defaults for missing keys.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import java.io.Serializable;

public class UserBrief implements Marker, Serializable {
	/**
	 * Static, so it is not part of the serialized form.
	 */
	public static final JsonListParser PARSER = new UserBriefParser();
	private String userId;
	private String name;
	/**
	 * When the reply lacks createtime, the parser stores System.currentTimeMillis(), a millisecond
	 * value.
	 */
	private long createTime;
	private String iconUrl;
	private String smallIconUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 设置大图像地址
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * 返回小图像地址
	 */
	public String getSmallIconUrl() {
		return smallIconUrl;
	}

	public void setSmallIconUrl(String smallIconUrl) {
		this.smallIconUrl = smallIconUrl;
	}

}
