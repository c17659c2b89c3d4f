package cc.velroro.hotapp.pay;

import android.app.Activity;
import android.util.Base64;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;

import com.alipay.sdk.app.PayTask;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Pays one top-up product through Alipay with the merchant settings the server sent
 * (AlipayKeys). The order is signed with the merchant's RSA key, handed to the Alipay SDK on a
 * background thread, and its outcome is shown as a toast; the account itself is credited by the
 * server when Alipay notifies notifyUrl.
 */
public class PaymentManager {
	private final Activity activity;
	private final AlipayKeys keys;

	public PaymentManager(Activity activity, AlipayKeys keys) {
		this.activity = activity;
		this.keys = keys;
	}

	/**
	 * typeId is the product's type id; it starts the order number, followed by the user's number
	 * and the time, so the server can tell which product the paying user bought.
	 */
	public void pay(String subject, String body, String price, String typeId) {
		try {
			String userNumber = UserSession.getUserToken(new SharedPrefsConfigStore(activity));
			String tradeNo = typeId + "_" + userNumber + "_" + System.currentTimeMillis();
			String orderInfo = "partner=\"" + keys.partnerId + "\""
					+ "&seller_id=\"" + keys.sellerId + "\""
					+ "&out_trade_no=\"" + tradeNo + "\""
					+ "&subject=\"" + subject + "\""
					+ "&body=\"" + body + "\""
					+ "&total_fee=\"" + price + "\""
					+ "&notify_url=\"" + keys.notifyUrl + "\""
					+ "&service=\"mobile.securitypay.pay\""
					+ "&payment_type=\"1\""
					+ "&_input_charset=\"utf-8\"";
			String sign = URLEncoder.encode(sign(orderInfo, keys.privateKey), "UTF-8");
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					final String result = new PayTask(activity).pay(payInfo);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showResult(result);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			AppVersionUtils.showToast(activity, StringResourceIds.pay_fail);
		}
	}

	/**
	 * SHA1withRSA over the order text with the PKCS#8 key (Base64), as Base64 text.
	 */
	private static String sign(String content, String privateKey) throws Exception {
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * Status 9000 is paid, 8000 is paid but still being confirmed; anything else is not paid.
	 */
	private void showResult(String result) {
		String status = "";
		int start = result == null ? -1 : result.indexOf("resultStatus={");
		if (start >= 0) {
			start += "resultStatus={".length();
			int end = result.indexOf("}", start);
			if (end > start) {
				status = result.substring(start, end);
			}
		}
		if ("9000".equals(status)) {
			AppVersionUtils.showToast(activity, StringResourceIds.pay_success);
		} else if ("8000".equals(status)) {
			AppVersionUtils.showToast(activity, StringResourceIds.payment_wait);
		} else {
			AppVersionUtils.showToast(activity, StringResourceIds.pay_fail);
		}
	}
}
