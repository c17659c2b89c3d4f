/*
 * Holds a circle's invite and photo permissions from a JSON reply, parsed by the shared PARSER.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

public class CirclePrivacy implements Marker {
	public static final JsonListParser PARSER = new CirclePrivacyParser();
	
	/**
	 * -1 marks a permission the reply did not include, since the parser overwrites only keys that
	 * are present.
	 */
	int invitePermit = -1;
	int photoPermit = -1;

	@Override
	public String toString() {
		return "CirclePrivacyParseResult [invite_permit=" + invitePermit + ", photo_permit=" + photoPermit + "]";
	}
}
