/*
 * Builds a PaymentConfig from one JSON object. Top-level keys fill a new AlipayKeys, each
 * defaulting to "" when absent. The optional cardTypeList array becomes CardTypeInfo entries,
 * appended in array order. The top-level price_type is read once and copied into each card as its
 * price note.
 */
package cc.velroro.hotapp.model;

import cc.velroro.hotapp.bean.CardTypeInfo;
import cc.velroro.hotapp.pay.AlipayKeys;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PaymentConfigParser implements JsonListParser {

	private final String alipayNotifyUrlKey = "alipay_notify_url";
	private final String sellerIdKey = "seller_id";
	private final String partnerIdKey = "partner_id";
	private final String publicKeyKey = "public_key";
	private final String privateKeyKey = "private_key";
	private final String cardTypeListKey = "cardTypeList";
	private final String briefKey = "brief";
	private final String detailKey = "detail";
	private final String point1Key = "point1";
	private final String point2Key = "point2";
	private final String priceKey = "price";
	private final String priceTypeKey = "price_type";
	private final String productIdPointKey = "product_id_point";
	private final String subjectKey = "subject";
	private final String ttl1Key = "ttl1";
	private final String ttl2Key = "ttl2";
	private final String typeIdKey = "typeid";

	@Override
	public Object parse(JSONObject jsonObj) throws JSONException {
		return parsePaymentConfig(jsonObj);
	}

	/**
	 * Always returns a config with a non-null alipayConfig; without cardTypeList, the card list
	 * stays empty.
	 */
	public Marker parsePaymentConfig(JSONObject jsonObj) throws JSONException {
		PaymentConfig paymentConfig = new PaymentConfig();
		paymentConfig.alipayConfig = new AlipayKeys();
		paymentConfig.alipayConfig.notifyUrl = jsonObj.has(alipayNotifyUrlKey) ? jsonObj
				.getString(alipayNotifyUrlKey) : "";
		paymentConfig.alipayConfig.sellerId = jsonObj.has(sellerIdKey) ? jsonObj
				.getString(sellerIdKey) : "";
		paymentConfig.alipayConfig.partnerId = jsonObj.has(partnerIdKey) ? jsonObj
				.getString(partnerIdKey) : "";
		paymentConfig.alipayConfig.publicKey = jsonObj.has(publicKeyKey) ? jsonObj
				.getString(publicKeyKey) : "";
		paymentConfig.alipayConfig.privateKey = jsonObj.has(privateKeyKey) ? jsonObj
				.getString(privateKeyKey) : "";
		// Read outside the loop because it belongs to the top-level object, not to the card
		// entries.
		String priceType = jsonObj.has(priceTypeKey) ? jsonObj
				.getString(priceTypeKey) : "";
		if (jsonObj.has(cardTypeListKey)) {
			JSONArray cardTypeList = jsonObj.getJSONArray(cardTypeListKey);
			int infoCount = cardTypeList.length();
			for (int i = 0; i < infoCount; i++) {
				// Each array element must be a JSON object, or getJSONObject throws and the parse
				// fails.
				JSONObject jsonObject = cardTypeList.getJSONObject(i);
				CardTypeInfo cardInfo = new CardTypeInfo();
				cardInfo.setBrief(jsonObject.has(briefKey) ? jsonObject
						.getString(briefKey) : "");
				cardInfo.setDetail(jsonObject.has(detailKey) ? jsonObject
						.getString(detailKey) : "");
				// Numeric fields default to 0 when absent; a present value that cannot be read as
				// an int makes getInt throw JSONException.
				cardInfo.setPoint1(jsonObject.has(point1Key) ? jsonObject
						.getInt(point1Key) : 0);
				cardInfo.setPoint2(jsonObject.has(point2Key) ? jsonObject
						.getInt(point2Key) : 0);
				cardInfo.setPrice(jsonObject.has(priceKey) ? jsonObject
						.getString(priceKey) : "");
				// For example, with price_type "X" and two cards, both cards get the price note
				// "X".
				cardInfo.setPriceNote(priceType);
				cardInfo.setProductIdPoint(jsonObject.has(productIdPointKey) ? jsonObject
						.getInt(productIdPointKey) : 0);
				cardInfo.setSubject(jsonObject.has(subjectKey) ? jsonObject
						.getString(subjectKey) : "");
				cardInfo.setTtl1(jsonObject.has(ttl1Key) ? jsonObject
						.getInt(ttl1Key) : 0);
				cardInfo.setTtl2(jsonObject.has(ttl2Key) ? jsonObject
						.getInt(ttl2Key) : 0);
				cardInfo.setTypeId(jsonObject.has(typeIdKey) ? jsonObject
						.getInt(typeIdKey) : 0);
				paymentConfig.cardTypes.add(cardInfo);
			}
		}
		return paymentConfig;
	}

}
