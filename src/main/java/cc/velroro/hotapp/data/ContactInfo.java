/*
 * Holds one contact as a Parcelable: its id, name, raw and formatted phone numbers, name pinyin, a
 * number flag, a loopKey and a portrait URL. Fields are read back by position, so writeToParcel
 * and the Parcel constructor must keep the same order. CREATOR is the Parcelable creator the
 * platform uses to rebuild instances on the receiving side.
 */
package cc.velroro.hotapp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人信息
 * 
 */
public class ContactInfo implements Parcelable {

	/**
	 * Boxed, but writeToParcel unboxes it through writeLong, so it must be set before the object
	 * is parceled.
	 */
	private Long contactId;

	/**
	 * 联系人姓名
	 */
	private String name;

	/**
	 * 联系人电话号码,格式化后的号码
	 */
	private String formattedNumber;

	/**
	 * 联系人电话号码,原始号码
	 */
	private String phoneNum;

	/**
	 * 联系人姓名的拼音
	 */
	private String pinyin;
	
	private boolean isNum;
	
	private String loopKey;
	
	/**
	 * 头像Url
	 */
	private String portraitUrl;

	

	/**
	 * Reads fields in exactly the order writeToParcel writes them; any non-zero byte restores
	 * isNum as true.
	 */
	ContactInfo(Parcel parcel) {
		this.contactId = parcel.readLong();
		this.name = parcel.readString();
		this.formattedNumber = parcel.readString();
		this.phoneNum = parcel.readString();
		this.pinyin = parcel.readString();
		this.isNum = parcel.readByte()!=0;
		this.loopKey =parcel.readString();
		this.portraitUrl = parcel.readString();
	}

	public ContactInfo() {
	}

	@Override
	public int describeContents() {
		// No file descriptors are carried, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int parcelableFlags) {
		parcel.writeLong(contactId);
		parcel.writeString(name);
		parcel.writeString(formattedNumber);
		parcel.writeString(phoneNum);
		parcel.writeString(pinyin);
		// A boolean travels as a single byte, 1 for true and 0 for false.
		parcel.writeByte((byte) (isNum ? 1 : 0));
		parcel.writeString(loopKey);
		parcel.writeString(portraitUrl);
	}

	public boolean getIsNum() {
		return isNum;
	}

	public void setIsNum(boolean isNum) {
		this.isNum = isNum;
	}

	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormattedNumber() {
		return formattedNumber;
	}

	public void setFormattedNumber(String formattedNumber) {
		this.formattedNumber = formattedNumber;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
	@Override
	public String toString() {
		return "ContactInfo [id=" + contactId + ", name=" + name
				+ ", formattedNumber=" + formattedNumber + ", phoneNum="
				+ phoneNum + ", pinyin=" + pinyin +", isNum=" + isNum
				 + ", loopKey=" + loopKey
				 + ", portraitUrl=" + portraitUrl
				+ "]";
	}

	public static final Parcelable.Creator<ContactInfo> CREATOR = new ContactInfoCreator();
}
