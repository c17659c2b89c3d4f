/*
 * Mutable description of one HTTP call: URL, headers, form parameters, an optional JSON body and
 * files to upload. It also carries a cacheable flag and a request key that HttpRequests and
 * ResponseHandler read back. Callers fill it through setters before sending, and isMultipart
 * inspects the collected parts to decide whether the body needs multipart encoding. The files map
 * is created on the first existing file that is added.
 */
package hk.taldazo.common.net;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class Request {

	private boolean multipartDisabled = false;
	private boolean streaming;
	private boolean cacheable;
	private Object tag;
	private String requestKey;
	private Header[] headers;
	private final String url;
	private Map params;
	private Map extraParams;
	private Map textParams;
	private Map files;
	private JSONObject jsonBody;

	public Request(String url) {
		this.url = url;
		this.headers = null;
		this.multipartDisabled = false;
	}

	public String getUrl() {
		return url;
	}

	public Map getTextParams() {
		return textParams;
	}

	public Map getParams() {
		return params;
	}
	
	public void setParams(Map params) {
		this.params = params;
	}

	public JSONObject getJsonBody() {
		return jsonBody;
	}
	
	public void setJsonBody(JSONObject jsonBody) {
		this.jsonBody = jsonBody;
	}

	/**
	 * Package-private; the map holds FilePart values keyed by the id passed to addFile.
	 */
	Map getFiles() {
		return files;
	}

	public String getRequestKey() {
		return requestKey;
	}
	
	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}
	
	public Object getTag() {
		return tag;
	}

	/**
	 * A null or missing file is silently skipped, so the map may stay null; a repeated id replaces
	 * the earlier entry.
	 */
	public void addFile(String id, File file, String fileName, String type) {
		if (file != null && file.exists()) {
			if (files == null) {
				// ConcurrentHashMap rejects null keys, so a null id throws NullPointerException at
				// the put below.
				files = new ConcurrentHashMap();
			}
			// The fileName argument is stored as the FilePart's formField.
			files.put(id, new FilePart(file, fileName, type));
		}
	}
	
	/**
	 * Counts parts in order (params entries, then the JSON body, then files) and returns true once
	 * there are two or more; textParams count only when at least one other part exists. One params
	 * entry alone gives false, one params entry plus one file gives true, and a single file plus
	 * non-empty textParams gives true.
	 */
	public boolean isMultipart() {
		// Disabling overrides every count and forces a non-multipart body.
		if (multipartDisabled) {
			return false;
		}
		int textCount = 0;
		if (params != null) {
			textCount += params.size();
		}
		if (textCount > 1) {
			return true;
		}
		if (jsonBody != null) {
			++textCount;
		}
		if (textCount > 1) {
			return true;
		}
		int totalCount = textCount;
		if (files != null) {
			totalCount += files.size();
		}
		if (totalCount > 1) {
			return true;
		}
		if (totalCount > 0 && textParams != null && textParams.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean isCacheable() {
		return cacheable;
	}
	
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public boolean isStreaming() {
		return streaming;
	}

	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * Stores into textParams, so getTextParams returns this map, and it is the map isMultipart
	 * checks last.
	 */
	public void setExtraParams(Map extraParams) {
		this.textParams = extraParams;
	}
	
	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public void setMultipartDisabled(boolean disabled) {
		multipartDisabled = disabled;
	}
}
