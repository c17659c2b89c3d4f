package cc.velroro.hotapp.callcontrol;

import hk.taldazo.common.net.Marker;

/**
 * One IM server entry filled by ImServerParser from the "server" list. SipConfigLoader stores the
 * first enabled one.
 */
class ImServerEntry implements Marker {
	String address;//address
	int xmppPort;//xmpp_port
	int httpPort;//http_port
	boolean enabled;//enable

	public String getAddress() {
		return address;
	}

	public int getXmppPort() {
		return xmppPort;
	}

	public int getHttpPort() {
		return httpPort;
	}
}
