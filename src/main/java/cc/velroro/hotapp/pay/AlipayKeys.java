package cc.velroro.hotapp.pay;

import java.io.Serializable;

/**
 * Alipay merchant settings sent by the server with the card list (getcardlist.do). It travels to
 * PaymentActivity as an Intent extra, which is why it is Serializable.
 */
public class AlipayKeys implements Serializable {
	public String notifyUrl;
	public String sellerId;
	public String partnerId;
	public String publicKey;
	public String privateKey;
}
