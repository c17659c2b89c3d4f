package hk.taldazo.common.net;

import android.content.Context;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.CryptoUtil;
import hk.taldazo.common.util.DigestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Runs the app's HTTP requests.
 *
 * A Request is sent as a POST. When request.isMultipart() it goes as multipart/form-data: each
 * params and text params entry is a part (byte[] value: a binary part; File: a file part; anything
 * else: a UTF-8 text part), the JSON body a text part named "param", and each added file a file
 * part named by its id. Otherwise a JSON body is the raw body (application/json; charset=UTF-8); a
 * request that has only files goes as multipart; and params and text params go as an
 * application/x-www-form-urlencoded form. The request's headers are sent as HTTP headers.
 *
 * Replies of cacheable requests are kept in an on-disk cache under the app's cache directory, one
 * file per url and request key, encrypted with CryptoUtil.
 */
public class HttpExecutor {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final ContentType TEXT_UTF_8 = ContentType.create("text/plain", UTF_8);

	private static final CloseableHttpClient client = createClient();

	/**
	 * A pooled client, up to 20 connections per host. The connection manager gets its socket
	 * factories here so that httpclient's SSLConnectionSocketFactory is never loaded (see
	 * TlsSocketFactory).
	 */
	private static CloseableHttpClient createClient() {
		Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new TlsSocketFactory())
				.build();
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(sockets);
		connections.setDefaultMaxPerRoute(20);
		connections.setMaxTotal(40);
		return HttpClients.custom()
				.setConnectionManager(connections)
				.setDefaultRequestConfig(RequestConfig.custom()
						.setConnectTimeout(15000)
						.setSocketTimeout(30000)
						.build())
				.build();
	}

	/// Requests

	/**
	 * Sends the request and returns the reply body as UTF-8 text, or null when the reply status
	 * is not 200 OK. Throws when the request can't be made.
	 */
	public static String fetch(Request request) throws IOException {
		CloseableHttpResponse response = client.execute(buildPost(request));
		try {
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			response.close();
		}
	}

	/**
	 * Same as fetch, but a request that fails also returns null.
	 */
	public static String execute(Request request) {
		try {
			return fetch(request);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POSTs params to url with the given headers (null for none). When a value is a byte[] or a
	 * File the params go as multipart/form-data (byte[]: a binary part, File: a file part, others:
	 * UTF-8 text parts), otherwise as an urlencoded form. A listener, if given, hears how much of
	 * the body has been sent. Returns the reply body for 200 OK, else null, also when the request
	 * fails.
	 */
	public static String execute(String url, Header[] headers, Map params, ProgressListener listener) {
		try {
			HttpPost post = new HttpPost(url);
			if (headers != null) {
				post.setHeaders(headers);
			}
			boolean multipart = false;
			if (params != null) {
				for (Object value : params.values()) {
					if (value instanceof byte[] || value instanceof File) {
						multipart = true;
					}
				}
			}
			HttpEntity entity;
			if (multipart) {
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				addParts(builder, params);
				entity = builder.build();
			} else {
				entity = formEntity(params, null);
			}
			if (listener != null) {
				entity = new ProgressEntity(entity, listener);
			}
			post.setEntity(entity);
			CloseableHttpResponse response = client.execute(post);
			try {
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					EntityUtils.consume(response.getEntity());
					return null;
				}
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the request on executor (the shared pool of TaskExecutor when null) and reports to
	 * callback: onStart first; then, if the callback caches, the cached reply through onData; then
	 * the live reply through onResponse, together with a ByteCipher that stores it in the cache.
	 * When the request can't be made, a cached reply is delivered through onData if the callback
	 * falls back to the cache and one exists; otherwise onError is called.
	 */
	public static void send(final Context context, final Request request, Executor executor, final RequestCallback callback) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				callback.onStart(callback);
				String url = request.getUrl();
				if (callback.isCacheEnabled()) {
					CachedResponse cached = readCache(context, url, callback.getRequestKey());
					if (cached != null) {
						callback.onData(context, callback, cached.date, cached.data);
					}
				}
				try {
					CloseableHttpResponse response = client.execute(buildPost(request));
					try {
						callback.onResponse(context, callback, response, new ByteCipher(context));
					} finally {
						response.close();
					}
				} catch (Exception e) {
					if (callback.isCacheFallback()) {
						CachedResponse cached = readCache(context, url, callback.getRequestKey());
						if (cached != null) {
							callback.onData(context, callback, cached.date, cached.data);
							return;
						}
					}
					callback.onError(callback, e);
				}
			}
		};
		(executor != null ? executor : TaskExecutor.getExecutor()).execute(task);
	}

	/**
	 * GETs url and, for 200 OK, writes the body to localPath, replacing the file. Returns the
	 * HTTP status, or -1 when the request or the write fails.
	 */
	public static int download(String url, String localPath) {
		try {
			CloseableHttpResponse response = client.execute(new HttpGet(url));
			try {
				int status = response.getStatusLine().getStatusCode();
				if (status == HttpStatus.SC_OK) {
					InputStream in = response.getEntity().getContent();
					OutputStream out = new FileOutputStream(localPath);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
				} else {
					EntityUtils.consume(response.getEntity());
				}
				return status;
			} finally {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/// Cache

	/**
	 * The cached reply for url and key, or null when there is none or it can't be read.
	 */
	static CachedResponse readCache(Context context, String url, String key) {
		File file = cacheFile(context, url, key);
		if (!file.exists()) {
			return null;
		}
		try {
			byte[] stored = new byte[(int) file.length()];
			InputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < stored.length) {
					int n = in.read(stored, read, stored.length - read);
					if (n < 0) {
						return null;
					}
					read += n;
				}
			} finally {
				in.close();
			}
			byte[] data = CryptoUtil.decrypt(CryptoUtil.getKey(), stored);
			return data == null ? null : new CachedResponse(data, new Date(file.lastModified()));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores text (as UTF-8, encrypted) as the cached reply for url and key.
	 */
	static void writeCache(Context context, String url, String key, String text) {
		byte[] data = CryptoUtil.encrypt(CryptoUtil.getKey(), text.getBytes(UTF_8));
		if (data == null) {
			return;
		}
		File file = cacheFile(context, url, key);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File cacheFile(Context context, String url, String key) {
		return new File(new File(context.getCacheDir(), "http"), DigestUtil.digest(url + "\n" + key));
	}

	/// Bodies

	private static HttpPost buildPost(Request request) throws IOException {
		HttpPost post = new HttpPost(request.getUrl());
		if (request.getHeaders() != null) {
			post.setHeaders(request.getHeaders());
		}
		JSONObject json = request.getJsonBody();
		Map files = request.getFiles();
		boolean hasFiles = files != null && !files.isEmpty();
		if (request.isMultipart() || (json == null && hasFiles)) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			addParts(builder, request.getParams());
			addParts(builder, request.getTextParams());
			if (json != null) {
				builder.addTextBody("param", json.toString(), TEXT_UTF_8);
			}
			if (hasFiles) {
				for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					FilePart part = (FilePart) entry.getValue();
					ContentType type = part.mimeType != null ? ContentType.create(part.mimeType) : ContentType.DEFAULT_BINARY;
					String fileName = part.formField != null ? part.formField : part.file.getName();
					builder.addBinaryBody((String) entry.getKey(), part.file, type, fileName);
				}
			}
			post.setEntity(builder.build());
		} else if (json != null) {
			post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
		} else {
			post.setEntity(formEntity(request.getParams(), request.getTextParams()));
		}
		return post;
	}

	private static void addParts(MultipartEntityBuilder builder, Map params) {
		if (params == null) {
			return;
		}
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = String.valueOf(entry.getKey());
			Object value = entry.getValue();
			if (value instanceof byte[]) {
				builder.addBinaryBody(name, (byte[]) value);
			} else if (value instanceof File) {
				builder.addBinaryBody(name, (File) value);
			} else {
				builder.addTextBody(name, String.valueOf(value), TEXT_UTF_8);
			}
		}
	}

	/**
	 * An urlencoded form of both maps (either may be null). Text is encoded as UTF-8; a byte[]
	 * value is percent-encoded byte for byte.
	 */
	private static HttpEntity formEntity(Map params, Map textParams) throws IOException {
		StringBuilder form = new StringBuilder();
		appendForm(form, params);
		appendForm(form, textParams);
		return new StringEntity(form.toString(), ContentType.APPLICATION_FORM_URLENCODED);
	}

	private static void appendForm(StringBuilder form, Map params) throws IOException {
		if (params == null) {
			return;
		}
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=');
			Object value = entry.getValue();
			if (value instanceof byte[]) {
				for (byte b : (byte[]) value) {
					form.append('%').append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
				}
			} else {
				form.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
		}
	}
}
