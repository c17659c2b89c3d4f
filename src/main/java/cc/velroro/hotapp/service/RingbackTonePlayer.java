package cc.velroro.hotapp.service;

import cc.velroro.cloudphone.DefaultConfig;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResources;
import cc.velroro.hotapp.util.DefaultAvatarLoader;

import hk.taldazo.common.util.AppVersionUtils;

import java.io.IOException;

/**
 * Call settings backed by the core service and its stored account.
 */
class RingbackTonePlayer extends DefaultConfig {

	final HotAppCoreService service;
	private final String ringbackPath;

	RingbackTonePlayer(HotAppCoreService service) {
		this.service = service;
		// Fixed at construction, e.g. "<filesDir>/ringback.wav".
		ringbackPath = service.getFilesDir().getAbsolutePath() + "/ringback.wav";
	}

	// Copies the bundled ringback tone into the files directory before returning its path
	@Override
	public String getRingbackUri() {
		try {
			AppVersionUtils.copyRawResource(service,
					StringResources.ringback,
					ringbackPath);
		} catch (IOException e) {
			e.printStackTrace();
			return super.getRingbackUri();
		}
		// The copy repeats on every call; if it fails, the default ringback is used instead.
		return ringbackPath;
	}

	@Override
	public String getUserAgentSuffix() {
		return DefaultAvatarLoader.getChannel(service);
	}

	@Override
	public String getUserAgent() {
		return service.getString(HotappViewIds.agent_appname);
	}

	@Override
	public String getSipDomain() {
		return service.accountStore.getSipServer();
	}

	@Override
	public boolean isDebugMode() {
		// Debug mode is always off.
		return false;
	}

}
