/*
 * Stand-in for the app's backend: bootstrap, account, profile, contacts, location, wallet, calls,
 * update and web-page paths (see StubServer).
 */
package cc.velroro.stub;

import cc.velroro.stub.StubServer.Raw;
import cc.velroro.stub.StubServer.Req;
import cc.velroro.stub.StubServer.Upload;
import cc.velroro.stub.Store.User;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountRoutes {

	private final StubServer srv;
	private final Store st;

	private AccountRoutes(StubServer srv) {
		this.srv = srv;
		this.st = srv.store;
	}

	static void register(StubServer srv) {
		AccountRoutes a = new AccountRoutes(srv);
		// bootstrap
		srv.route("/Application/taldazo/sipServerConfig.do", a::sipConfig);
		srv.route("/Application/social/imserver.do", a::imServer);
		srv.route("/Application/taldazo/setlanguage.do", a::setLanguage);
		srv.route("/Application/Albumphoto/getstartpicurl.do", a::startPicture);
		srv.route("/Auth/account/tempAccount.do", a::tempAccount);
		srv.route("/Application/update/getlatestversion.do", a::latestVersion);
		// account
		srv.route("/Auth/account/confirmInfo.do", a::confirmInfo);
		srv.route("/Auth/account/getVerificationCode.do", a::getCode);
		srv.route("/Auth/account/checkVerificationCode.do", a::checkCode);
		srv.route("/Auth/account/setPassword.do", a::setPassword);
		srv.route("/Auth/account/changePassword.do", a::changePassword);
		srv.route("/Auth/account/editUserInfo.do", a::editField);
		srv.route("/Auth/account/getProfession.do", a::professions);
		srv.route("/Auth/account/setPortraitV2.do", a::portrait);
		srv.route("/Auth/social/getuserinfo.do", a::userInfo);
		srv.route("/Auth/social/searchUser.do", a::searchUser);
		srv.route("/Auth/account/setVisible.do", a::setVisible);
		srv.route("/Auth/account/getVisible.do", a::getVisible);
		srv.route("/Application/feedback/feedback.do", a::feedback);
		// contacts
		srv.route("/Auth/contact/uploadv2.do", a::uploadContacts);
		srv.route("/Application/social/getBlacklist.do", a::blacklist);
		srv.route("/Application/social/blacklist.do", a::blacklistMod);
		srv.route("/Application/social/delFriend.do", a::deleteFriend);
		srv.route("/Application/social/friendDo.do", a::friendDo);
		srv.route("/Application/social/remark.do", a::remark);
		// location
		srv.route("/Application/location/getnearby.do", a::nearby);
		srv.route("/Application/location/uploadlocation.do", a::uploadLocation);
		srv.route("/Application/location/uploadLocationName.do", a::uploadLocationName);
		srv.route("/Application/location/setVisible.do", a::locationVisible);
		// share / invite
		srv.route("/Auth/share/getsharerecommendinfo.do", a::shareInfo);
		srv.route("/Auth/share/getrecommenduserlist.do", a::invitedUsers);
		srv.route("/Auth/share/sendsharepoints.do", a::sharePoints);
		// wallet, payments, calls
		srv.route("/Application/user/getbalance.do", a::balance);
		srv.route("/Application/sign.do", a::signIn);
		srv.route("/Application/signContinueDay.do", a::signContinueDay);
		srv.route("/Payment/card/getcardlist.do", a::cardList);
		srv.route("/Payment/card/appproductRecharge.do", a::recharge);
		srv.route("/Application/call/doCallBack.do", a::callBack);
		srv.route("/Application/call/callAllRateNew.do", a::rates);
		// web pages
		srv.route("/web/", a::web);
	}

	// ---- helpers ----

	/** The host part of the address the app reached this server on. */
	static String hostAddress(Req r) {
		String h = r.host;
		int colon = h.lastIndexOf(':');
		return colon > 0 && h.indexOf(']') < colon ? h.substring(0, colon) : h;
	}

	/** The user of the request: its login token, else the given id or number field. */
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

	/** The app sends DigestUtil.digest(DigestUtil.digest(password)) where the server checks a password. */
	static String doubleDigest(String plain) throws Exception {
		java.lang.reflect.Method m = Class.forName("hk.taldazo.common.util.DigestUtil").getMethod("digest", String.class);
		return (String) m.invoke(null, m.invoke(null, plain));
	}

	static boolean digestMatches(User u, String sent) throws Exception {
		return u.password != null && doubleDigest(u.password).equals(sent);
	}

	static JSONObject profile(User u, User viewer) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : Store.PROFILE_KEYS) {
			o.put(k, "");
		}
		for (Map.Entry<String, String> e : u.profile.entrySet()) {
			o.put(e.getKey(), e.getValue());
		}
		o.put("userid", u.id);
		o.put("telnumber", u.tel);
		o.put("userLevel", u.userLevel);
		o.put("remark", viewer != null && viewer.remarks.containsKey(u.id) ? viewer.remarks.get(u.id) : "");
		return o;
	}

	static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- bootstrap ----

	Object sipConfig(Req r) throws Exception {
		String host = hostAddress(r);
		JSONObject c = new JSONObject();
		c.put("server", host).put("server port", "5060").put("backup server", host)
				.put("backup server port", "5060").put("innetcall enable", "1").put("landcall enable", "1")
				.put("cbkcall enable", "1").put("phonecall enable", "1").put("stun enable", "0")
				.put("stun sever", host).put("stun port", "3478").put("registration period", "3600");
		return StubServer.ok().put("config", c);
	}

	Object imServer(Req r) throws Exception {
		JSONObject s = new JSONObject();
		s.put("address", hostAddress(r)).put("xmpp_port", srv.xmppPort).put("http_port", srv.port).put("enable", 1);
		return StubServer.ok().put("server", new JSONArray().put(s));
	}

	Object setLanguage(Req r) throws Exception {
		User u = caller(r, "userid");
		if (u != null) {
			u.language = r.s("language");
		}
		return StubServer.ok();
	}

	Object startPicture(Req r) throws Exception {
		String region = r.s("region");
		synchronized (st) {
			String url = st.startPictures.get(region);
			if (url == null) {
				java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(480, 800,
						java.awt.image.BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setPaint(new java.awt.GradientPaint(0, 0, new java.awt.Color(0x2a7fd4), 0, 800,
						new java.awt.Color(0x7fd4ff)));
				g.fillRect(0, 0, 480, 800);
				g.dispose();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				javax.imageio.ImageIO.write(img, "png", png);
				url = srv.keep(r, ".png", png.toByteArray());
				st.startPictures.put(region, url);
				st.startPictureTime = System.currentTimeMillis();
			}
			return StubServer.ok().put("pic_url", url).put("upt_time", String.valueOf(st.startPictureTime));
		}
	}

	Object tempAccount(Req r) throws Exception {
		User u = st.newUser(true);
		return StubServer.ok().put("userid", u.id);
	}

	Object latestVersion(Req r) throws Exception {
		synchronized (st) {
			JSONObject ok = StubServer.ok();
			if (st.lowestVersion.length() > 0) {
				ok.put("lowestversion", st.lowestVersion);
			}
			return ok.put("version", st.latestVersion)
					.put("notes", st.versionNotes).put("md5", st.apkMd5).put("fileSize", String.valueOf(st.apkSize))
					.put("url", st.apkName == null ? "" : r.base() + "/files/" + st.apkName);
		}
	}

	// ---- account ----

	Object confirmInfo(Req r) throws Exception {
		synchronized (st) {
			User u = r.has("telnumber") ? st.userByTel(r.s("telnumber")) : st.userById(r.s("userid"));
			if (u == null || u.temp) {
				return StubServer.fail("This account does not exist", -431);
			}
			if (!digestMatches(u, r.s("pwd"))) {
				return StubServer.fail("Wrong password", -401);
			}
			String device = r.header("deviceid");
			if (u.token != null) {
				st.tokens.remove(u.token);
				if (!device.equals(u.deviceId)) {
					u.oldTokens.add(u.token);
					// Only sessions open now belong to the replaced login; the notice is not kept
					// for later, or the new login would receive it.
					XmppStub x = srv.xmpp;
					if (x != null) {
						x.push(u.id, java.util.Collections.singletonList(Store.toMap(new JSONObject()
								.put("id", UUID.randomUUID().toString().replace("-", "")).put("receiver", u.id)
								.put("sender", "system").put("senderName", "system").put("receiverName", "")
								.put("title", "exclusivelogin").put("message", "").put("type", "2")
								.put("fileType", "0").put("messageType", "text").put("duration", "0")
								.put("createTimestamp", String.valueOf(System.currentTimeMillis())))));
					}
				}
			}
			u.token = UUID.randomUUID().toString().replace("-", "");
			st.tokens.put(u.token, u.id);
			u.deviceId = device;
			JSONObject o = profile(u, u);
			// The login reply's region is the country code the account was registered with
			// (LoginTask keeps it as the user's code).
			o.put("region", u.dialCode);
			o.put("authtoken", u.token);
			o.put("invite_url", r.base() + "/web/invite?code=" + u.id);
			o.put("invite_friend_info", "Join me, my number is " + u.id);
			JSONObject ok = StubServer.ok();
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				ok.put(k, o.get(k));
			}
			return ok;
		}
	}

	Object getCode(Req r) throws Exception {
		String tel = r.s("telnumber");
		String reason = r.s("reason");
		synchronized (st) {
			User u = st.userByTel(tel);
			if ("register".equals(reason) && u != null) {
				return StubServer.fail("This number is already registered", -430);
			}
			if (!"register".equals(reason) && u == null) {
				return StubServer.fail("This number is not registered", -431);
			}
			Store.Code last = st.codes.get(Store.digits(tel));
			if (last != null && System.currentTimeMillis() - last.time < 30000) {
				return StubServer.fail("Please try again later", -422);
			}
			String code = st.newCode(tel);
			StubServer.log("verification code for " + tel + " (" + reason + ", " + r.s("type") + "): " + code);
			return StubServer.ok().put("type", r.has("type") ? r.s("type") : "sms");
		}
	}

	Object checkCode(Req r) throws Exception {
		synchronized (st) {
			Store.Code c = st.codes.get(Store.digits(r.s("telnumber")));
			if (c == null || !c.code.equals(r.s("authcode").trim())) {
				return StubServer.fail("Wrong verification code", -421);
			}
			if (System.currentTimeMillis() - c.time > 30 * 60000L) {
				return StubServer.fail("The verification code has expired", -423);
			}
			c.checked = true;
			User u = st.userByTel(r.s("telnumber"));
			return StubServer.ok().put("userid", u == null ? "" : u.id);
		}
	}

	Object setPassword(Req r) throws Exception {
		String tel = r.s("telnumber");
		String reason = r.s("reason");
		synchronized (st) {
			Store.Code c = st.codes.get(Store.digits(tel));
			if (c == null || !c.checked) {
				return StubServer.fail("Please verify your number first", -421);
			}
			if (r.s("pwd").length() == 0) {
				return StubServer.fail("Please enter a password", -1);
			}
			User u = st.userByTel(tel);
			if ("register".equals(reason)) {
				if (u != null) {
					return StubServer.fail("This number is already registered", -430);
				}
				u = st.newUser(false);
				u.tel = Store.digits(tel);
				u.dialCode = Store.dialCode(tel);
				u.profile.put("name", r.s("name"));
				u.profile.put("gender", r.s("gender"));
				String inviter = st.pendingInvites.remove(u.tel);
				if (inviter != null && st.userById(inviter) != null) {
					u.invitedBy = inviter;
				}
			} else if (u == null) {
				return StubServer.fail("This number is not registered", -431);
			}
			u.password = r.s("pwd");
			st.codes.remove(Store.digits(tel));
			if ("register".equals(reason) && u.invitedBy != null) {
				// The inviter hears that the invitation was taken up.
				SocialRoutes.system(srv, u.invitedBy, u.id, "receiverInvite", u.id);
			}
			return StubServer.ok().put("userid", u.id).put("text", "register".equals(reason) ? "Registered" : "Password set");
		}
	}

	Object changePassword(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "telnumber");
			if (u == null) {
				for (User x : st.users.values()) {
					if (!x.temp && Store.digits(r.s("telnumber")).length() > 0 && x.tel.endsWith(Store.digits(r.s("telnumber")))) {
						u = x;
					}
				}
			}
			if (u == null) {
				return StubServer.fail("This number is not registered", -431);
			}
			if (!r.s("curpwd").equals(u.password)) {
				return StubServer.fail("The current password is wrong", -401);
			}
			if (r.s("newpwd").length() == 0) {
				return StubServer.fail("Please enter a new password", -1);
			}
			u.password = r.s("newpwd");
			return StubServer.ok().put("userid", u.id).put("text", "Password changed");
		}
	}

	Object editField(Req r) throws Exception {
		synchronized (st) {
			User u = st.find(r.s("userid"));
			if (u == null) {
				u = caller(r, "telnumber");
			}
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			if (!digestMatches(u, r.s("passward"))) {
				return StubServer.fail("Wrong password", -401);
			}
			String field = r.s("filed_name");
			if (field.length() == 0) {
				return StubServer.fail("No field given", -1);
			}
			u.profile.put(field, r.s("filed_value"));
			return StubServer.ok().put("text", "Saved");
		}
	}

	Object professions(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (String[] p : st.professions) {
			list.put(new JSONObject().put("id", Integer.parseInt(p[0])).put("name", p[1]));
		}
		return StubServer.ok().put("typelist", list);
	}

	Object portrait(Req r) throws Exception {
		Upload icon = r.files.get("icon");
		if (icon == null || icon.data.length == 0) {
			return StubServer.fail("No picture received", -1);
		}
		synchronized (st) {
			String url = srv.keep(r, icon);
			if (r.has("groupid")) {
				Object res = SocialRoutes.setGroupIcon(srv, r, url);
				if (res != null) {
					return res;
				}
			}
			User u = caller(r, "userid", "telnumber");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			u.profile.put("iconurl", url);
			u.profile.put("smalliconurl", url);
			return StubServer.ok().put("iconurl", url).put("smalliconurl", url);
		}
	}

	Object userInfo(Req r) throws Exception {
		synchronized (st) {
			User viewer = caller(r, "userid");
			JSONArray list = new JSONArray();
			for (String id : r.s("requestid").split(",")) {
				User u = st.find(id.trim());
				if (u != null) {
					JSONObject o = profile(u, viewer);
					o.put("circle_count", SocialRoutes.circleCount(st, u.id));
					list.put(o);
				}
			}
			return StubServer.ok().put("info_list", list);
		}
	}

	Object searchUser(Req r) throws Exception {
		String key = r.s("keyword").trim();
		synchronized (st) {
			User viewer = caller(r, "userid");
			User found = null;
			for (User u : st.users.values()) {
				if (u.temp || key.length() == 0) {
					continue;
				}
				String d = Store.digits(key);
				// a user who turned off "findable by id" or "by phone" is not found that way
				if ((u.id.equals(key) && u.idVisible == 1)
						|| (d.length() >= 5 && d.equals(key) && u.tel.endsWith(d) && u.numVisible == 1)
						|| key.equals(u.profile.get("name"))) {
					found = u;
					break;
				}
			}
			JSONObject ok = StubServer.ok();
			if (found != null) {
				ok.put("user_info", profile(found, viewer));
			}
			return ok;
		}
	}

	Object setVisible(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "userid");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			if (r.has("phtotsvisible")) {
				u.photosVisible = r.i("phtotsvisible", 1);
			}
			if (r.has("idvisible")) {
				u.idVisible = r.i("idvisible", 1);
			}
			if (r.has("numvisible")) {
				u.numVisible = r.i("numvisible", 1);
			}
			if (r.has("hotroomsvisible")) {
				u.hotroomsVisible = r.i("hotroomsvisible", 1);
			}
			return StubServer.ok();
		}
	}

	Object getVisible(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "userid");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			return StubServer.ok().put("localvisible", u.localVisible).put("idvisible", u.idVisible)
					.put("numvisible", u.numVisible).put("phtotsvisible", u.photosVisible)
					.put("hotroomsvisible", u.hotroomsVisible);
		}
	}

	Object feedback(Req r) throws Exception {
		if (r.s("content").trim().length() == 0) {
			return StubServer.fail("Please write something", -1);
		}
		synchronized (st) {
			User u = caller(r, "userid");
			st.feedback.add(new JSONObject().put("userid", u == null ? r.s("userid") : u.id)
					.put("content", r.s("content")).put("time", System.currentTimeMillis()));
		}
		return StubServer.ok().put("text", "Thank you for your feedback");
	}

	// ---- contacts ----

	/** Whether a phone-book number is this user's number (with or without the country code). */
	static boolean sameNumber(User u, String number) {
		String d = Store.digits(number);
		while (d.startsWith("0")) {
			d = d.substring(1);
		}
		return d.length() >= 5 && u.tel.length() > 0 && (u.tel.equals(d) || u.tel.endsWith(d));
	}

	Object uploadContacts(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid", "telnumber");
			JSONArray contacts = r.p.optJSONArray("contact_list");
			JSONArray out = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (int i = 0; contacts != null && i < contacts.length(); i++) {
				JSONObject c = contacts.getJSONObject(i);
				for (User u : st.users.values()) {
					if (u.temp || u == me || seen.contains(u.id) || !sameNumber(u, c.optString("number"))) {
						continue;
					}
					seen.add(u.id);
					// The app matches the answer to its phone book by the number as it uploaded it.
					JSONObject o = profile(u, me);
					o.put("telnumber", c.optString("number"));
					out.put(o);
				}
			}
			if (me != null) {
				for (String id : me.friends) {
					User u = st.userById(id);
					if (u != null && !seen.contains(id)) {
						seen.add(id);
						out.put(profile(u, me));
					}
				}
			}
			return StubServer.ok().put("friend_list", out);
		}
	}

	Object blacklist(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			JSONArray list = new JSONArray();
			for (String id : me.blocks) {
				User u = st.userById(id);
				if (u != null) {
					JSONObject p = profile(u, me);
					list.put(new JSONObject().put("userid", u.id).put("telnumber", u.tel).put("name", p.get("name"))
							.put("gender", p.get("gender")).put("iconurl", p.get("iconurl"))
							.put("smalliconurl", p.get("smalliconurl")).put("note", p.get("note")));
				}
			}
			return StubServer.ok().put("blacklist", list);
		}
	}

	Object blacklistMod(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			User other = st.find(r.s("blackid"));
			if (me == null || other == null) {
				return StubServer.fail("No such user", -431);
			}
			if ("delete".equals(r.s("action"))) {
				me.blocks.remove(other.id);
			} else {
				me.blocks.add(other.id);
			}
			return StubServer.ok();
		}
	}

	Object deleteFriend(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			User other = st.find(r.s("buddyid"));
			if (me == null || other == null) {
				return StubServer.fail("No such user", -431);
			}
			me.friends.remove(other.id);
			other.friends.remove(me.id);
			return StubServer.ok();
		}
	}

	Object friendDo(Req r) throws Exception {
		synchronized (st) {
			User me = st.find(r.s("userid"));
			User other = st.find(r.s("requestid"));
			if (me == null || other == null) {
				return StubServer.fail("No such user", -431);
			}
			if (!"accept".equals(r.s("action"))) {
				return StubServer.fail("Unknown action", -1);
			}
			me.friends.add(other.id);
			other.friends.add(me.id);
			return StubServer.ok().put("text", "You are now friends");
		}
	}

	Object remark(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid");
			User other = st.find(r.s("buddyid"));
			if (me == null || other == null) {
				return StubServer.fail("No such user", -431);
			}
			me.remarks.put(other.id, r.s("remark"));
			return StubServer.ok();
		}
	}

	// ---- location ----

	Object uploadLocation(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "userid", "telnumber");
			if (u == null || Double.isNaN(r.d("latitude")) || Double.isNaN(r.d("longitude"))) {
				return StubServer.fail("No location", -1);
			}
			u.lat = r.d("latitude");
			u.lon = r.d("longitude");
			u.locTime = System.currentTimeMillis();
			return StubServer.ok();
		}
	}

	Object uploadLocationName(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "userid");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			String region = (r.s("login_country") + " " + r.s("login_province") + " " + r.s("login_city")).trim();
			if (region.length() > 0) {
				u.profile.put("region", region);
			}
			return StubServer.ok();
		}
	}

	Object locationVisible(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "userid");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			u.localVisible = r.i("visible", 1);
			return StubServer.ok();
		}
	}

	Object nearby(Req r) throws Exception {
		double lat = r.d("latitude"), lon = r.d("longitude");
		if (Double.isNaN(lat) || Double.isNaN(lon)) {
			return StubServer.fail("No location", -1);
		}
		String gender = r.s("searchGender");
		int size = r.i("pagesize", 15), page = Math.max(1, r.i("pagenumber", 1));
		synchronized (st) {
			User me = caller(r, "userid", "telnumber");
			List<Object[]> found = new ArrayList<Object[]>();
			for (User u : st.users.values()) {
				if (u.temp || u == me || Double.isNaN(u.lat) || u.localVisible == 0) {
					continue;
				}
				String g = u.profile.containsKey("gender") ? u.profile.get("gender") : "";
				if (("male".equals(gender) || "female".equals(gender)) && !gender.equals(g)) {
					continue;
				}
				found.add(new Object[] {distanceKm(lat, lon, u.lat, u.lon), u});
			}
			Collections.sort(found, (x, y) -> Double.compare((Double) x[0], (Double) y[0]));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
				User u = (User) found.get(i)[1];
				JSONObject p = profile(u, me);
				long mins = (System.currentTimeMillis() - u.locTime) / 60000;
				list.put(new JSONObject().put("userid", u.id).put("name", p.get("name")).put("telnumber", u.tel)
						.put("gender", p.get("gender")).put("note", p.get("note")).put("age", p.get("age"))
						.put("iconUrl", p.get("iconurl")).put("smallIconUrl", p.get("smalliconurl"))
						.put("distance", String.format(java.util.Locale.US, "%.2f", (Double) found.get(i)[0]))
						.put("region", p.get("region"))
						.put("timeDes", mins < 60 ? mins + " min" : (mins / 60) + " h")
						.put("album_id", "u" + u.id)
						.put("album_update_time", SocialRoutes.albumUpdate(st, "u" + u.id)));
			}
			return StubServer.ok().put("userlist", list);
		}
	}

	// ---- share / invite ----

	int invitedCount(String id) {
		int n = 0;
		for (User u : st.users.values()) {
			if (id.equals(u.invitedBy)) {
				n++;
			}
		}
		return n;
	}

	Object shareInfo(Req r) throws Exception {
		synchronized (st) {
			User me = caller(r, "userid", "telnumber");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			int mine = invitedCount(me.id);
			int globalRank = 1, friendRank = 1;
			for (User u : st.users.values()) {
				if (!u.temp && invitedCount(u.id) > mine) {
					globalRank++;
					if (me.friends.contains(u.id)) {
						friendRank++;
					}
				}
			}
			return StubServer.ok().put("invite_user_count", String.valueOf(mine))
					.put("friend_rank", String.valueOf(friendRank)).put("user_global_rank", String.valueOf(globalRank))
					.put("user_china_month_rank", String.valueOf(globalRank))
					.put("invite_point_desc", "10 points for every friend who joins")
					.put("activities_introduce", r.base() + "/web/rules")
					.put("activities_text", "Invite friends and earn points")
					.put("invite_friend_info", "Join me, my number is " + me.id)
					.put("ranking_list", r.base() + "/web/ranking")
					.put("invite_url", r.base() + "/web/invite?code=" + me.id);
		}
	}

	Object invitedUsers(Req r) throws Exception {
		int size = r.i("pagesize", 15), page = Math.max(1, r.i("pagenumber", 1));
		synchronized (st) {
			User me = caller(r, "userid");
			if (me == null) {
				return StubServer.fail("No such user", -431);
			}
			List<User> mine = new ArrayList<User>();
			for (User u : st.users.values()) {
				if (me.id.equals(u.invitedBy)) {
					mine.add(u);
				}
			}
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
				User u = mine.get(i);
				JSONObject p = profile(u, me);
				list.put(new JSONObject().put("userid", u.id).put("name", p.get("name"))
						.put("createtime", u.createTime).put("iconurl", p.get("iconurl"))
						.put("smalliconurl", p.get("smalliconurl")));
			}
			return StubServer.ok().put("userlist", list);
		}
	}

	Object sharePoints(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "user_id", "user_number");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			String today = day(System.currentTimeMillis()) + r.s("platform_code");
			if (today.equals(u.sharedDay)) {
				return StubServer.fail("Already rewarded today", -1);
			}
			u.sharedDay = today;
			u.balance += 10;
			return StubServer.ok().put("text", "+10");
		}
	}

	// ---- wallet ----

	Object balance(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "userid", "telnumber");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			int level = u.vipExpire > System.currentTimeMillis() ? Math.max(1, u.userLevel) : u.userLevel;
			return StubServer.ok().put("telnumber", u.tel).put("balance", String.valueOf(u.balance))
					.put("user_level", String.valueOf(level)).put("vipexpiredtime", u.vipExpire)
					.put("bal1expiredtime", u.balExpire);
		}
	}

	private static int streak(User u) {
		long now = System.currentTimeMillis();
		if (day(now).equals(u.lastSignDay) || day(now - 86400000L).equals(u.lastSignDay)) {
			return u.continueDays;
		}
		return 0;
	}

	static int award(int day) {
		return 5 * Math.min(day, 7);
	}

	Object signIn(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "user_number");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			String today = day(System.currentTimeMillis());
			if (today.equals(u.lastSignDay)) {
				return StubServer.fail("You have already signed in today", -1);
			}
			u.continueDays = streak(u) + 1;
			u.lastSignDay = today;
			u.signCount++;
			int points = award(u.continueDays);
			u.balance += points;
			return StubServer.ok().put("text", "Signed in, +" + points + " points")
					.put("weibo_text", "I have signed in " + u.continueDays + " days in a row")
					.put("sign_award", "+" + points).put("balance", u.balance).put("have_sign_count", u.signCount)
					.put("continue_sign_day", u.continueDays).put("today_point", points)
					.put("tomorrow_point", award(u.continueDays + 1));
		}
	}

	Object signContinueDay(Req r) throws Exception {
		synchronized (st) {
			User u = caller(r, "user_number");
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			return StubServer.ok().put("continue_sign_day", streak(u));
		}
	}

	Object cardList(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject p : st.products) {
			list.put(p);
		}
		// No Alipay merchant account stands behind this server: partner and seller are empty, and the
		// keys are the server's own pair, so an order can be signed but is never paid.
		return StubServer.ok().put("alipay_notify_url", r.base() + "/Payment/alipay/notify.do").put("seller_id", "")
				.put("partner_id", "").put("public_key", st.merchantPublicKey).put("private_key", st.merchantPrivateKey)
				.put("price_type", "CNY")
				.put("cardTypeList", list);
	}

	Object recharge(Req r) throws Exception {
		Object ctx = r.p.opt("context");
		JSONObject c = ctx instanceof JSONObject ? (JSONObject) ctx : new JSONObject(String.valueOf(ctx));
		synchronized (st) {
			User u = st.find(c.optString("userid"));
			if (u == null) {
				u = st.userByTel(c.optString("telnumber"));
			}
			if (u == null) {
				return StubServer.fail("No such user", -431);
			}
			Store.Card card = st.cards.get(c.optString("cardnumber").trim());
			if (card == null || !card.password.equals(c.optString("cardpassword").trim())) {
				return StubServer.fail("Wrong card number or password", -450);
			}
			if (card.usedBy != null) {
				return StubServer.fail("This card has already been used", -451);
			}
			card.usedBy = u.id;
			u.balance += card.value;
			return StubServer.ok().put("text", "Recharged " + card.value).put("purchasedID", st.newId());
		}
	}

	Object callBack(Req r) throws Exception {
		String calling = r.s("calling_number"), called = r.s("called_number");
		if (calling.trim().length() == 0 || called.trim().length() == 0) {
			return StubServer.fail("Missing number", -1);
		}
		synchronized (st) {
			User u = caller(r);
			st.callbacks.add(new JSONObject().put("calling_number", calling).put("called_number", called)
					.put("userid", u == null ? "" : u.id).put("time", System.currentTimeMillis()));
		}
		return StubServer.ok().put("text", "We are calling you back");
	}

	Object rates(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject o : st.rates) {
			list.put(o);
		}
		return StubServer.ok().put("rate_list", list);
	}

	// ---- web pages (web_host) ----

	Object web(Req r) throws Exception {
		String path = r.path.substring(5);
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (path.startsWith("disclaimer")) {
			b.append("<h1>Terms of use</h1><p>This service is provided as is.</p>");
		} else if (path.startsWith("rate")) {
			b.append("<h1>Call rates</h1><table>");
			for (JSONObject o : st.rates) {
				b.append("<tr><td>+").append(o.getString("prefixcld")).append("</td><td>")
						.append(o.getString("country_name_cn")).append("</td><td>").append(o.getInt("rate"))
						.append("</td></tr>");
			}
			b.append("</table>");
		} else if (path.startsWith("rules")) {
			b.append("<h1>Invite friends</h1><p>10 points for every friend who joins with your invitation.</p>");
		} else if (path.startsWith("ranking")) {
			b.append("<h1>Who invited most</h1><ol>");
			synchronized (st) {
				List<User> all = new ArrayList<User>();
				for (User u : st.users.values()) {
					if (!u.temp) {
						all.add(u);
					}
				}
				all.sort((x, y) -> invitedCount(y.id) - invitedCount(x.id));
				for (int i = 0; i < all.size() && i < 10; i++) {
					b.append("<li>").append(all.get(i).profile.getOrDefault("name", all.get(i).id).replace("<", "&lt;"))
							.append(" (").append(invitedCount(all.get(i).id)).append(")</li>");
				}
			}
			b.append("</ol>");
		} else if (path.startsWith("help")) {
			b.append("<h1>Help</h1><p>Sign in with your phone number and password.</p>");
		} else if (path.startsWith("invite")) {
			synchronized (st) {
				if (r.has("code") && r.has("phone")) {
					st.pendingInvites.put(Store.digits(r.s("phone")), r.s("code"));
					b.append("<p>Thank you. Register with this number to join.</p>");
				} else {
					b.append("<form><input type=\"hidden\" name=\"code\" value=\"").append(r.s("code").replace("\"", ""))
							.append("\"/><input name=\"phone\"/><input type=\"submit\"/></form>");
				}
			}
		} else if (path.startsWith("topup")) {
			b.append("<h1>Top up</h1><p>Account ").append(r.s("user").replaceAll("[^0-9A-Za-z]", ""))
					.append("</p>");
			for (JSONObject p : st.products) {
				b.append("<p>").append(p.getString("subject")).append(": ").append(p.getString("price")).append("</p>");
			}
		} else {
			return new Raw(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
		}
		return new Raw(200, "text/html; charset=UTF-8", b.append("</body></html>").toString()
				.getBytes(StandardCharsets.UTF_8));
	}

	/** Makes an update the server offers: a newer version with its APK. */
	static void offerUpdate(Store st, java.io.File dir, String version, String lowest, String notes, byte[] apk)
			throws Exception {
		String name = UUID.randomUUID().toString().replace("-", "") + ".apk";
		java.nio.file.Files.write(new java.io.File(dir, name).toPath(), apk);
		StringBuilder md5 = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(apk)) {
			md5.append(String.format("%02x", x));
		}
		synchronized (st) {
			st.latestVersion = version;
			st.lowestVersion = lowest == null ? "" : lowest;
			st.versionNotes = notes == null ? "" : notes;
			st.apkName = name;
			st.apkMd5 = md5.toString();
			st.apkSize = apk.length;
		}
	}
}
