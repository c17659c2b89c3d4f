/*
 * ClientConfig with fixed values. It returns a constant user agent, enables RFC 2833 DTMF, and
 * turns SIP INFO DTMF and debug mode off. Ringback URI, user-agent suffix and SIP domain are
 * returned as null.
 */
package cc.velroro.cloudphone;

public class DefaultConfig implements ClientConfig {

	@Override
	public String getRingbackUri() {
		return null;
	}

	@Override
	public String getUserAgent() {
		return "TaldaZo Client";
	}

	@Override
	public String getUserAgentSuffix() {
		return null;
	}

	@Override
	public boolean isRfc2833DtmfEnabled() {
		return true;
	}

	@Override
	public boolean isSipInfoDtmfEnabled() {
		return false;
	}

	@Override
	public String getSipDomain() {
		return null;
	}

	@Override
	public boolean isDebugMode() {
		return false;
	}
}
