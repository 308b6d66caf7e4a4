package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Start and sign-in: a phone's user id, its followed stars, sms codes, register, password, profile. */
class NewstarLogin {

	static void register(StubServer s) {
		Random random = new Random();

		s.on("/newstar/app/init", r -> {
			JSONObject d = r.data();
			JSONObject u = d.optString("uid").isEmpty() ? null : s.find("users", "uid", d.optString("uid"));
			return user(s, u != null ? u : newUser(s, d.optString("uid")));
		});

		s.on("/newstar/app/myEnjoy", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			JSONArray enjoy = new JSONArray(), unchecked = new JSONArray();
			JSONArray ids = u.getJSONArray("enjoy");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject star = s.find("stars", "starId", ids.getString(i));
				if (star != null && star.optBoolean("checked")) {
					enjoy.put(new JSONObject().put("starId", star.getString("starId")).put("shortName", star.getString("shortName"))
							.put("type", "1").put("photoUri", star.getString("photoUri")));
				} else if (star != null) {
					unchecked.put(new JSONObject().put("starId", star.getInt("starId")).put("name", star.getString("name")));
				}
			}
			ids = u.getJSONArray("enjoyTv");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject tv = s.find("tvs", "tvId", ids.getString(i));
				enjoy.put(new JSONObject().put("starId", tv.getString("tvId")).put("shortName", tv.getString("name"))
						.put("type", "2").put("photoUri", tv.getString("photoUri")));
			}
			return StubServer.ok().put("myUserEnjoyList", enjoy).put("unStarList", unchecked)
					.put("photoUrlPre", s.img()).put("preTvUri", s.img());
		});

		s.on("/newstar/record/appStartup", r -> {
			JSONObject d = r.data();
			s.list("startups").put(new JSONObject().put("userId", d.optString("userId"))
					.put("lat", d.optDouble("lat")).put("lng", d.optDouble("lng")).put("time", StubServer.now()));
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			JSONArray stars = u == null ? new JSONArray() : u.getJSONArray("enjoy");
			JSONArray tvs = u == null ? new JSONArray() : u.getJSONArray("enjoyTv");
			return StubServer.ok().put("maxTime", latest(s.list("news"), "starId", stars, "newsTime"))
					.put("maxTvTime", latest(s.list("tvNews"), "tvId", tvs, "newsTime"))
					.put("lastReceiveCardTime", latest(s.list("greetings"), "toUserId",
							new JSONArray().put(d.optString("userId")), "createTime"));
		});

		s.on("/newstar/top/usersInfo", r -> {
			JSONArray ids = r.data().optJSONArray("idList"), users = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject u = s.find("users", "userId", ids.getString(i));
				if (u != null) {
					users.put(new JSONObject().put("userId", u.getString("userId"))
							.put("nickName", u.getString("nickName")).put("photoUri", u.getString("photoUri")));
				}
			}
			return StubServer.ok().put("userList", users).put("preUserUri", s.img());
		});

		s.on("/newstar/author/sendCode", r -> {
			JSONObject d = r.data();
			String phone = d.optString("phoneNum");
			boolean known = s.find("users", "phoneNum", phone) != null;
			if (d.optInt("type") == 1 && known) {
				return StubServer.error("该手机号已注册");
			}
			if (d.optInt("type") == 2 && !known) {
				return StubServer.error("该手机号未注册");
			}
			String code = String.format("%04d", random.nextInt(10000));
			s.list("sms").put(new JSONObject().put("phoneNum", phone).put("code", code).put("time", StubServer.now()));
			return StubServer.ok().put("code", md5(code));
		});

		s.on("/newstar/user/register", r -> {
			JSONObject d = r.data();
			String phone = d.optString("phoneNum");
			if (!d.optString("number").equals(lastCode(s, phone))) {
				return StubServer.error("验证码错误");
			}
			if (s.find("users", "phoneNum", phone) != null) {
				return StubServer.error("该手机号已注册");
			}
			JSONObject u = d.optString("uid").isEmpty() ? null : s.find("users", "uid", d.optString("uid"));
			if (u == null || u.has("phoneNum")) {
				u = newUser(s, d.optString("uid"));
			}
			u.put("phoneNum", phone).put("password", d.optString("password"))
					.put("ak", "ak-" + u.getString("userId") + "-" + random.nextInt(1000000));
			return user(s, u).put("ak", u.getString("ak"));
		});

		s.on("/newstar/user/rePassword", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "phoneNum", d.optString("phoneNum"));
			if (!d.optString("number").equals(lastCode(s, d.optString("phoneNum")))) {
				return StubServer.error("验证码错误");
			}
			if (u == null) {
				return StubServer.error("该手机号未注册");
			}
			u.put("password", d.optString("password"));
			return user(s, u).put("ak", u.getString("ak"));
		});

		// the upload token the qiniu stand-in must show; both servers hand them out
		StubServer.Handler uploadToken = r -> {
			String token = "up-" + r.data().optInt("tokenType") + "-" + random.nextInt(1000000);
			s.list("uploadTokens").put(token);
			return StubServer.ok().put("uploadToken", token);
		};
		s.on("/newstar/app/uploadToken", uploadToken);
		s.on("/star/appInit/uploadToken", uploadToken);

		s.on("/newstar/app/userModify", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			if (d.has("uri")) {
				u.put("photoUri", d.getString("uri"));
			}
			if (d.has("name")) {
				u.put("nickName", d.getString("name"));
			}
			return user(s, u);
		});
	}

	/** A new user named 星客 following the stars the seed gives every new user. */
	static JSONObject newUser(StubServer s, String uid) throws JSONException {
		JSONObject def = s.db.getJSONObject("newUserEnjoy");
		JSONObject u = new JSONObject().put("userId", s.nextId("users", "userId")).put("uid", uid)
				.put("nickName", "星客").put("photoUri", "")
				.put("enjoy", new JSONArray(def.getJSONArray("enjoy").toString()))
				.put("enjoyTv", new JSONArray(def.getJSONArray("enjoyTv").toString()));
		s.list("users").put(u);
		return u;
	}

	/** The user fields the sign-in replies carry. */
	static JSONObject user(StubServer s, JSONObject u) throws JSONException {
		String photo = u.getString("photoUri");
		return StubServer.ok().put("userId", u.getString("userId")).put("nickName", u.getString("nickName"))
				.put("photoUrl", photo.isEmpty() ? "" : s.img() + photo);
	}

	/** The latest time field among items whose key field is one of ids, or "". */
	static String latest(JSONArray items, String key, JSONArray ids, String time) throws JSONException {
		String max = "";
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			String t = o.optString(time);
			if (StubServer.has(ids, o.optString(key)) && t.compareTo(max) > 0) {
				max = t;
			}
		}
		return max;
	}

	static String lastCode(StubServer s, String phone) throws JSONException {
		JSONArray sms = s.list("sms");
		for (int i = sms.length() - 1; i >= 0; i--) {
			if (sms.getJSONObject(i).getString("phoneNum").equals(phone)) {
				return sms.getJSONObject(i).getString("code");
			}
		}
		return null;
	}

	static String md5(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, hash));
	}
}
