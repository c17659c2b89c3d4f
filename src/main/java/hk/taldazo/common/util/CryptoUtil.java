package hk.taldazo.common.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher for data the app keeps on the device (the last login user, IM connection settings,
 * serialized objects). AES-128/CBC/PKCS5Padding; the AES key is the first 16 bytes of the SHA-256
 * of the seed's UTF-8 bytes. Each encryption draws a random 16-byte IV and writes it in front of
 * the ciphertext. Every method returns null when it fails, for example on a wrong seed or
 * damaged data.
 */
public class CryptoUtil {

	private static final String SEED = "hk.taldazo.common.util.CryptoUtil/local-store";

	private static final SecureRandom random = new SecureRandom();

	/**
	 * The seed the app encrypts its local data with.
	 */
	public static String getKey() {
		return SEED;
	}

	public static byte[] encrypt(String seed, byte[] data) {
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(seed), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(data);
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] decrypt(String seed, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey(seed), new IvParameterSpec(data, 0, 16));
			return cipher.doFinal(data, 16, data.length - 16);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Encrypts the text's UTF-8 bytes and returns them as Base64 text.
	 */
	public static String encrypt(String seed, String text) {
		try {
			byte[] data = encrypt(seed, text.getBytes("UTF-8"));
			return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reverses encrypt(String, String).
	 */
	public static String decrypt(String seed, String text) {
		try {
			byte[] data = decrypt(seed, Base64.decode(text, Base64.NO_WRAP));
			return data == null ? null : new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static SecretKeySpec secretKey(String seed) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
