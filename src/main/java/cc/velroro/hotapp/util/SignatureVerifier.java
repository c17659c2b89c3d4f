/*
 * Checks the app's own signing certificate and compares version strings. verifySignature parses
 * the first package signature as an X.509 certificate and cuts the modulus text out of the public
 * key's string form. It then passes the signature's hex text and that modulus to
 * EncryptTool.verify, accepting only a result of 1. isNewerVersion compares dotted versions part
 * by part as integers.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import hk.taldazo.common.tool.EncryptTool;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 签名校验工具类
 * 
 */
public class SignatureVerifier {

	/**
	 * 类名
	 */
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = SignatureVerifier.class.getName();

	/**
	 * 验证签名
	 * 
	 * @param context
	 *            上下文
	 */
	public static boolean verifySignature(Context context) {
		Signature signature = getSignature(context);
		if (signature != null) {
			String modulus = extractModulus(context.getPackageName(), signature.toByteArray());
			if (modulus != null) {
				return EncryptTool.verify(signature.toCharsString().getBytes(), modulus.getBytes()) == 1;
			}
		}

		// Reached when no signature or no modulus was found; the method then returns true without
		// calling EncryptTool.
		return true;
	}

	/**
	 * 取签名
	 */
	private static Signature getSignature(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;
			if (signatures != null && signatures.length > 0) {
				return signatures[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 提取证书公钥的modulus部分
	 */
	private static String extractModulus(String packageName, byte[] bSignature) {
		String publicKeyStr = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(bSignature));
			// The modulus is taken from the key's toString text and depends on the label "modulus:
			// "; the value runs to the next newline, or to the end of the text.
			publicKeyStr = cert.getPublicKey().toString();
			if (!TextUtils.isEmpty(publicKeyStr)) {
				String modulus = "modulus: ";
				int start = publicKeyStr.indexOf(modulus);
				if (start >= 0) {
					int end = publicKeyStr.indexOf("\n", start);
					if (end > 0) {
						start += modulus.length();
						return publicKeyStr.substring(start, end);
					} else {
						start += modulus.length();
						return publicKeyStr.substring(start);
					}
				}
			}
		} catch (CertificateException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static boolean isNewerVersion(String currentVersion, String newVersion) {
		if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(currentVersion)
				|| currentVersion.equals(newVersion)) {
			return false;
		}

		// Dots become tabs before splitting, so the split pattern is a literal tab, not the regex
		// dot. Example: "1.2" against "1.3" gives [1,2] and [1,3]; at index 1, 3 > 2 returns true.
		String currentVersions[] = currentVersion.replace('.', '\t').split("\t");
		String newVersions[] = newVersion.replace('.', '\t').split("\t");

		for (int i = 0; i < newVersions.length; i++) {
			// "1.2" against "1.2.1" reaches here at index 2 and counts as newer; "1.2.1" against
			// "1.2" leaves the loop and returns false.
			if (currentVersions.length <= i) {
				return true;
			}

			try {
				int current = Integer.parseInt(currentVersions[i]);
				int latest = Integer.parseInt(newVersions[i]);

				if (latest > current) {
					return true;
				} else if (latest < current) {
					return false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// A non-numeric part stops the comparison, and the method returns false.
				break;
			}
		}

		return false;
	}
}
