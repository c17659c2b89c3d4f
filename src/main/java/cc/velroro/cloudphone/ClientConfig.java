/*
 * Supplies the user agent, ringback, DTMF modes, SIP domain and debug flag that CallManager2 reads
 * when building the core.
 */
package cc.velroro.cloudphone;

/**
 * 创建通话核心所需的参数和配置.
 */
public interface ClientConfig {

	public String getUserAgent();
	
	public String getUserAgentSuffix();

	public String getRingbackUri();

	public boolean isRfc2833DtmfEnabled();

	public boolean isSipInfoDtmfEnabled();

	public String getSipDomain();

	public boolean isDebugMode();
}
