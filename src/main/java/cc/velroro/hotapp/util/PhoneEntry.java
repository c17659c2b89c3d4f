package cc.velroro.hotapp.util;

/**
 * One phone number of a phone-book contact and its ContactsContract Phone.TYPE.
 */
public class PhoneEntry {
	private final String number;
	private final int type;

	public PhoneEntry(String number, int type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public int getType() {
		return type;
	}
}
