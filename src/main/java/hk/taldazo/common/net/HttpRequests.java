/*
 * Turns JSON text from the network or the local cache into RequestResult objects, either
 * synchronously or by giving a ResponseHandler to HttpExecutor.send for asynchronous delivery. The
 * cache loaders and the sync executors all send text through parseJson, for a single object, or
 * through parseJsonArray, for a list under a named key. The async path reaches these same parsers
 * from ResponseHandler. Sync calls write the raw text back to the cache only when fallback is true
 * and the parsed result reports success. The shared mainHandler is the callback thread for async
 * requests whose caller passes no Handler.
 */
package hk.taldazo.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequests {
	
	/**
	 * Bound to the main looper when the class loads; ResponseHandler posts to it whenever the
	 * caller's Handler is null, so callbacks then run on the UI thread.
	 */
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 读取指定请求KEY的缓存数据
	 */
	public static RequestResult loadCached(Context context, String url, JsonParser parser, String requestKey) {
		// Stays null when readCache finds nothing, so callers must check for null before using the
		// result.
		RequestResult requestResult = null;
		CachedResponse cachedResponse = HttpExecutor.readCache(context, url, requestKey);
		if (cachedResponse != null) {
			// Decodes the cached bytes with the platform default charset.
			String text = new String(cachedResponse.data);
			requestResult = parseJson(text, parser);
			// Marks the result as coming from cache; results from sync fetches leave cacheTime
			// null.
			requestResult.setCacheTime(cachedResponse.date);
		}
		return requestResult;
	}
	
	/**
	 * 读取指定请求KEY的缓存数据
	 */
	public static RequestResult loadCached(Context context, String url, JsonParser parser, String arrayKey, String requestKey) {
		RequestResult requestResult = null;
		CachedResponse cachedResponse = HttpExecutor.readCache(context, url, requestKey);
		if (cachedResponse != null) {
			String text = new String(cachedResponse.data);
			// Same flow as the single-object loader, except the list under arrayKey becomes the
			// data.
			requestResult = parseJsonArray(text, parser, arrayKey);
			requestResult.setCacheTime(cachedResponse.date);
		}
		return requestResult;
	}

	/**
	 * 解析返回的JSON结果
	 */
	static RequestResult parseJson(String text, JsonParser parser) {
		RequestResult requestResult = new RequestResult();
		try {
			// Text that does not start with '{', for example an HTML error page or JSON with
			// leading whitespace, is not parsed and is marked failed.
			if (text.startsWith("{")) {
				JSONObject jo = new JSONObject(text);
				requestResult.parseJson(jo);
				// The parser runs only when the server's result is "success"; a failed response
				// keeps data null but still carries text and errno.
				if (parser != null && requestResult.isSuccess()) {
					requestResult.setData(parser.parse(jo));
				}
			} else {
				requestResult.setResult("failed");
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return requestResult;
	}

	/**
	 * 解析返回的JSON结果
	 */
	static RequestResult parseJsonArray(String text, JsonParser parser, String arrayKey) {
		RequestResult requestResult = new RequestResult();
		try {
			// There is no leading '{' check here; text that is not an object throws and is caught
			// below as failed.
			JSONObject jo = new JSONObject(text);
			requestResult.parseJson(jo);
			if (parser != null && requestResult.isSuccess()) {
				// getJSONArray throws when the key is missing or is not an array. That lands in
				// the catch, which marks the result failed with data null.
				JSONArray ja = jo.getJSONArray(arrayKey);
				if (ja != null) {
					List<Object> objects = new ArrayList<Object>(ja.length());
					for (int i = 0; i < ja.length(); i++) {
						Object vo = parser.parse(ja.getJSONObject(i));
						// Items for which the parser returns null are dropped, so the list can be
						// shorter than the JSON array: 3 elements with one null parse give a list
						// of 2.
						if (vo != null) {objects.add(vo);}
					}
					requestResult.setData(objects);
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
			requestResult.setResult("failed");
		}
		return requestResult;
	}
	
	/// Sync Executions

	public static RequestResult execute(Context context, Request request, JsonParser parser) {
		// No cache key and fallback false, so this path never writes the cache.
		return executeCaching(context, request, parser, null, false);
	}
	
	/**
	 * 执行指定的请求，并返回Java对象
	 * @param parser 指定的JSON解析对象
	 */
	public static RequestResult executeCaching(Context context, Request request, JsonParser parser, String requestKey, boolean fallback) {
		RequestResult requestResult = null;
		try {
			// Blocks the calling thread; when fetch returns null, the method returns null rather
			// than a failed result.
			String text = HttpExecutor.fetch(request);
			if (text != null) {
				requestResult = parseJson(text, parser);
				// Key and URL come from the Request, while the cache entry below is keyed by the
				// requestKey argument, and the two can differ.
				requestResult.setRequestKey(request.getRequestKey());
				requestResult.setRequestUrl(request.getUrl());
				// Only successful responses are cached, so this path never stores a failure.
				if (fallback && requestResult.isSuccess()) {
					HttpExecutor.writeCache(context, request.getUrl(), requestKey, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestResult;
	}	

	public static RequestResult executeWithKey(Context context, Request request, JsonParser parser, String arrayKey) {
		// Array form of execute, with no caching and the list taken from arrayKey.
		return executeWithKeyCaching(context, request, parser, arrayKey, null, false);
	}
	
	/**
	 * 执行指定的请求，并返回Java对象
	 * @param parser 指定的JSON解析对象
	 */
	public static RequestResult executeWithKeyCaching(Context context, Request request, JsonParser parser, String arrayKey, String requestKey, boolean fallback) {
		RequestResult requestResult = null;
		try {
			String text = HttpExecutor.fetch(request);
			if (text != null) {
				requestResult = parseJsonArray(text, parser, arrayKey);
				requestResult.setRequestKey(request.getRequestKey());
				requestResult.setRequestUrl(request.getUrl());
				if (fallback && requestResult.isSuccess()) {
					HttpExecutor.writeCache(context, request.getUrl(), requestKey, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestResult;
	}	
	
	/// Async Execution

	public static void executeAsync(Context context, Request request, JsonParser parser, Handler handler, Callback callback) {
		// No cache key and both cache flags false, so ResponseHandler never passes the body to the
		// cipher.
		executeAsyncFull(context, request, parser, handler, callback, null, false, false);
	}

	public static void executeAsyncFull(Context context, Request request, JsonParser parser, Handler handler, Callback callback, String requestKey, boolean cacheable, boolean cacheFallback) {
		// The seven-argument constructor leaves arrayKey null, so async results here are always
		// parsed as a single object.
		ResponseHandler handle = new ResponseHandler(request, parser, handler, callback, requestKey, cacheable, cacheFallback);
		// Returns at once; the outcome reaches callback later through the ResponseHandler, not
		// through a return value.
		HttpExecutor.send(context, request, null, handle);
	}	
	
}
