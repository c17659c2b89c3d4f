/*
 * Stand-in for the app's backend: chat groups, circles, moments, albums and the IM HTTP server
 * (/imserver/notification.do, /imserver/session.do); see StubServer.
 */
package cc.velroro.stub;

import cc.velroro.stub.StubServer.Req;
import cc.velroro.stub.StubServer.Upload;
import cc.velroro.stub.Store.Circle;
import cc.velroro.stub.Store.Group;
import cc.velroro.stub.Store.Photo;
import cc.velroro.stub.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class SocialRoutes {

	private final StubServer srv;
	private final Store st;

	private SocialRoutes(StubServer srv) {
		this.srv = srv;
		this.st = srv.store;
	}

	static void register(StubServer srv) {
		SocialRoutes s = new SocialRoutes(srv);
		// chat groups
		srv.route("/Application/social/confgroup/confgroup.do", s::confgroup);
		srv.route("/Application/social/confgroup/groupquit.do", s::groupQuit);
		srv.route("/Application/social/confgroup/editgroupinfo.do", s::editGroup);
		srv.route("/Application/social/confgroup/addgroupmember.do", s::addMembers);
		srv.route("/Application/social/confgroup/mygroupnickname.do", s::groupNickname);
		srv.route("/Application/social/confgroup/setgroupicon.do", s::groupIcon);
		srv.route("/Auth/social/confgroup/setgroupicon.d", s::groupIcon);
		// circles
		srv.route("/Application/circle/getcircletype.do", s::circleTypes);
		srv.route("/Application/circle/getrecommendedlabel.do", s::recommendedLabels);
		srv.route("/Application/circle/searchcircle.do", s::searchCircle);
		srv.route("/Application/circle/getrecommendedcircle.do", s::recommendedCircles);
		srv.route("/Application/circle/getnearby.do", s::nearbyCircles);
		srv.route("/Application/circle/getcircleinfo.do", s::circleInfo);
		srv.route("/Application/circle/getcirclelistbyuser.do", s::circlesByUser);
		srv.route("/Application/circle/createcircle.do", s::createCircle);
		srv.route("/Application/circle/setcircleinfo.do", s::setCircleInfo);
		srv.route("/Application/circle/setcirclenotification.do", s::circleNotification);
		srv.route("/Application/circle/applyaddcircle.do", s::applyAddCircle);
		srv.route("/Application/circle/reportcircle.do", s::reportCircle);
		srv.route("/Application/circle/circleprivacy.do", s::circlePrivacy);
		srv.route("/Application/circle/visible.do", s::circleVisible);
		// albums and moments
		srv.route("/Application/Albumphoto/getAlbum.do", s::album);
		srv.route("/Application/Albumphoto/deletePhoto.do", s::deletePhotos);
		srv.route("/Application/Albumphoto/addPhoto.do", r -> s.addPhoto(r, false));
		srv.route("/Moment/Dynamic/addDynamicPhoto.do", r -> s.addPhoto(r, true));
		srv.route("/Moment/Dynamic/getDynamiclist.do", s::dynamicList);
		srv.route("/Moment/Dynamic/getDynamicInfoById.do", s::dynamicById);
		srv.route("/Moment/Dynamic/delDynamicInfo.do", s::deleteDynamic);
		srv.route("/Moment/Dynamic/addDynamicPraise.do", s::praise);
		srv.route("/Moment/Dynamic/getDynamicReplyList.do", s::replies);
		srv.route("/Moment/Dynamic/addDynamicReply.do", s::addReply);
		srv.route("/Moment/Dynamic/delDynamicReply.do", s::deleteReply);
		// IM HTTP
		srv.route("/imserver/notification.do", s::notification);
		srv.route("/imserver/session.do", s::session);
	}

	User caller(Req r, String... keys) {
		synchronized (st) {
			String token = r.header("authtoken");
			if (token.length() > 0 && st.tokens.containsKey(token)) {
				return st.userById(st.tokens.get(token));
			}
			for (String k : keys) {
				User u = st.find(r.s(k));
				if (u != null) {
					return u;
				}
			}
			return null;
		}
	}

	static String name(User u) {
		String n = u.profile.get("name");
		return n == null || n.length() == 0 ? u.id : n;
	}

	// ---- IM messages ----

	/** Stores a message and pushes it to its receiver if connected. */
	static JSONObject deliver(StubServer srv, JSONObject m) throws Exception {
		Store st = srv.store;
		synchronized (st) {
			if (!m.has("id")) {
				m.put("id", UUID.randomUUID().toString().replace("-", ""));
			}
			if (!m.has("createTimestamp")) {
				m.put("createTimestamp", String.valueOf(System.currentTimeMillis()));
			}
			st.messages.put(m.getString("id"), m);
		}
		XmppStub x = srv.xmpp;
		if (x != null) {
			x.push(m.optString("receiver"), Collections.singletonList(Store.toMap(m)));
		}
		return m;
	}

	/** A SYSTEM message (type 2) to one user; the app routes it by title. */
	static void system(StubServer srv, String receiver, String title, String text) {
		system(srv, receiver, "system", title, text);
	}

	/** Group and circle notices carry the id both as text and as groupid. */
	static void system(StubServer srv, String receiver, String sender, String title, String text) {
		try {
			JSONObject m = new JSONObject().put("receiver", receiver).put("sender", sender)
					.put("senderName", "system").put("receiverName", "").put("title", title).put("message", text)
					.put("type", "2").put("fileType", "0").put("messageType", "text").put("duration", "0");
			if (title.endsWith("data") || title.endsWith("setting")) {
				m.put("groupid", text);
			}
			deliver(srv, m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The messages the user has not acknowledged (notification.do?action=read), pushed as one batch
	 * at each XMPP login; the app drops the ones it already has by id.
	 */
	static List<Map<String, String>> pending(Store st, String userid) {
		synchronized (st) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (JSONObject m : st.messages.values()) {
				if (userid.equals(m.optString("receiver")) && !st.messageReads.containsKey(m.optString("id"))) {
					list.add(Store.toMap(m));
				}
			}
			return list;
		}
	}

	static JSONObject imAnswer(int code, String msg) throws Exception {
		return new JSONObject().put("returnCode", code).put("returnMsg", msg);
	}

	Object notification(Req r) throws Exception {
		String action = r.s("action");
		if ("read".equals(action)) {
			synchronized (st) {
				for (String id : r.s("id").split(",")) {
					if (st.messages.containsKey(id.trim())) {
						st.messageReads.put(id.trim(), r.s("receiveType"));
					}
				}
			}
			return imAnswer(200, "ok");
		}
		if (!"send".equals(action)) {
			return imAnswer(400, "unknown action");
		}
		String type = r.has("type") ? r.s("type") : "0";
		long now = System.currentTimeMillis();
		JSONObject base = new JSONObject();
		for (String k : new String[] {"receiver", "sender", "receiverName", "senderName", "title", "fileType",
				"duration", "language", "messageType", "message", "file", "originalfile", "videopic"}) {
			if (r.p.has(k)) {
				base.put(k, r.s(k));
			}
		}
		Upload up = r.files.get("file");
		if (up != null) {
			String url = srv.keep(r, up);
			base.put("file", url);
			if (!base.has("originalfile")) {
				base.put("originalfile", url);
			}
		}
		base.put("createTimestamp", String.valueOf(now));
		String sender = r.s("sender"), receiver = r.s("receiver");
		String id = UUID.randomUUID().toString().replace("-", "");
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (st) {
			if (st.userById(sender) == null) {
				return imAnswer(403, "unknown sender");
			}
			if ("1".equals(type)) {
				List<String> members = new ArrayList<String>();
				Group g = st.groups.get(receiver);
				Circle c = st.circles.get(receiver);
				if (g != null) {
					members.addAll(g.members.keySet());
				} else if (c != null) {
					members.addAll(c.members);
				} else {
					return imAnswer(404, "no such group");
				}
				if (!members.contains(sender)) {
					return imAnswer(403, "not a member");
				}
				for (String mid : members) {
					if (mid.equals(sender) || st.userById(mid) == null) {
						continue;
					}
					JSONObject m = new JSONObject(base.toString());
					m.put("id", id + "-" + mid).put("receiver", mid).put("type", "3").put("groupid", receiver);
					out.add(m);
				}
			} else {
				User to = st.userById(receiver);
				if (to == null) {
					return imAnswer(404, "no such receiver");
				}
				if (to.blocks.contains(sender)) {
					return imAnswer(401, "#block#");
				}
				JSONObject m = new JSONObject(base.toString());
				m.put("id", id).put("type", type);
				out.add(m);
			}
		}
		for (JSONObject m : out) {
			deliver(srv, m);
		}
		return imAnswer(200, "ok").put("Id", id).put("sendTimeMillis", now);
	}

	Object session(Req r) throws Exception {
		if (!"loginOut".equals(r.s("action"))) {
			return imAnswer(400, "unknown action");
		}
		String account = r.s("account");
		if (account.indexOf('@') > 0) {
			account = account.substring(0, account.indexOf('@'));
		}
		synchronized (st) {
			User u = st.userById(account);
			if (u == null) {
				return imAnswer(404, "no such account");
			}
			if (u.token != null) {
				st.tokens.remove(u.token);
				u.token = null;
			}
		}
		XmppStub x = srv.xmpp;
		if (x != null) {
			x.drop(account);
		}
		return imAnswer(200, "ok");
	}

	// ---- chat groups ----

	JSONObject member(JSONObject m) throws Exception {
		User u = st.find(m.optString("id"));
		if (u == null && m.optString("phone").length() > 0) {
			u = st.userByTel(m.optString("phone"));
		}
		JSONObject o = new JSONObject().put("id", u != null ? u.id : m.optString("id"))
				.put("phone", u != null && m.optString("phone").length() == 0 ? u.tel : m.optString("phone"))
				.put("name", m.optString("name").length() > 0 || u == null ? m.optString("name") : name(u))
				.put("isccuser", u != null);
		o.put("iconurl", u == null ? "" : u.profile.getOrDefault("iconurl", ""));
		o.put("smalliconurl", u == null ? "" : u.profile.getOrDefault("smalliconurl", ""));
		return o;
	}

	JSONObject groupJson(Group g, String viewer) throws Exception {
		JSONArray members = new JSONArray();
		for (JSONObject m : g.members.values()) {
			JSONObject o = new JSONObject(m.toString());
			User u = st.userById(m.optString("id"));
			if (u != null) {
				o.put("iconurl", u.profile.getOrDefault("iconurl", ""));
				o.put("smalliconurl", u.profile.getOrDefault("smalliconurl", ""));
			}
			if (g.nicknames.containsKey(m.optString("id"))) {
				o.put("nick_name", g.nicknames.get(m.optString("id")));
			}
			members.put(o);
		}
		return new JSONObject().put("group_id", g.id).put("group_name", g.name).put("group_type", g.type)
				.put("update_time", String.valueOf(g.updateTime)).put("userid", g.founder).put("grant", g.grant)
				.put("iconurl", g.iconurl).put("smalliconurl", g.smalliconurl)
				.put("notification_flag", g.notify.getOrDefault(viewer, 1)).put("member", members);
	}

	void notifyGroup(Group g, String except, String title) {
		for (String mid : g.members.keySet()) {
			if (!mid.equals(except) && st.userById(mid) != null) {
				system(srv, mid, title, g.id);
			}
		}
	}

	Object confgroup(Req r) throws Exception {
		String op = r.s("oper_type");
		JSONArray ctx = r.p.optJSONArray("context");
		if (ctx == null && r.has("context")) {
			ctx = new JSONArray(r.s("context"));
		}
		if (ctx == null || ctx.length() == 0) {
			return StubServer.fail("No context", -1).put("group_list", new JSONArray());
		}
		synchronized (st) {
			JSONObject c = ctx.getJSONObject(0);
			User me = st.find(c.optString("userid"));
			if (me == null) {
				me = caller(r);
			}
			if (me == null) {
				return StubServer.fail("No such user", -431).put("group_list", new JSONArray());
			}
			if ("query".equals(op)) {
				JSONArray wanted = c.optJSONArray("group_id");
				List<String> ids = new ArrayList<String>();
				for (int i = 0; wanted != null && i < wanted.length(); i++) {
					Object w = wanted.get(i);
					ids.add(w instanceof JSONObject ? ((JSONObject) w).optString("id") : String.valueOf(w));
				}
				JSONArray list = new JSONArray();
				for (Group g : st.groups.values()) {
					if (g.members.containsKey(me.id) && (ids.isEmpty() || ids.contains(g.id))) {
						list.put(groupJson(g, me.id));
					}
				}
				return StubServer.ok().put("group_list", list);
			}
			if ("delete".equals(op)) {
				String id = c.optString("group_id");
				Group g = st.groups.get(id);
				Circle circle = st.circles.get(id);
				if (g != null) {
					if (!me.id.equals(g.founder)) {
						return StubServer.fail("Only the founder can dissolve the group", -1);
					}
					notifyGroup(g, me.id, "deletegroupdata");
					st.groups.remove(id);
					return StubServer.ok();
				}
				if (circle != null) {
					if (!me.id.equals(circle.owner)) {
						return StubServer.fail("Only the owner can dissolve the circle", -1);
					}
					for (String mid : circle.members) {
						if (!mid.equals(me.id)) {
							system(srv, mid, "deletecircledata", circle.id);
						}
					}
					st.circles.remove(id);
					return StubServer.ok();
				}
				return StubServer.fail("No such group", -1);
			}
			if ("add".equals(op) || "update".equals(op)) {
				String id = c.optString("group_id");
				Group g = st.groups.get(id);
				if (g == null) {
					if ("update".equals(op)) {
						return StubServer.fail("No such group", -1);
					}
					g = new Group();
					g.id = id.length() == 36 ? id : UUID.randomUUID().toString();
					g.founder = me.id;
					g.members.put(me.id, member(new JSONObject().put("id", me.id).put("phone", me.tel)
							.put("name", name(me))));
					st.groups.put(g.id, g);
				} else if (!g.members.containsKey(me.id)) {
					return StubServer.fail("Not a member", -1);
				}
				if (c.has("group_name")) {
					g.name = c.optString("group_name");
				}
				if (c.optString("group_type").length() > 0) {
					g.type = c.optString("group_type");
				}
				g.grant = c.optBoolean("grant", g.grant);
				JSONArray members = c.optJSONArray("member");
				for (int i = 0; members != null && i < members.length(); i++) {
					JSONObject m = member(members.getJSONObject(i));
					if (m.optString("id").length() > 0) {
						g.members.put(m.optString("id"), m);
					}
				}
				g.updateTime = System.currentTimeMillis();
				notifyGroup(g, me.id, "updategroupdata");
				return StubServer.ok().put("update_time", String.valueOf(g.updateTime))
						.put("group_data", groupJson(g, me.id));
			}
			return StubServer.fail("Unknown oper_type", -1).put("group_list", new JSONArray());
		}
	}

	Object groupQuit(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			String id = r.s("group_id");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			Group g = st.groups.get(id);
			Circle c = st.circles.get(id);
			for (String who : r.s("delete_userlist").split(",")) {
				who = who.trim();
				if (who.length() == 0) {
					continue;
				}
				boolean self = who.equals(me.id);
				if (g != null) {
					if (!self && !me.id.equals(g.founder) && !g.grant) {
						return StubServer.fail("You may not remove members", -1);
					}
					if (g.members.remove(who) != null && !self) {
						system(srv, who, "removegroupdata", g.id);
					}
				} else if (c != null) {
					if (!self && !me.id.equals(c.owner)) {
						return StubServer.fail("You may not remove members", -1);
					}
					if (c.members.remove(who) && !self) {
						system(srv, who, "removecircledata", c.id);
					}
				} else {
					return StubServer.fail("No such group", -1);
				}
			}
			if (g != null) {
				g.updateTime = System.currentTimeMillis();
				if (g.members.isEmpty()) {
					st.groups.remove(g.id);
				} else {
					if (!g.members.containsKey(g.founder)) {
						g.founder = g.members.keySet().iterator().next();
					}
					notifyGroup(g, me.id, "updategroupdata");
				}
			}
			if (c != null && !c.members.contains(c.owner) && !c.members.isEmpty()) {
				c.owner = c.members.iterator().next();
			}
			return StubServer.ok();
		}
	}

	Object editGroup(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Group g = st.groups.get(r.s("group_id"));
			if (me == null || g == null || !g.members.containsKey(me.id)) {
				return StubServer.fail("No such group", -1);
			}
			if (!me.id.equals(g.founder) && !g.grant) {
				return StubServer.fail("Only the founder may change this group", -1);
			}
			if (r.p.has("group_name")) {
				g.name = r.s("group_name");
			}
			if (r.has("group_type")) {
				g.type = r.s("group_type");
			}
			if (r.p.has("grant") && me.id.equals(g.founder)) {
				g.grant = r.p.optBoolean("grant");
			}
			g.updateTime = System.currentTimeMillis();
			notifyGroup(g, me.id, "updategroupdata");
			return StubServer.ok().put("update_time", String.valueOf(g.updateTime)).put("group_data", groupJson(g, me.id));
		}
	}

	Object addMembers(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			String id = r.s("group_id");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			JSONArray members = r.p.optJSONArray("member");
			Circle c = st.circles.get(id);
			if (c != null || "circle".equals(r.s("type"))) {
				if (c == null) {
					return StubServer.fail("No such circle", -1);
				}
				if (!c.members.contains(me.id)) {
					return StubServer.fail("Not a member", -1);
				}
				if (!me.id.equals(c.owner) && c.invitePermit == 0) {
					return StubServer.fail("Only the owner may invite", -1);
				}
				for (int i = 0; members != null && i < members.length(); i++) {
					User u = st.find(members.getJSONObject(i).optString("id"));
					if (u != null && c.members.add(u.id)) {
						system(srv, u.id, "updatecircledata", c.id);
					}
				}
				return StubServer.ok().put("userid", me.id);
			}
			Group g = st.groups.get(id);
			if (g == null || !g.members.containsKey(me.id)) {
				return StubServer.fail("No such group", -1);
			}
			for (int i = 0; members != null && i < members.length(); i++) {
				JSONObject m = member(members.getJSONObject(i));
				if (m.optString("id").length() > 0) {
					g.members.put(m.optString("id"), m);
				}
			}
			g.updateTime = System.currentTimeMillis();
			notifyGroup(g, me.id, "updategroupdata");
			return StubServer.ok().put("userid", me.id);
		}
	}

	Object groupNickname(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Group g = st.groups.get(r.s("group_id"));
			if (me == null || g == null || !g.members.containsKey(me.id)) {
				return StubServer.fail("No such group", -1);
			}
			g.nicknames.put(me.id, r.s("nick_name"));
			return StubServer.ok();
		}
	}

	/** Sets a group's (or a circle's) icon from a portrait-style upload; null if there is no such group. */
	static Object setGroupIcon(StubServer srv, Req r, String url) throws Exception {
		Store st = srv.store;
		String id = r.has("groupid") ? r.s("groupid") : r.s("group_id");
		synchronized (st) {
			Group g = st.groups.get(id);
			if (g != null) {
				g.iconurl = url;
				g.smalliconurl = url;
				g.updateTime = System.currentTimeMillis();
				for (String mid : g.members.keySet()) {
					if (st.userById(mid) != null) {
						system(srv, mid, "updategroupdata", g.id);
					}
				}
				return StubServer.ok().put("iconurl", url).put("smalliconurl", url);
			}
			Circle c = st.circles.get(id);
			if (c != null) {
				c.iconurl = url;
				c.smalliconurl = url;
				return StubServer.ok().put("iconurl", url).put("smalliconurl", url);
			}
			return null;
		}
	}

	Object groupIcon(Req r) throws Exception {
		Upload icon = r.files.get("icon");
		if (icon == null || icon.data.length == 0) {
			return StubServer.fail("No picture received", -1);
		}
		Object res = setGroupIcon(srv, r, srv.keep(r, icon));
		return res != null ? res : StubServer.fail("No such group", -1);
	}

	// ---- circles ----

	static int circleCount(Store st, String userid) {
		int n = 0;
		for (Circle c : st.circles.values()) {
			if (c.members.contains(userid)) {
				n++;
			}
		}
		return n;
	}

	static long albumUpdate(Store st, String albumId) {
		long t = 0;
		for (Photo p : st.photos.values()) {
			if (albumId.equals(p.albumId)) {
				t = Math.max(t, p.createTime);
			}
		}
		return t;
	}

	String typeName(String id) {
		for (String[] t : st.circleTypes) {
			if (t[0].equals(id)) {
				return t[1];
			}
		}
		return "";
	}

	String labelName(String id) {
		for (String[] l : st.labels) {
			if (l[0].equals(id)) {
				return l[2];
			}
		}
		return "";
	}

	JSONObject circleJson(Circle c, User viewer, double lat, double lon) throws Exception {
		int female = 0, male = 0;
		JSONArray members = new JSONArray();
		for (String mid : c.members) {
			User u = st.userById(mid);
			if (u == null) {
				continue;
			}
			String g = u.profile.getOrDefault("gender", "");
			if ("female".equals(g)) {
				female++;
			} else {
				male++;
			}
			members.put(new JSONObject().put("id", u.id).put("name", name(u)).put("gender", g)
					.put("iconurl", u.profile.getOrDefault("iconurl", ""))
					.put("smalliconurl", u.profile.getOrDefault("smalliconurl", "")));
		}
		JSONArray sys = new JSONArray();
		StringBuilder labelText = new StringBuilder();
		for (String id : c.sysLabels) {
			sys.put(new JSONObject().put("id", id).put("name", labelName(id)));
			labelText.append(labelText.length() > 0 ? "##" : "").append(labelName(id));
		}
		if (c.userLabels.length() > 0) {
			labelText.append(labelText.length() > 0 ? "##" : "").append(c.userLabels);
		}
		User owner = st.userById(c.owner);
		String vid = viewer == null ? "" : viewer.id;
		String distance = Double.isNaN(lat) || Double.isNaN(lon) ? ""
				: String.format(java.util.Locale.US, "%.2f", AccountRoutes.distanceKm(lat, lon, c.lat, c.lon));
		return new JSONObject().put("circle_id", c.id).put("circle_name", c.name).put("female_sum", female)
				.put("male_sum", male).put("website", c.website).put("maxcount_flag", c.members.size() < 500 ? 1 : 0)
				.put("iconurl", c.iconurl).put("smalliconurl", c.smalliconurl).put("circle_icon_url", c.iconurl)
				.put("circle_small_icon", c.smalliconurl).put("dynamic_flag", c.dynamicNotify.getOrDefault(vid, 1))
				.put("notific_flag", c.notify.getOrDefault(vid, 1)).put("location_visible", c.locationVisible)
				.put("member_visible", c.memberVisible).put("user_name", owner == null ? "" : name(owner))
				.put("userid", c.owner).put("sys_lable", sys).put("user_lable", c.userLabels)
				.put("circle_lable", labelText.toString()).put("distance", distance)
				.put("circle_level", c.members.size() >= 50 ? "2" : "1")
				.put("level_id", c.members.size() >= 50 ? "2" : "1").put("type_id", c.typeId)
				.put("type", typeName(c.typeId)).put("location_name", c.locationName)
				.put("description", c.description).put("invite_permit", c.invitePermit)
				.put("photo_permit", c.photoPermit).put("latitude", c.lat).put("longitude", c.lon)
				.put("album_id", "c" + c.id).put("album_update_time", albumUpdate(st, "c" + c.id))
				.put("is_member", viewer != null && c.members.contains(viewer.id)).put("member", members);
	}

	/** Circles sorted by distance from the given point (those farther than maxKm left out). */
	List<Circle> byDistance(double lat, double lon, double maxKm) {
		List<Circle> list = new ArrayList<Circle>(st.circles.values());
		if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
			list.removeIf(c -> AccountRoutes.distanceKm(lat, lon, c.lat, c.lon) > maxKm);
			list.sort((a, b) -> Double.compare(AccountRoutes.distanceKm(lat, lon, a.lat, a.lon),
					AccountRoutes.distanceKm(lat, lon, b.lat, b.lon)));
		}
		return list;
	}

	Object circleTypes(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (String[] t : st.circleTypes) {
			JSONObject o = new JSONObject().put("id", t[0]).put("name", t[1]).put("smalliconurl", "")
					.put("backgroundurl", "");
			if ("lable".equals(r.s("type"))) {
				JSONArray labels = new JSONArray();
				for (String[] l : st.labels) {
					if (l[1].equals(t[0])) {
						labels.put(new JSONObject().put("id", l[0]).put("name", l[2]));
					}
				}
				o.put("lablelist", labels);
			}
			list.put(o);
		}
		return StubServer.ok().put("typelist", list);
	}

	Object recommendedLabels(Req r) throws Exception {
		synchronized (st) {
			// The labels most used by circles near the point, then the rest.
			List<String[]> labels = new ArrayList<String[]>(st.labels);
			Map<String, Integer> use = new java.util.HashMap<String, Integer>();
			for (Circle c : byDistance(r.d("latitude"), r.d("longitude"), 50)) {
				for (String id : c.sysLabels) {
					use.merge(id, 1, Integer::sum);
				}
			}
			labels.sort((a, b) -> use.getOrDefault(b[0], 0) - use.getOrDefault(a[0], 0));
			JSONArray list = new JSONArray();
			for (String[] l : labels) {
				list.put(new JSONObject().put("id", l[0]).put("name", l[2]));
			}
			return StubServer.ok().put("labellist", list);
		}
	}

	Object searchCircle(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			double lat = r.d("latitude"), lon = r.d("longitude");
			String type = r.s("type"), label = r.s("lable"), text = r.s("text").trim().toLowerCase();
			JSONArray list = new JSONArray();
			for (Circle c : byDistance(lat, lon, Double.MAX_VALUE)) {
				if (type.length() > 0 && !type.equals(c.typeId)) {
					continue;
				}
				if (label.length() > 0 && !c.sysLabels.contains(label)) {
					continue;
				}
				if (text.length() > 0 && !(c.name.toLowerCase().contains(text)
						|| c.description.toLowerCase().contains(text) || c.userLabels.toLowerCase().contains(text))) {
					continue;
				}
				list.put(circleJson(c, me, lat, lon));
			}
			return StubServer.ok().put("circlelist", list);
		}
	}

	Object recommendedCircles(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			double lat = r.d("latitude"), lon = r.d("longitude");
			List<Circle> list = byDistance(lat, lon, Double.MAX_VALUE);
			list.sort((a, b) -> b.members.size() - a.members.size());
			JSONArray out = new JSONArray();
			for (Circle c : list) {
				if (out.length() < 10 && (me == null || !c.members.contains(me.id))) {
					out.put(circleJson(c, me, lat, lon));
				}
			}
			return StubServer.ok().put("circlelist", out);
		}
	}

	Object nearbyCircles(Req r) throws Exception {
		int size = r.i("pagesize", 15), page = Math.max(1, r.i("pagenumber", 1));
		synchronized (st) {
			User me = caller(r, "userid");
			double lat = r.d("latitude"), lon = r.d("longitude");
			List<Circle> list = byDistance(lat, lon, Double.MAX_VALUE);
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
				out.put(circleJson(list.get(i), me, lat, lon));
			}
			return StubServer.ok().put("circlelist", out);
		}
	}

	Object circleInfo(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Circle c = st.circles.get(r.s("circle_id"));
			if (c == null) {
				return StubServer.fail("This circle no longer exists", -1);
			}
			JSONObject o = circleJson(c, me, r.d("latitude"), r.d("longitude"));
			JSONObject ok = StubServer.ok();
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				ok.put(k, o.get(k));
			}
			return ok;
		}
	}

	Object circlesByUser(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			if (r.has("password") && !AccountRoutes.digestMatches(me, r.s("password"))) {
				return StubServer.fail("Wrong password", -401);
			}
			User who = r.has("select_userid") ? st.find(r.s("select_userid")) : me;
			if (who == null) {
				return StubServer.fail("No such user", -431);
			}
			JSONArray out = new JSONArray();
			for (Circle c : st.circles.values()) {
				if (c.members.contains(who.id) && (who == me || who.hotroomsVisible != 0)) {
					out.put(circleJson(c, me, r.d("latitude"), r.d("longitude")));
				}
			}
			return StubServer.ok().put("circle_list", out);
		}
	}

	Object createCircle(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			if (r.s("circle_name").trim().length() == 0) {
				return StubServer.fail("Please give the circle a name", -1);
			}
			for (Circle x : st.circles.values()) {
				if (x.name.equals(r.s("circle_name").trim())) {
					return StubServer.fail("A circle with this name already exists", -1);
				}
			}
			Circle c = new Circle();
			c.id = st.newId();
			c.owner = me.id;
			c.name = r.s("circle_name").trim();
			c.lat = Double.isNaN(r.d("latitude")) ? 0 : r.d("latitude");
			c.lon = Double.isNaN(r.d("longitude")) ? 0 : r.d("longitude");
			c.website = r.s("website");
			c.locationName = r.s("location_name");
			c.typeId = r.s("type");
			c.description = r.s("description");
			for (String id : r.s("sys_lable").split("##")) {
				if (id.trim().length() > 0) {
					c.sysLabels.add(id.trim());
				}
			}
			c.userLabels = r.s("user_lable");
			c.members.add(me.id);
			st.circles.put(c.id, c);
			return StubServer.ok().put("circle_data", circleJson(c, me, c.lat, c.lon));
		}
	}

	Object setCircleInfo(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Circle c = st.circles.get(r.s("circle_id"));
			if (me == null || c == null) {
				return StubServer.fail("No such circle", -1);
			}
			if (!me.id.equals(c.owner)) {
				return StubServer.fail("Only the owner may change the circle", -1);
			}
			if (r.has("circle_name")) {
				c.name = r.s("circle_name");
			}
			if (r.p.has("website")) {
				c.website = r.s("website");
			}
			if (r.p.has("description")) {
				c.description = r.s("description");
			}
			if (r.p.has("sys_lable")) {
				c.sysLabels.clear();
				for (String id : r.s("sys_lable").split("##")) {
					if (id.trim().length() > 0) {
						c.sysLabels.add(id.trim());
					}
				}
			}
			if (r.p.has("user_lable")) {
				c.userLabels = r.s("user_lable");
			}
			for (String mid : c.members) {
				if (!mid.equals(me.id)) {
					system(srv, mid, "updatecircledata", c.id);
				}
			}
			return StubServer.ok();
		}
	}

	Object circleNotification(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			// Chat groups set their message alert through the same call.
			Group g = st.groups.get(r.s("circle_id"));
			if (me != null && g != null && g.members.containsKey(me.id)) {
				g.notify.put(me.id, r.i("notific_flag", 1));
				return StubServer.ok();
			}
			Circle c = st.circles.get(r.s("circle_id"));
			if (me == null || c == null || !c.members.contains(me.id)) {
				return StubServer.fail("No such circle", -1);
			}
			c.notify.put(me.id, r.i("notific_flag", 1));
			if (r.has("dynamic_flag")) {
				c.dynamicNotify.put(me.id, r.i("dynamic_flag", 1));
			}
			return StubServer.ok();
		}
	}

	Object applyAddCircle(Req r) throws Exception {
		synchronized (st) {
			Circle c = st.circles.get(r.s("circle_id"));
			User from = st.userById(r.s("sender"));
			if (c == null || from == null) {
				return StubServer.fail("No such circle", -1);
			}
			if (c.members.contains(from.id)) {
				return StubServer.fail("You are already a member", -1);
			}
			if (c.members.size() >= 500) {
				return StubServer.fail("This circle is full", -1);
			}
		}
		// The join request reaches the circle owner as a VERIFY message.
		String receiver = r.has("receiver") ? r.s("receiver") : st.circles.get(r.s("circle_id")).owner;
		deliver(srv, new JSONObject().put("receiver", receiver).put("sender", r.s("sender"))
				.put("senderName", r.s("senderName")).put("receiverName", "").put("title", "Add Circle Request")
				.put("message", r.s("message")).put("type", "4").put("fileType", "0").put("messageType", "text")
				.put("duration", "0"));
		return StubServer.ok();
	}

	Object reportCircle(Req r) throws Exception {
		synchronized (st) {
			Circle c = st.circles.get(r.s("circle_id"));
			if (c == null) {
				c = st.circles.get(r.s("userid"));
			}
			if (c == null) {
				return StubServer.fail("No such circle", -1);
			}
			c.reports.add(r.s("reason"));
			return StubServer.ok();
		}
	}

	Object circlePrivacy(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Circle c = st.circles.get(r.s("circle_id"));
			if (me == null || c == null) {
				return StubServer.fail("No such circle", -1);
			}
			if ("update".equals(r.s("type"))) {
				if (!me.id.equals(c.owner)) {
					return StubServer.fail("Only the owner may change this", -1);
				}
				if (r.has("invite_permit")) {
					c.invitePermit = r.i("invite_permit", c.invitePermit);
				}
				if (r.has("photo_permit")) {
					c.photoPermit = r.i("photo_permit", c.photoPermit);
				}
			}
			return StubServer.ok().put("invite_permit", c.invitePermit).put("photo_permit", c.photoPermit);
		}
	}

	Object circleVisible(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Circle c = st.circles.get(r.s("circle_id"));
			if (me == null || c == null) {
				return StubServer.fail("No such circle", -1);
			}
			if ("L".equals(r.s("module"))) {
				c.locationVisible = r.i("visible", 1);
			} else {
				c.memberVisible = r.i("visible", 1);
			}
			return StubServer.ok();
		}
	}

	// ---- albums and moments ----

	JSONObject photoJson(Photo p, User viewer) throws Exception {
		JSONArray replies = new JSONArray();
		for (JSONObject x : p.replies) {
			replies.put(x);
		}
		return new JSONObject().put("photo_id", p.id).put("userid", p.userid).put("photourl", p.url)
				.put("smallphotourl", p.smallUrl).put("description", p.description).put("create_time", p.createTime)
				.put("praise_count", p.praises.size()).put("reply_count", p.replies.size())
				.put("user_praise_flag", viewer != null && p.praises.contains(viewer.id) ? 1 : 0)
				.put("reply_list", replies);
	}

	Object album(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			String albumId;
			if ("1".equals(r.s("select_type"))) {
				Circle c = st.circles.get(r.s("circle_id"));
				if (c == null) {
					return StubServer.fail("No such circle", -1);
				}
				albumId = "c" + c.id;
			} else {
				User who = r.has("select_userid") ? st.find(r.s("select_userid")) : me;
				if (who == null) {
					return StubServer.fail("No such user", -431);
				}
				if (who != me && who.photosVisible == 0 && (me == null || !who.friends.contains(me.id))) {
					return StubServer.fail("This album is private", -1);
				}
				albumId = "u" + who.id;
			}
			JSONArray list = new JSONArray();
			List<Photo> photos = new ArrayList<Photo>();
			for (Photo p : st.photos.values()) {
				if (albumId.equals(p.albumId)) {
					photos.add(p);
				}
			}
			Collections.reverse(photos);
			for (Photo p : photos) {
				list.put(photoJson(p, me));
			}
			return StubServer.ok().put("albumid", albumId).put("album_update_time", albumUpdate(st, albumId))
					.put("photo_list", list);
		}
	}

	Object deletePhotos(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			if (!AccountRoutes.digestMatches(me, r.s("password"))) {
				return StubServer.fail("Wrong password", -401);
			}
			for (String id : r.s("photo_id_list").split("##")) {
				Photo p = st.photos.get(id.trim());
				if (p != null && (me.id.equals(p.userid) || (p.circleId != null && st.circles.containsKey(p.circleId)
						&& me.id.equals(st.circles.get(p.circleId).owner)))) {
					st.photos.remove(p.id);
				}
			}
			return StubServer.ok().put("text", "Deleted");
		}
	}

	Object addPhoto(Req r, boolean dynamic) throws Exception {
		Upload icon = r.files.get("icon");
		if (icon == null || icon.data.length == 0) {
			return StubServer.fail("No picture received", -1);
		}
		Photo p = new Photo();
		List<String> notify = new ArrayList<String>();
		synchronized (st) {
			User me = caller(r, "userid");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			Circle c = r.has("circle_id") ? st.circles.get(r.s("circle_id")) : null;
			if (r.has("circle_id") && c == null) {
				return StubServer.fail("No such circle", -1);
			}
			if (c != null && !c.members.contains(me.id)) {
				return StubServer.fail("Not a member of this circle", -1);
			}
			if (c != null && c.photoPermit == 0 && !me.id.equals(c.owner)) {
				return StubServer.fail("Only the owner may add photos", -1);
			}
			p.id = st.newId();
			p.userid = me.id;
			p.url = srv.keep(r, icon);
			p.smallUrl = p.url;
			p.description = r.s("description");
			p.circleId = c == null ? null : c.id;
			p.albumId = c == null ? "u" + me.id : "c" + c.id;
			p.dynamic = dynamic;
			p.uploadId = r.s("upload_id");
			st.photos.put(p.id, p);
			if (c != null && dynamic) {
				for (String mid : c.members) {
					if (!mid.equals(me.id) && c.dynamicNotify.getOrDefault(mid, 1) != 0) {
						notify.add(mid);
					}
				}
			}
		}
		// A new post in a circle reaches its members as a "dynamic" group message.
		if (!notify.isEmpty() && !p.uploadId.equals("") && r.i("upload_photo_total", 1) > 0) {
			JSONObject content = new JSONObject().put("description", p.description)
					.put("photo_total", String.valueOf(r.i("upload_photo_total", 1))).put("photo_id", p.id)
					.put("userid", p.userid);
			for (String mid : notify) {
				deliver(srv, new JSONObject().put("receiver", mid).put("sender", p.userid)
						.put("senderName", "").put("receiverName", "").put("title", r.s("circle_name"))
						.put("message", content.toString()).put("type", "3").put("groupid", p.circleId)
						.put("fileType", "0").put("messageType", "dynamic").put("duration", "0"));
			}
		}
		return StubServer.ok().put("photo_id", p.id).put("photo_url", p.url).put("small_photo_url", p.smallUrl)
				.put("create_time", p.createTime).put("description", p.description).put("ablumid", p.albumId);
	}

	Object dynamicList(Req r) throws Exception {
		int start = Math.max(0, r.i("start_idx", 0)), count = r.i("select_count", 15);
		synchronized (st) {
			User me = caller(r, "userid");
			List<Photo> list = new ArrayList<Photo>();
			for (Photo p : st.photos.values()) {
				if (p.dynamic && r.s("circle_id").equals(p.circleId)) {
					list.add(p);
				}
			}
			Collections.reverse(list);
			JSONArray out = new JSONArray();
			for (int i = start; i < list.size() && i < start + count; i++) {
				out.put(photoJson(list.get(i), me));
			}
			return StubServer.ok().put("dynamic_list", out);
		}
	}

	Object dynamicById(Req r) throws Exception {
		synchronized (st) {
			Photo p = st.photos.get(r.s("photo_id"));
			if (p == null) {
				return StubServer.fail("This post has been deleted", 0);
			}
			JSONObject o = photoJson(p, caller(r, "userid"));
			JSONObject ok = StubServer.ok();
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				ok.put(k, o.get(k));
			}
			return ok;
		}
	}

	Object deleteDynamic(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Photo p = st.photos.get(r.s("photo_id"));
			if (p == null) {
				return StubServer.fail("This post has been deleted", 0);
			}
			Circle c = p.circleId == null ? null : st.circles.get(p.circleId);
			if (me == null || !(me.id.equals(p.userid) || (c != null && me.id.equals(c.owner)))) {
				return StubServer.fail("You may not delete this post", -1);
			}
			st.photos.remove(p.id);
			return StubServer.ok();
		}
	}

	Object praise(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Photo p = st.photos.get(r.s("photo_id"));
			if (p == null) {
				return StubServer.fail("This post has been deleted", 0);
			}
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			if (r.i("praise_flag", 1) == 1) {
				p.praises.add(me.id);
			} else {
				p.praises.remove(me.id);
			}
			return StubServer.ok().put("praise_count", p.praises.size());
		}
	}

	Object replies(Req r) throws Exception {
		synchronized (st) {
			Photo p = st.photos.get(r.s("photo_id"));
			if (p == null) {
				return StubServer.fail("This post has been deleted", 0);
			}
			JSONArray list = new JSONArray();
			for (JSONObject x : p.replies) {
				list.put(x);
			}
			return StubServer.ok().put("reply_list", list);
		}
	}

	Object addReply(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			Photo p = st.photos.get(r.s("photo_id"));
			if (p == null) {
				return StubServer.fail("This post has been deleted", 0);
			}
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			if (r.s("reply_info").trim().length() == 0) {
				return StubServer.fail("Please write something", -1);
			}
			JSONObject reply = new JSONObject().put("reply_id", st.newId()).put("reply_user", me.id)
					.put("reply_info", r.s("reply_info")).put("reply_time", System.currentTimeMillis());
			p.replies.add(reply);
			return StubServer.ok().put("reply_id", reply.getString("reply_id"));
		}
	}

	Object deleteReply(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			for (Photo p : st.photos.values()) {
				for (JSONObject x : p.replies) {
					if (x.optString("reply_id").equals(r.s("reply_id"))) {
						if (me == null || !(me.id.equals(x.optString("reply_user")) || me.id.equals(p.userid))) {
							return StubServer.fail("You may not delete this reply", -1);
						}
						p.replies.remove(x);
						return StubServer.ok();
					}
				}
			}
			return StubServer.fail("This reply has been deleted", 0);
		}
	}
}
