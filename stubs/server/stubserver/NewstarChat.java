package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Chat and push: the users one follows (the chat contacts), following a user, push tokens and receipts. */
class NewstarChat {

	static final int PAGE_SIZE = 10;

	static void register(StubServer s) {
		s.on("/newstar/top/followPaging", r -> {
			JSONObject d = r.data();
			JSONObject me = s.find("users", "userId", d.optString("userId"));
			JSONArray follows = s.list("follows"), all = new JSONArray();
			for (int i = 0; i < follows.length(); i++) {
				JSONObject f = follows.getJSONObject(i);
				JSONObject u = s.find("users", "userId", f.optString("followUserId"));
				if (f.optString("userId").equals(d.optString("userId")) && u != null) {
					all.put(new JSONObject().put("userId", u.getString("userId")).put("nickName", u.optString("nickName"))
							.put("photoUri", u.optString("photoUri")).put("province", u.optString("province"))
							.put("sameEnjoy", sameEnjoy(s, me, u)));
				}
			}
			return StubServer.page(StubServer.ok().put("preUserUri", s.img()), "followList", all, d.optInt("currPage"), PAGE_SIZE);
		});

		s.on("/newstar/top/addFans", r -> {
			JSONObject d = r.data();
			String userId = d.optString("userId"), followUserId = d.optString("fansUserId");
			if (s.find("users", "userId", followUserId) == null) {
				return StubServer.error("用户不存在");
			}
			JSONArray follows = s.list("follows");
			for (int i = 0; i < follows.length(); i++) {
				JSONObject f = follows.getJSONObject(i);
				if (f.optString("userId").equals(userId) && f.optString("followUserId").equals(followUserId)) {
					return StubServer.error("已经关注过了");
				}
			}
			follows.put(new JSONObject().put("userId", userId).put("followUserId", followUserId).put("time", StubServer.now()));
			return StubServer.ok();
		});

		s.on("/newstar/app/initToken", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			u.put("pushToken", r.data().optString("token"));
			return StubServer.ok();
		});

		s.on("/newstar/push/isExists", r -> StubServer.ok()
				.put("isExists", s.find("news", "newsId", r.data().optString("newsId")) != null));

		s.on("/newstar/record/pushCallback", r -> {
			s.list("pushCallbacks").put(new JSONObject().put("userId", r.data().optString("userId"))
					.put("pushId", r.data().optString("id")).put("time", StubServer.now()));
			return StubServer.ok();
		});
	}

	/** The short names of the stars both users follow, joined by "、". */
	static String sameEnjoy(StubServer s, JSONObject me, JSONObject u) throws JSONException {
		StringBuilder same = new StringBuilder();
		JSONArray mine = me == null ? new JSONArray() : me.optJSONArray("enjoy"), theirs = u.optJSONArray("enjoy");
		for (int i = 0; mine != null && theirs != null && i < theirs.length(); i++) {
			JSONObject star = s.find("stars", "starId", theirs.getString(i));
			if (star != null && mine.toString().contains("\"" + theirs.getString(i) + "\"")) {
				same.append(same.length() > 0 ? "、" : "").append(star.optString("shortName"));
			}
		}
		return same.toString();
	}
}
