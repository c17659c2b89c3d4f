package hk.taldazo.common.tool;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's transport cipher and its APK signer check.
 *
 * encrypt/decrypt: AES-128 in CTR mode with one fixed key, shared by the app and its servers, and
 * a zero counter block. Each call transforms the bytes in place and starts the keystream afresh
 * at counter 0, so the output is as long as the input and the same bytes always give the same
 * result; decrypt is the same operation as encrypt. It covers the HTTP "param" field and each
 * record of the IM stream.
 */
public class EncryptTool {

	private static final SecretKeySpec KEY = new SecretKeySpec(
			Arrays.copyOf(sha256("hk.taldazo.common.tool.EncryptTool/transport"), 16), "AES");

	private static final byte[] ZERO_COUNTER = new byte[16];

	/**
	 * SHA-256 of the maker's signing certificate (Signature.toCharsString()). That certificate is
	 * not part of this project and can't be recreated, so this is left empty: verify never
	 * matches, and no APK built from this tree passes as genuine.
	 */
	private static final byte[] MAKER_SIGNATURE_SHA256 = new byte[0];

	/**
	 * Encrypts the whole array in place.
	 */
	public static void encrypt(byte[] data) {
		encrypt(data, 0, data.length);
	}

	/**
	 * Encrypts len bytes from off in place.
	 */
	public static void encrypt(byte[] data, int off, int len) {
		transform(data, off, len);
	}

	/**
	 * Decrypts len bytes from off in place.
	 */
	public static void decrypt(byte[] data, int off, int len) {
		transform(data, off, len);
	}

	/**
	 * The APK signer check: 1 when the signature (its toCharsString() bytes) is the maker's,
	 * 0 otherwise. modulus is the certificate's RSA modulus, part of that same certificate.
	 * Only the maker's certificate gives 1, and it is not available here (see
	 * MAKER_SIGNATURE_SHA256), so this returns 0 for every APK that can be built from this tree.
	 */
	public static int verify(byte[] signature, byte[] modulus) {
		return MessageDigest.isEqual(sha256(signature), MAKER_SIGNATURE_SHA256) ? 1 : 0;
	}

	private static void transform(byte[] data, int off, int len) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(ZERO_COUNTER));
			// In CTR mode, doFinal may write over its own input.
			cipher.doFinal(data, off, len, data, off);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sha256(String text) {
		try {
			return sha256(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
