/*
 * Stand-in for the app's backend (HTTP API, IM HTTP and the XMPP push server): the in-memory state.
 * Everything is computed from the requests the server receives; nothing is pre-recorded. A test in
 * the same JVM reads and seeds it through the public methods (lastCode, addCard, ...).
 */
package cc.velroro.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class Store {

	/** The profile keys the app's user parsers read; each is sent as a string ("" when unset). */
	static final String[] PROFILE_KEYS = {"name", "nickname", "gender", "birthday", "email", "qq", "sb",
			"facebook", "twitter", "note", "region", "iconurl", "smalliconurl", "affective_state", "blood_type",
			"height", "age", "constellation", "profession", "professiontype", "company", "school", "hometown",
			"hobby", "topic"};

	/** The user id of the team (official) account; the app's string resource hotapp_team_id. */
	public static final String TEAM_ID = "10000";

	static class User {
		String id;
		String tel = "";
		/** The country dial code the number was registered with ("86" of "86|138..."). */
		String dialCode = "";
		String password;
		String token, deviceId, sharedDay;
		final Set<String> oldTokens = new LinkedHashSet<String>();
		boolean temp;
		final Map<String, String> profile = new HashMap<String, String>();
		final Set<String> friends = new LinkedHashSet<String>();
		final Set<String> blocks = new LinkedHashSet<String>();
		final Map<String, String> remarks = new HashMap<String, String>();
		int balance;
		int userLevel;
		long vipExpire;
		long balExpire;
		double lat = Double.NaN, lon = Double.NaN;
		long locTime;
		int localVisible = 1, idVisible = 1, numVisible = 1, photosVisible = 1, hotroomsVisible = 1;
		String language = "";
		String lastSignDay;
		int signCount, continueDays;
		String invitedBy;
		long createTime = System.currentTimeMillis();
	}

	static class Group {
		String id, name, type = "public", founder, iconurl = "", smalliconurl = "";
		boolean grant;
		long updateTime = System.currentTimeMillis();
		final Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();
		final Map<String, String> nicknames = new HashMap<String, String>();
		final Map<String, Integer> notify = new HashMap<String, Integer>();
	}

	static class Circle {
		String id, name = "", website = "", description = "", typeId = "", owner, locationName = "";
		String iconurl = "", smalliconurl = "", userLabels = "";
		final List<String> sysLabels = new ArrayList<String>();
		double lat, lon;
		int invitePermit = 1, photoPermit = 1, locationVisible = 1, memberVisible = 1;
		long createTime = System.currentTimeMillis();
		final Set<String> members = new LinkedHashSet<String>();
		final Map<String, Integer> notify = new HashMap<String, Integer>();
		final Map<String, Integer> dynamicNotify = new HashMap<String, Integer>();
		final List<String> reports = new ArrayList<String>();
	}

	static class Photo {
		String id, userid, url, smallUrl, description = "", albumId, circleId, uploadId;
		boolean dynamic;
		long createTime = System.currentTimeMillis();
		final Set<String> praises = new LinkedHashSet<String>();
		final List<JSONObject> replies = new ArrayList<JSONObject>();
	}

	static class Card {
		final String number, password;
		final int value;
		String usedBy;
		Card(String number, String password, int value) {
			this.number = number;
			this.password = password;
			this.value = value;
		}
	}

	static class Code {
		String code;
		long time;
		boolean checked;
	}

	final SecureRandom random = new SecureRandom();
	final AtomicLong ids = new AtomicLong(1000);
	final AtomicLong userNumbers = new AtomicLong(80000000);
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, Circle> circles = new LinkedHashMap<String, Circle>();
	final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
	final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	final Map<String, JSONObject> messages = new LinkedHashMap<String, JSONObject>();
	final Map<String, String> messageReads = new HashMap<String, String>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final List<JSONObject> callbacks = new ArrayList<JSONObject>();
	final List<String[]> circleTypes = new ArrayList<String[]>();
	final List<String[]> labels = new ArrayList<String[]>();
	final List<String[]> professions = new ArrayList<String[]>();
	final List<JSONObject> rates = new ArrayList<JSONObject>();
	final List<JSONObject> products = new ArrayList<JSONObject>();
	final Map<String, String> pendingInvites = new HashMap<String, String>();
	final Map<String, String> startPictures = new HashMap<String, String>();
	long startPictureTime;
	String latestVersion = "1.0", lowestVersion = "", versionNotes = "", apkName, apkMd5 = "";
	long apkSize;
	/** The merchant RSA key pair that signs Alipay orders, made when the server starts (Base64 PKCS#8 / X.509). */
	final String merchantPrivateKey, merchantPublicKey;

	Store() {
		try {
			java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024, random);
			java.security.KeyPair pair = gen.generateKeyPair();
			merchantPrivateKey = java.util.Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
			merchantPublicKey = java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		// The official team account (res hotapp_team_id) that the feedback chat writes to.
		User team = new User();
		team.id = TEAM_ID;
		team.profile.put("name", "HotApp team");
		users.put(team.id, team);
		String[][] types = {{"1", "Sports"}, {"2", "Music"}, {"3", "Food"}, {"4", "Travel"}, {"5", "Study"}};
		for (String[] t : types) {
			circleTypes.add(t);
		}
		String[][] lab = {{"1", "1", "Football"}, {"2", "1", "Running"}, {"3", "2", "Rock"}, {"4", "2", "Jazz"},
				{"5", "3", "Cooking"}, {"6", "4", "Hiking"}, {"7", "5", "Languages"}};
		for (String[] l : lab) {
			labels.add(l);
		}
		String[][] prof = {{"1", "IT"}, {"2", "Education"}, {"3", "Finance"}, {"4", "Medicine"}, {"5", "Student"},
				{"6", "Other"}};
		for (String[] p : prof) {
			professions.add(p);
		}
		// The app looks a rate up by "00" + the international number, so each prefix starts with 00.
		rates.add(rate("0086", 10, "0", "China", "亚洲"));
		rates.add(rate("00852", 12, "0", "Hong Kong", "亚洲"));
		rates.add(rate("001", 8, "0", "United States", "北美洲"));
		rates.add(rate("0034", 15, "0", "Spain", "欧洲"));
		// A route that only VIP users may call (vipFlag "1").
		rates.add(rate("0044", 20, "1", "United Kingdom", "欧洲"));
		products.add(product(1, "100 points", "0.99", 100, 30));
		products.add(product(2, "500 points", "4.99", 500, 90));
		products.add(product(3, "VIP 30 days", "9.99", 1000, 30));
	}

	private static JSONObject rate(String prefix, int rate, String vipFlag, String name, String region) {
		JSONObject o = new JSONObject();
		try {
			o.put("prefixcld", prefix).put("rate", rate).put("vipFlag", vipFlag).put("country_name_cn", name)
					.put("region", region).put("country_name_es", name).put("country_name_cntr", name)
					.put("start_time", 0L).put("end_time", 4102444800000L).put("desc_cn", "")
					.put("desc_en", "").put("desc_cntr", "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static JSONObject product(int typeid, String subject, String price, int points, int ttl) {
		JSONObject o = new JSONObject();
		try {
			o.put("typeid", typeid).put("subject", subject).put("brief", subject).put("detail", subject)
					.put("price", price).put("point1", points).put("point2", 0).put("product_id_point", points)
					.put("ttl1", ttl).put("ttl2", 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Phone numbers are compared by their digits only ("86|138..." and "86138..." match). */
	static String digits(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	/** The country dial code of a number given as "code|number", else "". */
	static String dialCode(String tel) {
		return tel != null && tel.indexOf('|') > 0 ? digits(tel.substring(0, tel.indexOf('|'))) : "";
	}

	synchronized User userById(String id) {
		return id == null ? null : users.get(id);
	}

	synchronized User userByTel(String tel) {
		String d = digits(tel);
		if (d.length() == 0) {
			return null;
		}
		for (User u : users.values()) {
			if (!u.temp && d.equals(u.tel)) {
				return u;
			}
		}
		return null;
	}

	/** Whether the server holds a temporary (not yet registered) account with this user id. */
	public synchronized boolean isTemporary(String userid) {
		User u = userById(userid);
		return u != null && u.temp;
	}

	/** A user given by id or by number. */
	synchronized User find(String idOrTel) {
		User u = userById(idOrTel);
		return u != null ? u : userByTel(idOrTel);
	}

	synchronized User newUser(boolean temp) {
		User u = new User();
		u.id = String.valueOf(userNumbers.incrementAndGet());
		u.temp = temp;
		users.put(u.id, u);
		return u;
	}

	synchronized String newCode(String tel) {
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = System.currentTimeMillis();
		codes.put(digits(tel), c);
		return c.code;
	}

	// ---- methods for a test in the same JVM ----

	/** The last verification code made for a phone number (country code + number, any separators). */
	public synchronized String lastCode(String phone) {
		String d = digits(phone);
		Code c = codes.get(d);
		if (c == null) {
			for (Map.Entry<String, Code> e : codes.entrySet()) {
				if (d.length() > 0 && e.getKey().endsWith(d)) {
					c = e.getValue();
				}
			}
		}
		return c == null ? null : c.code;
	}

	/** Seeds a registered user (phone as "86|13800000001", plain password, name); returns the user id. */
	public synchronized String addUser(String phone, String password, String name) {
		User u = newUser(false);
		u.tel = digits(phone);
		u.dialCode = dialCode(phone);
		u.password = password;
		u.profile.put("name", name);
		return u.id;
	}

	/** Makes two users friends of each other. */
	public synchronized void befriend(String a, String b) {
		userById(a).friends.add(b);
		userById(b).friends.add(a);
	}

	/** The ids of the chat groups a user belongs to. */
	public synchronized List<String> groupsOf(String userid) {
		List<String> list = new ArrayList<String>();
		for (Group g : groups.values()) {
			if (g.members.containsKey(userid)) {
				list.add(g.id);
			}
		}
		return list;
	}

	/** A chat group's name, or null if there is no such group. */
	public synchronized String groupName(String groupId) {
		Group g = groups.get(groupId);
		return g == null ? null : g.name;
	}

	/** A chat group founded by one user with the given other members, as confgroup.do add makes it; returns its id. */
	public synchronized String addGroup(String founder, String name, String... others) {
		Group g = new Group();
		g.id = java.util.UUID.randomUUID().toString();
		g.name = name;
		g.founder = founder;
		List<String> ids = new ArrayList<String>();
		ids.add(founder);
		ids.addAll(java.util.Arrays.asList(others));
		try {
			for (String id : ids) {
				User u = userById(id);
				g.members.put(id, new JSONObject().put("id", id).put("phone", u.tel)
						.put("name", u.profile.getOrDefault("name", id)).put("isccuser", true)
						.put("iconurl", "").put("smalliconurl", ""));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		groups.put(g.id, g);
		return g.id;
	}

	/** A chat group's icon URL ("" when none was uploaded). */
	public synchronized String groupIcon(String groupId) {
		return groups.get(groupId).iconurl;
	}

	/** A member's message-alert flag in a chat group (1 on, 0 off). */
	public synchronized int groupNotifyFlag(String groupId, String userid) {
		return groups.get(groupId).notify.getOrDefault(userid, 1);
	}

	/** A member's nickname in a chat group, or null when none was set. */
	public synchronized String groupNickname(String groupId, String userid) {
		return groups.get(groupId).nicknames.get(userid);
	}

	/** The member ids of a chat group, in join order (empty if there is no such group). */
	public synchronized List<String> groupMembers(String groupId) {
		Group g = groups.get(groupId);
		return g == null ? new ArrayList<String>() : new ArrayList<String>(g.members.keySet());
	}

	/** The ids of a user's friends, in the order they were added. */
	public synchronized List<String> friendsOf(String userid) {
		User u = userById(userid);
		return u == null ? new ArrayList<String>() : new ArrayList<String>(u.friends);
	}

	/** The ids a user has blocked. */
	public synchronized List<String> blocksOf(String userid) {
		User u = userById(userid);
		return u == null ? new ArrayList<String>() : new ArrayList<String>(u.blocks);
	}

	/** The remark a user has set for another user, or null. */
	public synchronized String remarkOf(String userid, String otherId) {
		User u = userById(userid);
		return u == null ? null : u.remarks.get(otherId);
	}

	/** A user's "photos visible" privacy flag: 1 visible, 0 hidden. */
	public synchronized int photosVisibleOf(String userid) {
		return userById(userid).photosVisible;
	}

	/** A user's {hot rooms, find by id, find by number} privacy flags: 1 visible, 0 hidden. */
	public synchronized int[] privacyFlagsOf(String userid) {
		User u = userById(userid);
		return new int[] {u.hotroomsVisible, u.idVisible, u.numVisible};
	}

	/** The language code that the user's app last reported (setlanguage.do). */
	public synchronized String languageOf(String userid) {
		return userById(userid).language;
	}

	/** The descriptions of the photos in a user's own album, in upload order. */
	public synchronized List<String> albumCaptions(String userid) {
		List<String> list = new ArrayList<String>();
		for (Photo p : photos.values()) {
			if (("u" + userid).equals(p.albumId) && !p.dynamic) {
				list.add(p.description);
			}
		}
		return list;
	}

	/** A profile field of a user as the server holds it ("" when unset), or null for no such user. */
	public synchronized String profileOf(String userid, String key) {
		User u = userById(userid);
		return u == null ? null : u.profile.containsKey(key) ? u.profile.get(key) : "";
	}

	/** Whether the user's password is this one. */
	public synchronized boolean passwordIs(String userid, String password) {
		User u = userById(userid);
		return u != null && password.equals(u.password);
	}

	/** A recharge card that appproductRecharge.do accepts once. */
	public synchronized void addCard(String number, String password, int value) {
		cards.put(number, new Card(number, password, value));
	}

	/** Records that a user joined on another user's invitation, as a registration after a pending invite does. */
	public synchronized void setInviter(String userid, String inviterId) {
		userById(userid).invitedBy = inviterId;
	}

	/** The user id of a registered number, or null. */
	public synchronized String userIdOf(String phone) {
		User u = userByTel(phone);
		return u == null ? null : u.id;
	}

	/** Makes a user VIP (user_level 1) for the given number of days from now. */
	public synchronized void grantVip(String userid, int days) {
		User u = userById(userid);
		if (u != null) {
			u.vipExpire = Math.max(u.vipExpire, System.currentTimeMillis()) + days * 86400000L;
			u.userLevel = Math.max(1, u.userLevel);
		}
	}

	/** Seeds a registered user (number given with its country code, e.g. "86|13800000001"); returns its id. */
	public synchronized String addUser(String tel, String password, String name, String gender) {
		String id = addUser(tel, password, name);
		userById(id).profile.put("gender", gender);
		return id;
	}

	/** Sets a user's uploaded location as uploadlocation.do would. */
	public synchronized void setLocation(String userid, double lat, double lon) {
		User u = userById(userid);
		u.lat = lat;
		u.lon = lon;
		u.locTime = System.currentTimeMillis();
	}

	/** A user's uploaded location {lat, lon} (NaN when none) and its location visibility flag. */
	public synchronized double[] locationOf(String userid) {
		User u = userById(userid);
		return new double[] {u.lat, u.lon, u.localVisible};
	}

	/** Seeds a circle founded by owner at a place, with the system labels given by id; returns its id. */
	public synchronized String addCircle(String owner, String name, String typeId, double lat, double lon,
			String description, String... labelIds) {
		Circle c = new Circle();
		c.id = newId();
		c.owner = owner;
		c.name = name;
		c.typeId = typeId;
		c.lat = lat;
		c.lon = lon;
		c.description = description;
		c.sysLabels.addAll(java.util.Arrays.asList(labelIds));
		c.members.add(owner);
		circles.put(c.id, c);
		return c.id;
	}

	/** Adds a member to a circle as accepting a join request would. */
	public synchronized void addCircleMember(String circleId, String userid) {
		circles.get(circleId).members.add(userid);
	}

	/** Seeds a photo in a circle's album as an upload by userid would; returns its id. */
	public synchronized String addCirclePhoto(String circleId, String userid, String description) {
		Photo p = new Photo();
		p.id = newId();
		p.userid = userid;
		p.url = "";
		p.smallUrl = "";
		p.description = description;
		p.circleId = circleId;
		p.albumId = "c" + circleId;
		photos.put(p.id, p);
		return p.id;
	}

	/** The descriptions of a circle's album photos (its moments' photos too), oldest first. */
	public synchronized List<String> circlePhotos(String circleId) {
		List<String> list = new ArrayList<String>();
		for (Photo p : photos.values()) {
			if (circleId.equals(p.circleId)) {
				list.add(p.description);
			}
		}
		return list;
	}

	/** A circle's moments, oldest first: description, the ids that liked it and its reply texts. */
	public synchronized List<Map<String, Object>> circleMoments(String circleId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Photo p : photos.values()) {
			if (circleId.equals(p.circleId) && p.dynamic) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("description", p.description);
				m.put("praises", new ArrayList<String>(p.praises));
				List<String> replies = new ArrayList<String>();
				for (JSONObject x : p.replies) {
					replies.add(x.optString("reply_info"));
				}
				m.put("replies", replies);
				list.add(m);
			}
		}
		return list;
	}

	/** The id of the circle with this name, or null. */
	public synchronized String circleIdByName(String name) {
		for (Circle c : circles.values()) {
			if (c.name.equals(name)) {
				return c.id;
			}
		}
		return null;
	}

	/** A circle's fields as the server sends them (name, description, members, ...), or null. */
	public synchronized Map<String, Object> circle(String circleId) {
		Circle c = circles.get(circleId);
		if (c == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", c.name);
		m.put("description", c.description);
		m.put("type", c.typeId);
		m.put("owner", c.owner);
		m.put("lat", c.lat);
		m.put("lon", c.lon);
		m.put("location", c.locationName);
		m.put("labels", new ArrayList<String>(c.sysLabels));
		m.put("userLabels", c.userLabels);
		m.put("members", new ArrayList<String>(c.members));
		m.put("invitePermit", c.invitePermit);
		m.put("photoPermit", c.photoPermit);
		m.put("locationVisible", c.locationVisible);
		m.put("memberVisible", c.memberVisible);
		m.put("reports", new ArrayList<String>(c.reports));
		m.put("notify", new HashMap<String, Integer>(c.notify));
		m.put("dynamicNotify", new HashMap<String, Integer>(c.dynamicNotify));
		m.put("website", c.website);
		m.put("iconurl", c.iconurl);
		return m;
	}

	/** Credits points to a user's balance, as a recharge would. */
	public synchronized void addPoints(String userid, int points) {
		userById(userid).balance += points;
	}

	public synchronized int balanceOf(String userid) {
		User u = userById(userid);
		return u == null ? 0 : u.balance;
	}

	/** Every IM message stored for a receiver, oldest first, each as its field map. */
	public synchronized List<Map<String, String>> messagesFor(String userid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JSONObject m : messages.values()) {
			if (userid.equals(m.optString("receiver"))) {
				list.add(toMap(m));
			}
		}
		return list;
	}

	/** The receive type a message was acknowledged with ("1" HTTP, "2" IM, "3" push), or null. */
	public synchronized String readState(String messageId) {
		return messageReads.get(messageId);
	}

	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	public synchronized List<JSONObject> callbacks() {
		return new ArrayList<JSONObject>(callbacks);
	}

	static Map<String, String> toMap(JSONObject m) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (java.util.Iterator<String> it = m.keys(); it.hasNext();) {
			String k = it.next();
			map.put(k, m.optString(k));
		}
		return map;
	}
}
