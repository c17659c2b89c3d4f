package cc.velroro.hotapp.bean;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

/**
 * A contact of the cloud address book: a server user (userId) joined with the phone-book entry
 * it was matched to (contactId, contactLookupKey, sortKey). The DAOs fill it from the
 * cloud-contact table and PARSER fills it from a server friend list.
 */
public class CloudContact implements Marker {
	public static final JsonListParser PARSER = new CloudContactParser();
	private String userId;
	private String username;
	private String phoneNumber;
	private String portraitUrl;
	private String thumbPortraitUrl;
	private String note;
	private String region;
	private String remark;
	private String gender;
	private String birthday;
	private String email;
	private String qq;
	private String sb;
	private String facebook;
	private String twitter;
	private String company;
	private String sortKey;
	private String userSpell;
	private int contactId;
	private String contactLookupKey;
	private int contactType;
	private String albumId;
	private long albumUpdateTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Sets the display name (username). Every caller passes the name here; the album id has
	 * its own setter, setAlbumIdValue.
	 */
	public void setAlbumId(String username) {
		this.username = username;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getThumbPortraitUrl() {
		return thumbPortraitUrl;
	}

	public void setThumbPortraitUrl(String thumbPortraitUrl) {
		this.thumbPortraitUrl = thumbPortraitUrl;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getSb() {
		return sb;
	}

	public void setSb(String sb) {
		this.sb = sb;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getUserSpell() {
		return userSpell;
	}

	public void setUserSpell(String userSpell) {
		this.userSpell = userSpell;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getContactLookupKey() {
		return contactLookupKey;
	}

	public void setContactLookupKey(String contactLookupKey) {
		this.contactLookupKey = contactLookupKey;
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumIdValue(String albumId) {
		this.albumId = albumId;
	}

	public long getAlbumUpdateTime() {
		return albumUpdateTime;
	}

	public void setAlbumUpdateTime(long albumUpdateTime) {
		this.albumUpdateTime = albumUpdateTime;
	}
}
