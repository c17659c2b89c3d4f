/*
 * An AsyncTask that runs one JSON API call off the main thread and can report two results to a
 * ResultCallback: first an optional cached one, then the live one. doInBackground picks a
 * HttpRequestHelper variant based on whether a list key is set and whether the URL is https. Every
 * outcome goes through publishProgress, so onProgressUpdate calls the callback on the main thread
 * with the stored requestId and requestType. When the live request is skipped or throws, the
 * callback receives null.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.os.AsyncTask;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import org.json.JSONObject;

public class ApiTask extends AsyncTask<Void, RequestResult, Void> {

	private final Context context;
	private ResultCallback callback;
	private RequestType requestType;
	private int requestId;
	private JSONObject params;
	private JsonListParser parser;
	private String url;
	private final String cacheKey;
	private final boolean useCache;
	private final boolean performRequest;
	private final String listKey;
	private final boolean retryOnFail;

	/**
	 * Short form with no list key. It delegates to the list-key constructor, so caching is off,
	 * retry on failure is on and the request is performed.
	 */
	public ApiTask(Context context, int requestId, RequestType requestType,
			JSONObject params, String url, ResultCallback callback,
			JsonListParser parser) {
		this(context, requestId, requestType, params, url, callback, parser, null);
	}

	public ApiTask(Context context, int requestId, RequestType requestType,
			JSONObject params, String url, ResultCallback callback,
			JsonListParser parser, String listKey, boolean useCache,
			String cacheKey, boolean retryOnFail, boolean performRequest) {
		this.context = context;
		this.requestId = requestId;
		this.requestType = requestType;
		this.params = params;
		this.url = url;
		this.callback = callback;
		this.parser = parser;
		this.listKey = listKey;
		this.cacheKey = cacheKey;
		this.useCache = useCache;
		this.retryOnFail = retryOnFail;
		this.performRequest = performRequest;
	}

	/**
	 * Turns caching off with no cache key, keeps retry on failure on, and performs the request.
	 */
	public ApiTask(Context context, int requestId, RequestType requestType,
			JSONObject params, String url, ResultCallback callback,
			JsonListParser parser, String listKey) {
		this(context, requestId, requestType, params, url, callback, parser,
				listKey, false, null, true, true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		RequestResult result = null;
		// 先交付缓存中的结果
		if (useCache && callback != null && requestType != null) {
			if (listKey != null) {
				result = HttpRequestHelper.sendRequestWithExtra(context, url,
						parser, listKey, cacheKey);
			} else {
				result = HttpRequestHelper.sendRequest(context, url, parser,
						cacheKey);
			}
			if (result != null) {
				publishProgress(result);
			}
		}

		if (performRequest) {
			try {
				Request request = new Request(url);
				request.setJsonBody(this.params);

				// https URLs go to the "Direct" helper variants and all other URLs to the plain
				// ones. Whichever variant is chosen also receives the cache key and the retry
				// flag.
				if (request.getUrl().startsWith("https://")) {
					if (listKey != null) {
						result = HttpRequestHelper.executeRequestWithKeysDirect(
								context, request, parser, listKey, cacheKey,
								retryOnFail);
					} else {
						result = HttpRequestHelper.executeRequestWithFlagDirect(
								context, request, parser, cacheKey, retryOnFail);
					}
				} else {
					if (listKey != null) {
						result = HttpRequestHelper.executeRequestWithKeys(
								context, request, parser, listKey, cacheKey,
								retryOnFail);
					} else {
						result = HttpRequestHelper.executeRequestWithFlag(
								context, request, parser, cacheKey, retryOnFail);
					}
				}
				publishProgress(result);
			} catch (Exception e) {
				e.printStackTrace();
				// An empty publishProgress reaches onProgressUpdate as a zero-length array, which
				// is passed to the callback as a null result.
				publishProgress();
			}
		} else {
			publishProgress();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	@Override
	protected void onProgressUpdate(RequestResult... values) {
		// This runs on the main thread. Without a callback or request type, every published result
		// is dropped.
		if (callback != null && requestType != null) {
			if (values.length > 0) {
				RequestResult result = values[0];
				callback.onResult(requestId, requestType, result);
			} else {
				callback.onResult(requestId, requestType, null);
			}
		}
	}

}
