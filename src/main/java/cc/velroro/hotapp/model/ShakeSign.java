/*
 * Value object for a sign-in result: counts and point totals held as strings, plus a text, an
 * award and a balance. The shared PARSER is a ShakeSignParser, which sets all seven fields from
 * one JSON object. Instances are mutable and carry no validation.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

public class ShakeSign implements Marker {

	/**
	 * One parser instance shared by every caller; ShakeSignParser has no fields, so the calls
	 * share no state.
	 */
	public static final JsonListParser PARSER = new ShakeSignParser();

	/**
	 * The parser stores these four as decimal text converted from JSON integers, for example 5
	 * becomes "5".
	 */
	private String haveSignCount;
	private String continueSignDay;
	private String todayPoint;
	private String tomorrowPoint;

	public String getHaveSignCount() {
		return haveSignCount;
	}

	public void setHaveSignCount(String haveSignCount) {
		this.haveSignCount = haveSignCount;
	}

	public String getContinueSignDay() {
		return continueSignDay;
	}

	public void setContinueSignDay(String continueSignDay) {
		this.continueSignDay = continueSignDay;
	}

	public String getTodayPoint() {
		return todayPoint;
	}

	public void setTodayPoint(String todayPoint) {
		this.todayPoint = todayPoint;
	}

	public String getTomorrowPoint() {
		return tomorrowPoint;
	}

	public void setTomorrowPoint(String tomorrowPoint) {
		this.tomorrowPoint = tomorrowPoint;
	}

	/**
	 * These three have setters only; toString is the one place in this class that reads them.
	 */
	private String weiboText;
	private String signAward;
	private String balance;

	public void setWeiboText(String weiboText) {
		this.weiboText = weiboText;
	}

	public void setSignAward(String signAward) {
		this.signAward = signAward;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	@Override
	public String toString() {
		return "ShakeSign [weibo_text=" + weiboText + ", sign_award="
				+ signAward + ", balance=" + balance + ", have_sign_count="
				+ haveSignCount + ", continue_sign_day=" + continueSignDay
				+ ", today_point=" + todayPoint + ", tomorrow_point="
				+ tomorrowPoint + "]";
	}

}
