/*
 * Stand-in for the app's backend servers (app_host, app_host_http, auth_host, web_host, the IM HTTP
 * server under /imserver/ and the XMPP push server), which can't be had. One HTTP server on
 * 127.0.0.1 answers every path the app calls, with state kept in memory (Store).
 *
 * Requests are read the way the app sends them: a raw JSON body, an urlencoded form or a multipart
 * form. A "param" field whose bytes are not JSON is EncryptTool-encrypted JSON. Request headers come
 * as real HTTP headers and/or as the "http_headers" object inside the JSON.
 */
package cc.velroro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hk.taldazo.common.tool.EncryptTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StubServer {

	public static final int DEFAULT_HTTP_PORT = 18080;
	public static final int DEFAULT_XMPP_PORT = 15222;

	private static StubServer running;

	/** Paths that a replaced login token does not block (start-up and logging in again). */
	static final java.util.Set<String> OPEN_PATHS = new java.util.HashSet<String>(java.util.Arrays.asList(
			"/Application/taldazo/sipServerConfig.do", "/Application/social/imserver.do",
			"/Application/taldazo/setlanguage.do", "/Application/Albumphoto/getstartpicurl.do",
			"/Application/update/getlatestversion.do", "/Application/circle/getcircletype.do",
			"/Auth/account/tempAccount.do", "/Auth/account/confirmInfo.do", "/Auth/account/getVerificationCode.do",
			"/Auth/account/checkVerificationCode.do", "/Auth/account/setPassword.do"));

	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** A raw answer (web pages, files). */
	static class Raw {
		final int status;
		final String type;
		final byte[] body;
		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static class Upload {
		String filename;
		byte[] data;
	}

	/** One parsed request. */
	static class Req {
		String path, method, host;
		final JSONObject p = new JSONObject();
		final Map<String, String> headers = new HashMap<String, String>();
		final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

		String s(String key) {
			Object v = p.opt(key);
			return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
		}

		boolean has(String key) {
			return s(key).length() > 0;
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(s(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String key) {
			try {
				return Double.parseDouble(s(key).trim());
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}

		String header(String key) {
			String v = headers.get(key.toLowerCase());
			return v == null ? "" : v;
		}

		String base() {
			return "http://" + host;
		}
	}

	final Store store = new Store();
	final Map<String, Route> routes = new HashMap<String, Route>();
	final File fileDir;
	final int port, xmppPort;
	private HttpServer http;
	XmppStub xmpp;

	public StubServer(int port, int xmppPort) {
		this.port = port;
		this.xmppPort = xmppPort;
		try {
			fileDir = Files.createTempDirectory("stubserver").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		AccountRoutes.register(this);
		SocialRoutes.register(this);
		// A few recharge cards the server knows from its start.
		for (int i = 0; i < 3; i++) {
			String number = String.format("%012d", Math.abs(store.random.nextLong()) % 1000000000000L);
			String password = String.format("%06d", store.random.nextInt(1000000));
			store.addCard(number, password, 100 * (i + 1));
			log("recharge card " + number + " / " + password + " worth " + 100 * (i + 1));
		}
	}

	public Store store() {
		return store;
	}

	/** The last verification code made for a phone number (the server also logs it). */
	public String lastCode(String phone) {
		return store.lastCode(phone);
	}

	/** Offers a newer app version with its APK (served under /files/, MD5 and size computed). */
	public void offerUpdate(String version, String lowestVersion, String notes, byte[] apk) throws Exception {
		AccountRoutes.offerUpdate(store, fileDir, version, lowestVersion, notes, apk);
	}

	/** Replaces the offered update's file by other bytes; the MD5 and size announced stay. */
	public void damageUpdate(byte[] served) throws Exception {
		synchronized (store) {
			Files.write(new File(fileDir, store.apkName).toPath(), served);
		}
	}

	/** Whether the user has a bound XMPP session. */
	public boolean online(String userid) {
		return xmpp != null && xmpp.online(userid);
	}

	public void startHttp() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
		log("HTTP on 127.0.0.1:" + port + ", files in " + fileDir);
	}

	public void startXmpp() throws IOException {
		xmpp = new XmppStub(this, xmppPort);
		xmpp.start();
	}

	public void stopAll() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (xmpp != null) {
			xmpp.stop();
			xmpp = null;
		}
	}

	/** Starts HTTP and XMPP in this JVM (for a test); stop() ends them. */
	public static synchronized StubServer start(int httpPort, int xmppPort) throws IOException {
		stop();
		StubServer s = new StubServer(httpPort, xmppPort);
		s.startHttp();
		s.startXmpp();
		running = s;
		return s;
	}

	public static synchronized StubServer start() throws IOException {
		return start(DEFAULT_HTTP_PORT, DEFAULT_XMPP_PORT);
	}

	public static synchronized void stop() {
		if (running != null) {
			running.stopAll();
			running = null;
		}
	}

	/** The server started by start(), or null. */
	public static synchronized StubServer current() {
		return running;
	}

	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
		int xp = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_XMPP_PORT;
		start(httpPort, xp);
	}

	static void log(String s) {
		System.out.println("[stubserver] " + s);
	}

	// ---- answers ----

	static JSONObject ok() {
		JSONObject o = new JSONObject();
		try {
			o.put("result", "success").put("text", "").put("errno", 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	static JSONObject fail(String text, int errno) {
		JSONObject o = new JSONObject();
		try {
			o.put("result", "failed").put("text", text).put("errno", errno);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	void route(String path, Route r) {
		routes.put(path, r);
	}

	/** Keeps an uploaded file and returns the URL it is served under. */
	String keep(Req r, Upload up) throws IOException {
		String name = up.filename == null ? "" : up.filename;
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "";
		String stored = UUID.randomUUID().toString().replace("-", "") + ext;
		Files.write(new File(fileDir, stored).toPath(), up.data);
		return r.base() + "/files/" + stored;
	}

	/** Keeps generated bytes and returns their URL. */
	String keep(Req r, String ext, byte[] data) throws IOException {
		String stored = UUID.randomUUID().toString().replace("-", "") + ext;
		Files.write(new File(fileDir, stored).toPath(), data);
		return r.base() + "/files/" + stored;
	}

	// ---- HTTP plumbing ----

	private void serve(HttpExchange ex) throws IOException {
		Object answer;
		Req r = new Req();
		try {
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host != null ? host : "127.0.0.1:" + port;
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				if (!h.getValue().isEmpty()) {
					r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
				}
			}
			parseForm(r, ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = r.header("content-type").toLowerCase();
			if (type.startsWith("multipart/")) {
				parseMultipart(r, type, body);
			} else if (type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(r, new String(body, StandardCharsets.UTF_8));
			} else if (body.length > 0) {
				mergeParam(r, body);
			}
			JSONObject hh = r.p.optJSONObject("http_headers");
			if (hh != null) {
				for (Iterator<String> it = hh.keys(); it.hasNext();) {
					String k = it.next();
					r.headers.put(k.toLowerCase(), hh.optString(k));
				}
			}
			answer = dispatch(r);
		} catch (Exception e) {
			e.printStackTrace();
			answer = fail("server error: " + e, -500);
		}
		byte[] out;
		int status = 200;
		String ctype = "application/json; charset=UTF-8";
		if (answer instanceof Raw) {
			Raw raw = (Raw) answer;
			status = raw.status;
			ctype = raw.type;
			out = raw.body;
		} else {
			out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", ctype);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object dispatch(Req r) throws Exception {
		if (r.path.startsWith("/files/")) {
			File f = new File(fileDir, r.path.substring(7).replace("/", ""));
			if (!f.isFile()) {
				return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
			String name = f.getName();
			String type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
					: name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
					? "application/vnd.android.package-archive" : "application/octet-stream";
			return new Raw(200, type, Files.readAllBytes(f.toPath()));
		}
		Route route = routes.get(r.path);
		if (route == null && r.path.startsWith("/web/")) {
			route = routes.get("/web/");
		}
		if (route == null) {
			log("404 " + r.path);
			return new Raw(404, "text/plain", ("no such path " + r.path).getBytes(StandardCharsets.UTF_8));
		}
		// A token that a later login replaced means the account logged in elsewhere.
		String token = r.header("authtoken");
		if (token.length() > 0 && !r.path.startsWith("/imserver/") && !OPEN_PATHS.contains(r.path)) {
			synchronized (store) {
				for (Store.User u : store.users.values()) {
					if (u.oldTokens.contains(token)) {
						log(r.path + " with replaced token of " + u.id + ": -407");
						return fail("exclusivelogin", -407);
					}
				}
			}
		}
		Object answer = route.handle(r);
		log(r.path + " " + r.p.toString().replaceAll("\"http_headers\":\\{[^}]*\\},?", "") + " -> "
				+ (answer instanceof Raw ? "(page)" : abbreviate(String.valueOf(answer))));
		return answer;
	}

	private static String abbreviate(String s) {
		return s.length() > 300 ? s.substring(0, 300) + "..." : s;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(Req r, String form) throws Exception {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = new String(urlBytes(eq < 0 ? pair : pair.substring(0, eq)), StandardCharsets.UTF_8);
			byte[] v = eq < 0 ? new byte[0] : urlBytes(pair.substring(eq + 1));
			if (k.equals("param")) {
				mergeParam(r, v);
			} else {
				r.p.put(k, new String(v, StandardCharsets.UTF_8));
			}
		}
	}

	/** Percent-decoding to raw bytes, so that an encrypted field keeps its bytes. */
	private static byte[] urlBytes(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length()) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return out.toByteArray();
	}

	/** A JSON body or "param" field: plain JSON, or JSON encrypted with EncryptTool. */
	static void mergeParam(Req r, byte[] bytes) throws Exception {
		int i = 0;
		while (i < bytes.length && Character.isWhitespace(bytes[i])) {
			i++;
		}
		String text;
		if (i < bytes.length && bytes[i] == '{') {
			text = new String(bytes, StandardCharsets.UTF_8);
		} else {
			byte[] copy = bytes.clone();
			EncryptTool.decrypt(copy, 0, copy.length);
			text = new String(copy, StandardCharsets.UTF_8);
		}
		JSONObject o = new JSONObject(text);
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			r.p.put(k, o.get(k));
		}
	}

	private static void parseMultipart(Req r, String type, byte[] body) throws Exception {
		String raw = r.header("content-type");
		int bi = raw.toLowerCase().indexOf("boundary=");
		if (bi < 0) {
			return;
		}
		String boundary = raw.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (name != null) {
				if (name.equals("param")) {
					mergeParam(r, data);
				} else if (filename != null) {
					Upload up = new Upload();
					up.filename = filename;
					up.data = data;
					r.files.put(name, up);
				} else {
					r.p.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
