package cc.velroro.hotapp.bean;

import java.io.Serializable;

/**
 * One top-up product of the card list (cardTypeList of getcardlist.do). It is passed to
 * PaymentActivity as an Intent extra, which is why it is Serializable. priceNote holds the
 * list's price_type (the currency label shown before the price).
 */
public class CardTypeInfo implements Serializable {
	private int typeId;
	private String subject;
	private String brief;
	private String detail;
	private String price;
	private String priceNote;
	private int point1;
	private int point2;
	private int productIdPoint;
	private int ttl1;
	private int ttl2;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceNote() {
		return priceNote;
	}

	public void setPriceNote(String priceNote) {
		this.priceNote = priceNote;
	}

	public int getPoint1() {
		return point1;
	}

	public void setPoint1(int point1) {
		this.point1 = point1;
	}

	public void setPoint2(int point2) {
		this.point2 = point2;
	}

	public void setProductIdPoint(int productIdPoint) {
		this.productIdPoint = productIdPoint;
	}

	public void setTtl1(int ttl1) {
		this.ttl1 = ttl1;
	}

	public void setTtl2(int ttl2) {
		this.ttl2 = ttl2;
	}
}
