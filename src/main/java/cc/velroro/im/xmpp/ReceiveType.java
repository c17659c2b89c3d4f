/*
 * Enumerates receive channels with codes 1 to 3; fromCode returns null for any other code.
 */
package cc.velroro.im.xmpp;

public enum ReceiveType {
	HTTP(1), IM(2), PUSH(3);
	private final int code;
	private ReceiveType(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	public static ReceiveType fromCode(int code) {
		return code == HTTP.code ? HTTP : code == IM.code ? IM : code == PUSH.code ? PUSH : null;
	}
	
}
