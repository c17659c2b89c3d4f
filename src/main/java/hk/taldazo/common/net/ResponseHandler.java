/*
 * Takes HttpExecutor's events for one asynchronous request and turns them into calls on the
 * caller's Callback, run on the caller's Handler or on the main thread. A 200 body, or cached
 * bytes from onData, goes to a ResultCallback parsed through HttpRequests.parseJson or
 * parseJsonArray, or to a TextCallback as raw text. Anything else ends in onError, which posts a
 * failed result or null text. Each delivery is posted as a small Runnable that reads the
 * package-visible callback field. When caching is enabled, the live body is then handed to the
 * ByteCipher with the request URL and key.
 */
package hk.taldazo.common.net;

import android.content.Context;
import android.os.Handler;

import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

class ResponseHandler implements RequestCallback {

		private final Request request;
		private final Handler handler;
		/**
		 * Package-visible so the notifier Runnables can cast it and call it.
		 */
		final Callback callback;
		private final JsonParser parser;
		/**
		 * Null when built through the seven-argument constructor, which makes deliver use
		 * single-object parsing.
		 */
		private final String arrayKey;
		private final String requestKey;
		private final boolean cacheEnabled;
		private final boolean cacheFallback;

		public ResponseHandler(Request request, JsonParser parser, Handler handler, Callback callback, String requestKey, boolean cacheEnabled, boolean cacheFallback) {
			this(request, parser, handler, callback, null, requestKey, cacheEnabled, cacheFallback);
		}
		
		public ResponseHandler(Request request, JsonParser parser, Handler handler, Callback callback, String arrayKey, String requestKey, boolean cacheEnabled, boolean cacheFallback) {
			this.request = request;
			this.handler = handler;
			this.callback = callback;
			this.parser = parser;
			this.arrayKey = arrayKey;
			this.requestKey = requestKey;
      this.cacheEnabled = cacheEnabled;
      this.cacheFallback = cacheFallback;
		}

		@Override
		public void onResponse(Context context, RequestCallback request, HttpResponse response, ByteCipher cipher) {
			// Stays true for non-200 statuses and when reading or delivering the body throws, and
			// both cases go to onError.
			boolean shouldFail = true;
			Exception error = null;
			HttpEntity entity = response.getEntity();
			// Only exactly 200 is accepted; other 2xx codes such as 204 go to onError with a null
			// exception.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {		
					// Reads the whole entity as UTF-8; a null entity makes EntityUtils throw,
					// which counts as a failure.
					String text = EntityUtils.toString(entity, "UTF-8");
					// With a null context nothing is delivered, yet shouldFail is still cleared,
					// so the callback gets no call at all.
					if (context != null) {
						deliver(null, text);
					}
					shouldFail = false;
					// The body goes to the cipher only when caching or cache fallback is enabled.
					// Delivery has already been posted, so an exception here is only logged.
					if (cipher != null && (cacheEnabled || cacheFallback)) {
						cipher.encrypt(this.request.getUrl(), requestKey, text);
					}
				} catch (Exception e) {
        	error = e;
        	e.printStackTrace();
        }
			}
			if (shouldFail) {
				onError(request, error);
			}
		}
		
		@Override
		public void onError(RequestCallback request, Exception e) {
			// Falls back to the main-thread handler when the caller gave none.
			Handler hdlr = (handler == null ? HttpRequests.mainHandler : handler);
			// A callback that implements neither subtype gets no notification.
			if (callback instanceof ResultCallback) {
				RequestResult requestResult = new RequestResult();
				requestResult.setResult("failed");
				// With a null exception (a non-200 status) the text stays null.
				requestResult.setText(e!=null ? e.getMessage() : null);
				// Key and URL come from the stored Request, so the key here is the Request's own
				// key, not the constructor's cache key.
				requestResult.setRequestKey(this.request.getRequestKey());
				requestResult.setRequestUrl(this.request.getUrl());
				requestResult.setExtra(this.request.getTag());
				hdlr.post(new ResultNotifier(this, requestResult));
			} else if (callback instanceof TextCallback) {
				hdlr.post(new EmptyNotifier(this));
			}
		}
		
		@Override
		public void onStart(RequestCallback request) {}

		@Override
		public void onData(Context context, RequestCallback request, Date date, byte[] data) {
			// Cached bytes are decoded with the platform default charset, unlike the UTF-8 live
			// path, and their date becomes the cacheTime.
			if (context != null) {
				deliver(date, new String(data));
			}
		}

		/**
		 * Parsing runs on the calling thread before posting; only the callback itself runs on the
		 * handler's thread.
		 */
		private void deliver(Date date, String text) {
			Handler hdlr = (handler == null ? HttpRequests.mainHandler : handler);
			if (callback instanceof ResultCallback) {
				RequestResult requestResult = null;
				// A non-null arrayKey selects list parsing.
				if (arrayKey != null) {
					requestResult = HttpRequests.parseJsonArray(text, parser, arrayKey);
				} else {
					requestResult = HttpRequests.parseJson(text, parser);
				}
				requestResult.setRequestKey(this.request.getRequestKey());
				requestResult.setRequestUrl(this.request.getUrl());
				requestResult.setExtra(this.request.getTag());
				// date is null for live responses from onResponse, so only cached deliveries get a
				// cache time.
				requestResult.setCacheTime(date);
				hdlr.post(new ResultPoster(this, requestResult));
			} else if (callback instanceof TextCallback) {
				// A TextCallback gets the raw body unparsed, whether or not it is JSON.
				hdlr.post(new TextNotifier(this, text));
			}
		}
		
		@Override
		public Request getRequest() {
			return request;
		}

		@Override
		public String getRequestKey() {return requestKey;}
		
		@Override
		public boolean isCacheEnabled() {
			return cacheEnabled;
		}

    @Override
    public boolean isCacheFallback() {
      return cacheFallback;
    }
		
	}
