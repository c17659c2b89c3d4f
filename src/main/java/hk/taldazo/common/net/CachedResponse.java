package hk.taldazo.common.net;

import java.util.Date;

/**
 * A response body read back from the cache, with the time it was stored.
 */
class CachedResponse {

	final byte[] data;
	final Date date;

	CachedResponse(byte[] data, Date date) {
		this.data = data;
		this.date = date;
	}
}
