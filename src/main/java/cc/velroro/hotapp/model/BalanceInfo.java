/*
 * Holds one account balance reply: phone number, balance text, VIP level and two optional expiry
 * dates, filled by the shared PARSER from a JSON object. Only the balance, VIP level and the two
 * dates have getters; the other fields show up only in toString.
 */
package cc.velroro.hotapp.model;

import java.util.Date;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

/**
 * 余额信息数据。
 */
public class BalanceInfo implements Marker {
	/**
	 * One parser instance shared by all callers; its parse builds a new BalanceInfo for each JSON
	 * object and keeps no state between calls.
	 */
	public static final JsonListParser PARSER = new BalanceParser();

	private String telNumber;
	/**
	 * Kept as the server's string, not a number; the parser fills it from either balance or
	 * cc_point.
	 */
	private String balance;
	private String userId;
	private String text;
	private String result;
	/**
	 * Stays zero unless the reply carries user_level.
	 */
	private int vipLevel;
	private Date balanceExpiredDate; // 余额过期时间
	private Date vipExpiredDate; // VIP过期时间

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Date getBalanceExpiredDate() {
		return balanceExpiredDate;
	}

	public void setBalanceExpiredDate(Date blanceExpiredDate) {
		this.balanceExpiredDate = blanceExpiredDate;
	}

	public Date getVipExpiredDate() {
		return vipExpiredDate;
	}

	public void setVipExpiredDate(Date vipExpiredDate) {
		this.vipExpiredDate = vipExpiredDate;
	}

	@Override
	public String toString() {
		return "Balance [telnumber=" + telNumber + ", balance=" + balance + ", userId=" + userId + ", text=" + text
				+ ", result=" + result + ", vipLevel=" + vipLevel + ", blanceExpiredDate=" + balanceExpiredDate
				+ ", vipExpiredDate=" + vipExpiredDate + "]";
	}
}
