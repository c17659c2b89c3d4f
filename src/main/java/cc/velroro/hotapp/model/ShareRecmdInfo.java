/*
 * Data object for invite and ranking details: invite counts, friend, global and monthly ranks,
 * descriptions, a ranking list, an invite URL and activity texts, all kept as strings. The shared
 * PARSER fills every field and puts an empty string in place of any key missing from the reply.
 * Instances are mutable and plain.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

public class ShareRecmdInfo implements Marker {
	/**
	 * Shared parser instance; ShareRecmdInfoParser has no fields, so one instance serves every
	 * call.
	 */
	public static final JsonListParser PARSER = new ShareRecmdInfoParser();

	/**
	 * Counts and ranks hold the reply's text, not numbers. An empty string means the key was
	 * absent, so parse them before comparing numerically.
	 */
	private String inviteUserCount;
	private String friendRank;
	private String userGlobalRank;
	private String invitePointDesc;
	private String activitiesIntroduce;
	private String inviteFriendInfo;
	/**
	 * The ranking_list value is kept as one string; no list structure is built here.
	 */
	private String rankingList;
	private String inviteUrl;
	/**
	 * Filled from the user_china_month_rank key, not from a key matching the field name.
	 */
	private String monthRank;
	private String activitiesText;

	public String getActivitiesText() {
		return activitiesText;
	}

	public void setActivitiesText(String activitiesText) {
		this.activitiesText = activitiesText;
	}

	/**
	 * inviteUrl and inviteFriendInfo have setters only; toString is their one reader in this
	 * class.
	 */
	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public String getInviteUserCount() {
		return inviteUserCount;
	}

	public void setInviteUserCount(String inviteUserCount) {
		this.inviteUserCount = inviteUserCount;
	}

	public String getFriendRank() {
		return friendRank;
	}

	public void setFriendRank(String friendRank) {
		this.friendRank = friendRank;
	}

	public String getUserGlobalRank() {
		return userGlobalRank;
	}

	public void setUserGlobalRank(String userGlobalRank) {
		this.userGlobalRank = userGlobalRank;
	}

	public String getInvitePointDesc() {
		return invitePointDesc;
	}

	public void setInvitePointDesc(String invitePointDesc) {
		this.invitePointDesc = invitePointDesc;
	}

	public String getActivitiesIntroduce() {
		return activitiesIntroduce;
	}

	public void setActivitiesIntroduce(String activitiesIntroduce) {
		this.activitiesIntroduce = activitiesIntroduce;
	}

	public void setInviteFriendInfo(String inviteFriendInfo) {
		this.inviteFriendInfo = inviteFriendInfo;
	}

	public String getRankingList() {
		return rankingList;
	}

	public void setRankingList(String rankingList) {
		this.rankingList = rankingList;
	}

	public String getMonthRank() {
		return monthRank;
	}

	public void setMonthRank(String monthRank) {
		this.monthRank = monthRank;
	}

	/**
	 * Prints all ten fields, so an empty value shows as nothing after its "=".
	 */
	@Override
	public String toString() {
		return "ShareRecmdInfo [inviteUserCount=" + inviteUserCount
				+ ", friendRank=" + friendRank + ", userGlobalRank="
				+ userGlobalRank + ", invitePointDesc=" + invitePointDesc
				+ ", activitiesIntroduce=" + activitiesIntroduce
				+ ", inviteFriendInfo=" + inviteFriendInfo + ", rankingList="
				+ rankingList + ", inviteUrl=" + inviteUrl + ", activitiesText="
				+ activitiesText + ", monthRank=" + monthRank + "]";
	}

}
