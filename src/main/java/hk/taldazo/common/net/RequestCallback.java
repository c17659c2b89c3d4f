/*
 * Set of calls HttpExecutor makes on an in-flight request: hooks for start, error, data with a
 * date, and a live HttpResponse with a ByteCipher. It also has getters for the Request, the cache
 * key and the two cache flags. ResponseHandler implements it.
 */
package hk.taldazo.common.net;

import android.content.Context;

import java.util.Date;

import org.apache.http.HttpResponse;

interface RequestCallback {

		public void onStart(RequestCallback request);

		public void onError(RequestCallback request, Exception e);

		public void onData(Context context, RequestCallback request, Date date, byte[] data);

		public void onResponse(Context context, RequestCallback request, HttpResponse response, ByteCipher cipher);

		public Request getRequest();

		public String getRequestKey();

		public boolean isCacheEnabled();

		public boolean isCacheFallback();
	}
