/*
 * Enumerates message file types with fixed integer codes used in parcels and requests.
 */
package cc.velroro.im.xmpp;

public enum MessageType {
	MESSAGE(0), PHOTO(1), VOICE(2), GIF(3), VIDEO(4), UNKNOWN(5);
	private final int code;
	private MessageType(int code) {
		this.code = code;
	}
	
	/**
	 * Codes that match no constant, such as 7, map to UNKNOWN.
	 */
	public final static MessageType fromCode(int code) {
		return code == MESSAGE.code ? MESSAGE: code == PHOTO.code ? PHOTO : code == VOICE.code ? VOICE : code == GIF.code ? GIF : code == VIDEO.code ? VIDEO : UNKNOWN;
	}
	public final int getCode() {
		return code;
	}
}
