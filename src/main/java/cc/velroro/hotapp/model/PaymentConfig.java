/*
 * Holds the payment settings built by PaymentConfigParser: one AlipayKeys object and the list of
 * card types, both filled through package-private fields.
 */
package cc.velroro.hotapp.model;

import cc.velroro.hotapp.pay.AlipayKeys;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import java.util.ArrayList;
import java.util.List;

public class PaymentConfig implements Marker {

	public static final JsonListParser PARSER = new PaymentConfigParser();

	AlipayKeys alipayConfig;
	/**
	 * Final and created empty, so the getter always returns the same non-null list, which the
	 * parser appends to.
	 */
	final List cardTypes = new ArrayList();

	public List getCardTypes() {		
		return cardTypes;
	}	
	public AlipayKeys getAlipayConfig() {
		return alipayConfig;
	}
}
