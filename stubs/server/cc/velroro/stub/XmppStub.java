/*
 * Stand-in for the app's XMPP push server. It speaks client-to-server XMPP inside the app's stream
 * codec: every record is FF FF FF FF, a sign-magnitude length and EncryptTool-encrypted bytes (the
 * app's own EncryptingOutputStream / DecryptingInputStream frame both directions).
 *
 * Session: stream header -> features (SASL PLAIN only, no TLS) -> <auth> checked against the user's
 * password (the app logs in with its plain password) or current login token -> <success/> ->
 * stream restart -> features (bind, session) -> bind / session / roster / ping IQs answered; other
 * IQ get/set get an error. The bind resource carries the app's login parameters after '?', form
 * encoded ("Android?deviceToken=..&authtoken=..&appkey=.."); an authtoken there that a login on
 * another device replaced gets the bind refused.
 * Pushes: one <message> per batch carrying the app's NotificationExtension
 *   <notification xmlns="urn:velroro:im">
 *     <item><param name="id">..</param><param name="message">..</param>...</item> ...
 *   </notification>
 * each <item> being one message's field map (id, title, message, sender, receiver, senderName,
 * receiverName, file, originalfile, createTimestamp, type, messageType, fileType, groupid, duration,
 * videopic). Messages stored while the user was away are pushed as one batch after bind.
 */
package cc.velroro.stub;

import cc.velroro.im.core.NotificationExtension;
import cc.velroro.im.crypto.DecryptingInputStream;
import cc.velroro.im.crypto.EncryptingOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XmppStub {

	private final StubServer srv;
	private final int port;
	private ServerSocket server;
	private volatile boolean running;
	final List<Session> sessions = new CopyOnWriteArrayList<Session>();

	XmppStub(StubServer srv, int port) {
		this.srv = srv;
		this.port = port;
	}

	void start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		running = true;
		Thread t = new Thread(this::acceptLoop, "stub-xmpp-accept");
		t.setDaemon(true);
		t.start();
		StubServer.log("XMPP on 127.0.0.1:" + port);
	}

	void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (Session s : sessions) {
			s.close();
		}
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket socket = server.accept();
				Session s = new Session(socket);
				Thread t = new Thread(s::run, "stub-xmpp-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Queues a batch for every bound session of the user; false if the user has none. */
	boolean push(String userid, List<Map<String, String>> batch) {
		boolean any = false;
		for (Session s : sessions) {
			if (userid.equals(s.user) && s.bound) {
				s.send(notification(s, batch));
				any = true;
			}
		}
		return any;
	}

	/** Ends the user's sessions (IM logout). */
	void drop(String userid) {
		for (Session s : sessions) {
			if (userid.equals(s.user)) {
				s.send("</stream:stream>");
				s.closeAfterSend = true;
			}
		}
	}

	/** Whether the user has a bound XMPP session (for a test). */
	boolean online(String userid) {
		for (Session s : sessions) {
			if (userid.equals(s.user) && s.bound) {
				return true;
			}
		}
		return false;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private String notification(Session s, List<Map<String, String>> batch) {
		StringBuilder b = new StringBuilder("<message to=\"").append(esc(s.jid)).append("\" from=\"")
				.append(esc(s.domain)).append("\" id=\"push").append(System.nanoTime())
				.append("\">");
		b.append(new NotificationExtension(batch).toXML());
		return b.append("</message>").toString();
	}

	class Session {
		final Socket socket;
		OutputStream out;
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
		volatile String user, jid = "", domain = "127.0.0.1";
		/** The login parameters the app sent in its bind resource. */
		final Map<String, String> params = new LinkedHashMap<String, String>();
		volatile boolean bound, closeAfterSend;
		boolean authenticated;

		Session(Socket socket) {
			this.socket = socket;
		}

		void send(String xml) {
			queue.add(xml);
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}

		private void writeLoop() {
			try {
				while (!socket.isClosed()) {
					String xml = queue.take();
					byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
					// One record holds at most 16384 bytes.
					for (int off = 0; off < bytes.length; off += 16384) {
						out.write(bytes, off, Math.min(16384, bytes.length - off));
					}
					out.flush();
					if (closeAfterSend && queue.isEmpty()) {
						close();
					}
				}
			} catch (Exception e) {
				close();
			}
		}

		void run() {
			sessions.add(this);
			try {
				out = new EncryptingOutputStream(socket.getOutputStream());
				Thread w = new Thread(this::writeLoop, "stub-xmpp-write");
				w.setDaemon(true);
				w.start();
				InputStream in = new DecryptingInputStream(socket.getInputStream());
				Scanner scanner = new Scanner(in);
				String piece;
				while ((piece = scanner.next()) != null) {
					if (piece.startsWith("<stream:stream") || piece.startsWith("<stream ")) {
						openStream(piece);
					} else if (piece.startsWith("</stream")) {
						send("</stream:stream>");
						closeAfterSend = true;
						break;
					} else {
						stanza(piece);
					}
				}
			} catch (Exception e) {
				if (!socket.isClosed()) {
					StubServer.log("XMPP session ended: " + e);
				}
			} finally {
				sessions.remove(this);
				if (!closeAfterSend) {
					close();
				}
			}
		}

		private void openStream(String header) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\sto=[\"']([^\"']*)[\"']").matcher(header);
			if (m.find()) {
				domain = m.group(1);
			}
			StringBuilder b = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\" "
					+ "xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"").append(esc(domain))
					.append("\" id=\"s").append(System.nanoTime()).append("\" version=\"1.0\" xml:lang=\"en\">");
			b.append("<stream:features>");
			if (!authenticated) {
				b.append("<mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><mechanism>PLAIN</mechanism></mechanisms>");
			} else {
				b.append("<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/>"
						+ "<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>");
			}
			send(b.append("</stream:features>").toString());
		}

		private void stanza(String xml) throws Exception {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element e = f.newDocumentBuilder().parse(new ByteArrayInputStream(
					wrap(xml).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			e = first(e);
			if (e == null) {
				return;
			}
			String name = e.getLocalName();
			if (bound && !"iq".equals(name)) {
				flushPending();
			}
			if ("auth".equals(name)) {
				auth(e);
			} else if ("iq".equals(name)) {
				iq(e);
			}
			// presence and message stanzas from the app are not used (it sends over HTTP).
		}

		/** The stream's namespace prefixes must be declared for a stanza parsed on its own. */
		private String wrap(String xml) {
			return "<w xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">" + xml + "</w>";
		}

		private boolean pendingSent;

		synchronized void flushPending() {
			if (pendingSent || !bound || socket.isClosed()) {
				return;
			}
			pendingSent = true;
			List<Map<String, String>> waiting = SocialRoutes.pending(srv.store, user);
			if (!waiting.isEmpty()) {
				send(notification(this, waiting));
			}
		}

		private void auth(Element e) {
			String mech = e.getAttribute("mechanism");
			String user = null, password = null;
			if ("PLAIN".equals(mech)) {
				try {
					String[] parts = new String(Base64.getDecoder().decode(e.getTextContent().trim()),
							StandardCharsets.UTF_8).split("\u0000", -1);
					if (parts.length == 3) {
						user = parts[1];
						password = parts[2];
					}
				} catch (IllegalArgumentException ex) {
					// malformed
				}
			}
			if (user != null && user.indexOf('@') > 0) {
				user = user.substring(0, user.indexOf('@'));
			}
			Store.User u = user == null ? null : srv.store.userById(user);
			if (u == null || u.temp || password == null
					|| !(password.equals(u.password) || password.equals(u.token))) {
				StubServer.log("XMPP auth failed for " + user);
				send("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>");
				return;
			}
			this.user = u.id;
			authenticated = true;
			StubServer.log("XMPP auth ok for " + u.id);
			send("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/>");
		}

		private void iq(Element e) {
			String id = esc(e.getAttribute("id"));
			String type = e.getAttribute("type");
			Element child = first(e);
			String ns = child == null ? "" : child.getNamespaceURI();
			if (!"get".equals(type) && !"set".equals(type)) {
				return;
			}
			if (!authenticated) {
				send("<iq type=\"error\" id=\"" + id + "\"><error type=\"auth\"><not-authorized "
						+ "xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
				return;
			}
			if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
				Element res = first(child);
				String resource = res != null && res.getTextContent().trim().length() > 0
						? res.getTextContent().trim() : "Android";
				int q = resource.indexOf('?');
				if (q >= 0) {
					for (String pair : resource.substring(q + 1).split("&")) {
						int eq = pair.indexOf('=');
						if (eq > 0) {
							try {
								params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
										URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
							} catch (java.io.UnsupportedEncodingException ex) {
								throw new IllegalStateException(ex);
							}
						}
					}
					resource = resource.substring(0, q);
				}
				String token = params.get("authtoken");
				Store.User u = srv.store.userById(user);
				if (token != null && (u == null || u.oldTokens.contains(token))) {
					StubServer.log("XMPP bind refused for " + user + ": authtoken replaced by a login elsewhere");
					send("<iq type=\"error\" id=\"" + id + "\"><error type=\"auth\"><not-authorized "
							+ "xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
					return;
				}
				StubServer.log("XMPP bind " + user + "/" + resource + " " + params);
				jid = user + "@" + domain + "/" + resource;
				send("<iq type=\"result\" id=\"" + id + "\"><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>"
						+ esc(jid) + "</jid></bind></iq>");
				bound = true;
				// The stored batch goes out once the client has finished logging in (its next
				// stanza), or after two seconds.
				Thread t = new Thread(() -> {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ex) {
						return;
					}
					flushPending();
				}, "stub-xmpp-pending");
				t.setDaemon(true);
				t.start();
				return;
			}
			if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
				send("<iq type=\"result\" id=\"" + id + "\" to=\"" + esc(jid)
						+ "\"><query xmlns=\"jabber:iq:roster\"/></iq>");
			} else if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns) || "urn:xmpp:ping".equals(ns)) {
				send("<iq type=\"result\" id=\"" + id + "\" to=\"" + esc(jid) + "\"/>");
			} else {
				send("<iq type=\"error\" id=\"" + id + "\" to=\"" + esc(jid) + "\"><error type=\"cancel\">"
						+ "<service-unavailable xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
			}
			if (bound) {
				flushPending();
			}
		}
	}

	static Element first(Node n) {
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				return (Element) c;
			}
		}
		return null;
	}

	/**
	 * Cuts the incoming character stream into pieces: the XML declaration is dropped, a stream
	 * header or end comes alone, and every stanza comes whole.
	 */
	static class Scanner {
		private final java.io.Reader in;
		private final StringBuilder buf = new StringBuilder();

		Scanner(InputStream in) {
			this.in = new java.io.InputStreamReader(in, StandardCharsets.UTF_8);
		}

		private boolean fill() throws IOException {
			char[] c = new char[4096];
			int n = in.read(c);
			if (n < 0) {
				return false;
			}
			buf.append(c, 0, n);
			return true;
		}

		String next() throws IOException {
			while (true) {
				String piece = take();
				if (piece != null) {
					if (piece.startsWith("<?")) {
						continue;
					}
					return piece;
				}
				if (!fill()) {
					return null;
				}
			}
		}

		/** One whole piece from the buffer, or null if more input is needed. */
		private String take() {
			int start = 0;
			while (start < buf.length() && Character.isWhitespace(buf.charAt(start))) {
				start++;
			}
			if (start > 0) {
				buf.delete(0, start);
			}
			if (buf.length() == 0) {
				return null;
			}
			if (buf.charAt(0) != '<') {
				// stray text between stanzas (whitespace keep-alives are trimmed above)
				int lt = buf.indexOf("<");
				buf.delete(0, lt < 0 ? buf.length() : lt);
				return null;
			}
			int depth = 0;
			int i = 0;
			while (i < buf.length()) {
				if (buf.charAt(i) != '<') {
					i++;
					continue;
				}
				int end = tagEnd(i);
				if (end < 0) {
					return null;
				}
				String tag = buf.substring(i, end + 1);
				if (tag.startsWith("<?") || tag.startsWith("<!")) {
					if (depth == 0) {
						buf.delete(0, end + 1);
						return tag;
					}
				} else if (tag.startsWith("</")) {
					if (depth == 0) {
						buf.delete(0, end + 1);
						return tag;
					}
					depth--;
					if (depth == 0) {
						String whole = buf.substring(0, end + 1);
						buf.delete(0, end + 1);
						return whole;
					}
				} else if (tag.endsWith("/>")) {
					if (depth == 0) {
						buf.delete(0, end + 1);
						return tag;
					}
				} else {
					if (depth == 0 && (tag.startsWith("<stream:stream") || tag.startsWith("<stream "))) {
						buf.delete(0, end + 1);
						return tag;
					}
					depth++;
				}
				i = end + 1;
			}
			return null;
		}

		/** The index of the '>' that ends the tag starting at i (quotes respected), or -1. */
		private int tagEnd(int i) {
			char quote = 0;
			for (int j = i + 1; j < buf.length(); j++) {
				char c = buf.charAt(j);
				if (quote != 0) {
					if (c == quote) {
						quote = 0;
					}
				} else if (c == '"' || c == '\'') {
					quote = c;
				} else if (c == '>') {
					return j;
				}
			}
			return -1;
		}
	}
}
