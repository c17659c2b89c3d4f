/*
 * Enumerates message categories with fixed integer codes used in parcels and requests.
 */
package cc.velroro.im.xmpp;

public enum MessageCategory {
	NORMAL(0), GROUPSEND(1), SYSTEM(2),  GROUPRECV(3), VERIFY(4), UNKNOWN(5);
	private final int code;

	private MessageCategory(int code) {
		this.code = code;
	}

	/**
	 * Any code that matches no constant, such as 5 or 9, yields UNKNOWN.
	 */
	public final static MessageCategory fromCode(int code) {
		return code == NORMAL.code ? NORMAL : code == GROUPSEND.code ? GROUPSEND
				: code == SYSTEM.code ? SYSTEM : code == GROUPRECV.code ? GROUPRECV
						: code == VERIFY.code ? VERIFY : UNKNOWN;
	}

	public final int getCode() {
		return code;
	}
}
