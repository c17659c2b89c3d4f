package hk.taldazo.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class DigestUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * MD5 of the string's UTF-8 bytes as 32 lower-case hex digits. Passwords go to the server as
	 * digest(digest(password)).
	 */
	public static String digest(String text) {
		MessageDigest md = createDigest();
		try {
			return hex(md.digest(text.getBytes("UTF-8")));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new MD5 digest to be fed with update.
	 */
	public static MessageDigest createDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Same as createDigest.
	 */
	public static MessageDigest getMessageDigest() {
		return createDigest();
	}

	/**
	 * Hex of what digest has been fed so far. The digest is read through a clone, so it is left
	 * as it was and digestToHex and toHex give the same text for it.
	 */
	public static String digestToHex(MessageDigest digest) {
		try {
			return hex(((MessageDigest) digest.clone()).digest());
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Same as digestToHex.
	 */
	public static String toHex(MessageDigest digest) {
		return digestToHex(digest);
	}

	private static String hex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
