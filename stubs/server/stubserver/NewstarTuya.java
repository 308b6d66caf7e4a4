package stubserver;

import static stubserver.NewstarNews.has;
import static stubserver.NewstarNews.remove;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Graffiti and greeting cards: publishing, the top list and its likes/unlikes/favourites/shares, a graffiti's detail
 * and onlookers, my graffiti and favourites, fans to send a card to, cards sent, received and deleted.
 * A graffiti keeps who liked, unliked and favoured it in likes/unlikes/favorites (when in favoriteTimes); a share is
 * in "shares" (StarGroups). A greeting is one card (cardId) delivered to one user (toUserId, "" when only shared).
 */
class NewstarTuya {

	static final int PAGE_SIZE = 10, GRAFFITI_PAGE_SIZE = 20;

	static void register(StubServer s) {
		// the online graffiti house: "tuyalist#from=to", the numbers of the pictures under the house's address
		s.on("/newstar/download/tuyalist.txt", r -> {
			JSONObject h = s.db.getJSONObject("tuyaHouse");
			return ("tuyalist#" + h.getInt("from") + "=" + h.getInt("to") + "\n").getBytes(StandardCharsets.UTF_8);
		});

		s.on("/newstar/graffiti/add", r -> {
			JSONObject d = r.data();
			if (s.find("users", "userId", d.optString("userId")) == null || d.optString("uri").isEmpty()) {
				return StubServer.error("用户不存在");
			}
			JSONObject n = StarGroups.news(s, d.optString("newsId"));
			s.list("graffiti").put(new JSONObject().put("graffitiId", s.nextId("graffiti", "graffitiId"))
					.put("userId", d.optString("userId")).put("starId", n.optString("starId"))
					.put("newsId", d.optString("newsId")).put("uri", d.optString("uri")).put("type", d.optInt("type"))
					.put("createTime", StubServer.now()).put("upNum", 0).put("downNum", 0).put("favoriteNum", 0)
					.put("likes", new JSONArray()).put("unlikes", new JSONArray()).put("favorites", new JSONArray()));
			return StubServer.ok();
		});

		s.on("/newstar/graffiti/my", r -> {
			JSONArray all = new JSONArray();
			for (JSONObject g : NewstarPerson.newest(s, "graffiti", "userId", r.data().optString("userId"))) {
				all.put(new JSONObject().put("id", g.getString("graffitiId")).put("uri", g.optString("uri"))
						.put("createTime", g.optString("createTime")));
			}
			return StubServer.page(StubServer.ok().put("prePhotoUri", s.img()), "list", all, r.data().optInt("currPage"),
					GRAFFITI_PAGE_SIZE);
		});

		// the graffiti I favoured, the latest favoured first
		s.on("/newstar/graffiti/myFavorite", r -> {
			String me = r.data().optString("userId");
			List<JSONObject> mine = new ArrayList<>();
			JSONArray g = s.list("graffiti");
			for (int i = 0; i < g.length(); i++) {
				if (has(g.getJSONObject(i).optJSONArray("favorites"), me)) {
					mine.add(g.getJSONObject(i));
				}
			}
			mine.sort((a, b) -> favoured(b, me).compareTo(favoured(a, me)));
			JSONArray all = new JSONArray();
			for (JSONObject o : mine) {
				JSONObject owner = NewstarMain.user(s, o.optString("userId"));
				all.put(new JSONObject().put("id", o.getString("graffitiId")).put("uri", o.optString("uri"))
						.put("createTime", favoured(o, me)).put("userId", o.optString("userId"))
						.put("nickName", owner.optString("nickName")).put("photoUri", owner.optString("photoUri", "0")));
			}
			return StubServer.page(StubServer.ok().put("prePhotoUri", s.img()).put("preUserUri", s.img()), "list", all,
					r.data().optInt("currPage"), GRAFFITI_PAGE_SIZE);
		});

		// the 30 most liked graffiti, each as the asking user sees it
		s.on("/newstar/top/graffiti", r -> {
			List<JSONObject> all = new ArrayList<>();
			JSONArray g = s.list("graffiti");
			for (int i = 0; i < g.length(); i++) {
				all.add(g.getJSONObject(i));
			}
			all.sort((a, b) -> b.optInt("upNum") - a.optInt("upNum"));
			JSONArray list = new JSONArray();
			for (JSONObject o : all.subList(0, Math.min(30, all.size()))) {
				JSONObject owner = NewstarMain.user(s, o.optString("userId"));
				list.put(counts(o, r.data().optString("userId")).put("graffitiId", o.getString("graffitiId"))
						.put("graffitiUri", o.optString("uri")).put("graffitiTime", o.optString("createTime"))
						.put("newsId", o.optString("newsId")).put("userId", o.optString("userId"))
						.put("nickName", owner.optString("nickName")).put("photoUri", owner.optString("photoUri", "0"))
						.put("starName", StarGroups.starName(s, o.optString("starId"))));
			}
			return StubServer.ok().put("list", list).put("preUserUri", s.img()).put("preGraffitiUri", s.img());
		});

		// setType 1 adds the user's mark, 2 takes it back
		s.on("/newstar/graffiti/like", r -> mark(s, r.data(), "likes", "upNum"));
		s.on("/newstar/graffiti/unlike", r -> mark(s, r.data(), "unlikes", "downNum"));
		s.on("/newstar/graffiti/favotite", r -> {
			JSONObject reply = mark(s, r.data(), "favorites", "favoriteNum");
			JSONObject g = s.find("graffiti", "graffitiId", r.data().optString("graffitiId"));
			if (reply.getInt("result") == 100) {
				if (!g.has("favoriteTimes")) {
					g.put("favoriteTimes", new JSONObject());
				}
				g.getJSONObject("favoriteTimes").put(r.data().optString("userId"), StubServer.now());
			}
			return reply;
		});

		s.on("/newstar/share/tuya", r -> share(s, r));

		// a share that reached its platform: counted once on its graffiti
		s.on("/newstar/share/graffitiCallback", r -> shareCallback(s, r));

		// who liked (type 1), favoured (2) or shared (3) a graffiti
		s.on("/newstar/top/discover", r -> {
			JSONObject g = s.find("graffiti", "graffitiId", r.data().optString("graffitiId"));
			if (g == null) {
				return StubServer.error("涂鸦不存在");
			}
			int type = r.data().optInt("type");
			JSONArray users = new JSONArray();
			for (Map.Entry<String, Integer> e : onlookers(s, g).entrySet()) {
				if (e.getValue() == (type == 1 ? 4 : type == 2 ? 1 : 2)) {
					users.put(NewstarMain.userInfo(NewstarMain.user(s, e.getKey().split("#")[0])));
				}
			}
			return StubServer.ok().put("userList", users).put("preUserUri", s.img());
		});

		s.on("/newstar/graffiti/info", r -> {
			JSONObject g = s.find("graffiti", "graffitiId", r.data().optString("graffitiId"));
			if (g == null) {
				return StubServer.error("涂鸦不存在");
			}
			JSONObject n = StarGroups.news(s, g.optString("newsId")), owner = NewstarMain.user(s, g.optString("userId"));
			JSONObject info = counts(g, r.data().optString("userId")).put("userId", g.optString("userId"))
					.put("userPhoto", owner.optString("photoUri")).put("nickName", owner.optString("nickName"))
					.put("uri", g.optString("uri")).put("newsId", g.optString("newsId"))
					.put("showType", n.optString("showType", "0"));
			for (String k : new String[] {"contentId", "title", "newsTime", "newsFrom", "starId", "photoUri", "photoAlt",
					"photoUrl"}) {
				info.put(k, n.optString(k));
			}
			info.put("starName", StarGroups.starName(s, n.optString("starId")));
			return StubServer.ok().put("info", info).put("preUserPhotoUri", s.img()).put("preNewsPhotoUri", s.img())
					.put("preGraffitiUri", s.img());
		});

		// a graffiti of the ya list: its counts, owner, slogan and its rank among its news' graffiti (0 below three)
		s.on("/newstar/ya/info", r -> {
			JSONObject g = s.find("graffiti", "graffitiId", r.data().optString("graffitiId"));
			if (g == null) {
				return StubServer.error("涂鸦不存在");
			}
			List<JSONObject> rivals = NewstarMain.graffitiOf(s, g.optString("newsId"));
			rivals.sort((a, b) -> b.optInt("upNum") - a.optInt("upNum"));
			JSONObject owner = NewstarMain.user(s, g.optString("userId"));
			return counts(g, r.data().optString("userId")).put("result", 100).put("userId", g.optString("userId"))
					.put("nickName", owner.optString("nickName")).put("userPhoto", owner.optString("photoUri"))
					.put("province", owner.optString("province"))
					.put("slogan", owner.optString("slogan", s.db.optString("defaultSlogan")))
					.put("starName", StarGroups.starName(s, g.optString("starId"))).put("newsId", g.optString("newsId"))
					.put("graffitiUri", g.optString("uri"))
					.put("yaTopNum", String.valueOf(rivals.size() < 3 ? 0 : rivals.indexOf(g) + 1))
					.put("preUserUri", s.img()).put("preGraffitiUri", s.img());
		});

		// everyone who liked (4), unliked (3), favoured (1) or shared (2) a graffiti, one row per deed
		s.on("/newstar/ya/onlookPaging", r -> {
			JSONObject g = s.find("graffiti", "graffitiId", r.data().optString("graffitiId"));
			if (g == null) {
				return StubServer.error("涂鸦不存在");
			}
			JSONArray all = new JSONArray();
			for (Map.Entry<String, Integer> e : onlookers(s, g).entrySet()) {
				JSONObject u = NewstarMain.user(s, e.getKey().split("#")[0]);
				all.put(new JSONObject().put("userId", u.getString("userId")).put("nickName", u.optString("nickName"))
						.put("userPhoto", u.optString("photoUri")).put("type", e.getValue()));
			}
			return StubServer.page(StubServer.ok().put("preUserUri", s.img()).put("count", String.valueOf(all.length())),
					"list", all, r.data().optInt("currPage"), PAGE_SIZE);
		});

		// the users who follow me
		s.on("/newstar/user/fans", r -> {
			JSONArray fans = NewstarMain.fans(s, NewstarMain.user(s, r.data().optString("userId"))), all = new JSONArray();
			for (int i = 0; i < fans.length(); i++) {
				JSONObject f = fans.getJSONObject(i);
				all.put(new JSONObject().put("userId", f.getString("userId")).put("nickName", f.optString("nickName"))
						.put("userPhoto", f.optString("photoUri")));
			}
			return StubServer.page(StubServer.ok().put("preUserPhotoUri", s.img()), "list", all,
					r.data().optInt("currPage"), PAGE_SIZE);
		});

		// one card to each user of idList, or (no idList) a card only shared
		s.on("/newstar/greeting/send", r -> {
			JSONObject d = r.data();
			JSONArray to = d.optJSONArray("idList") == null ? new JSONArray().put("") : d.getJSONArray("idList");
			if (s.find("users", "userId", d.optString("userId")) == null || d.optString("uri").isEmpty()) {
				return StubServer.error("用户不存在");
			}
			String cardId = "c" + s.nextId("greetings", "greetingId");
			for (int i = 0; i < to.length(); i++) {
				s.list("greetings").put(new JSONObject().put("greetingId", s.nextId("greetings", "greetingId"))
						.put("cardId", cardId).put("fromUserId", d.optString("userId")).put("toUserId", to.getString(i))
						.put("uri", d.optString("uri")).put("createTime", StubServer.now()));
			}
			return StubServer.ok();
		});

		// type 1: the cards I made (one row a card); type 2: the cards I received
		s.on("/newstar/greeting/my", r -> {
			JSONObject d = r.data();
			String me = d.optString("userId");
			boolean made = d.optInt("type") == 1;
			Map<String, JSONObject> cards = new LinkedHashMap<>();
			for (JSONObject c : NewstarPerson.newest(s, "greetings", made ? "fromUserId" : "toUserId", me)) {
				if (!c.optBoolean(made ? "fromDeleted" : "toDeleted") && !cards.containsKey(made ? cardId(c) : c.getString("greetingId"))) {
					cards.put(made ? cardId(c) : c.getString("greetingId"), new JSONObject().put("cardId", cardId(c))
							.put("id", c.getString("greetingId")).put("uri", c.optString("uri"))
							.put("userId", c.optString("fromUserId")).put("createTime", c.optString("createTime")));
				}
			}
			return StubServer.page(StubServer.ok().put("preGreetingUri", s.img()), "list",
					new JSONArray(cards.values()), d.optInt("currPage"), GRAFFITI_PAGE_SIZE);
		});

		// type 1 takes a card (cardId) out of what I made, type 2 one received (greetingId) out of what I received
		s.on("/newstar/greeting/delete", r -> {
			JSONObject d = r.data();
			boolean made = d.optInt("type") == 1;
			int n = 0;
			JSONArray all = s.list("greetings");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if ((made ? cardId(c) : c.getString("greetingId")).equals(d.optString("id"))
						&& c.optString(made ? "fromUserId" : "toUserId").equals(d.optString("userId"))) {
					c.put(made ? "fromDeleted" : "toDeleted", true);
					n++;
				}
			}
			return n == 0 ? StubServer.error("贺卡不存在") : StubServer.ok();
		});

		s.on("/newstar/greeting/info", r -> {
			JSONArray all = s.list("greetings");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (cardId(c).equals(r.data().optString("id"))) {
					JSONObject from = NewstarMain.user(s, c.optString("fromUserId"));
					return StubServer.ok().put("preGreetingUri", s.img()).put("preUserPhotoUri", s.img())
							.put("cardInfo", new JSONObject().put("uri", c.optString("uri"))
									.put("userId", c.optString("fromUserId")).put("nickName", from.optString("nickName"))
									.put("userPhoto", from.optString("photoUri")).put("createTime", c.optString("createTime")));
				}
			}
			return StubServer.error("贺卡不存在");
		});
	}

	static String cardId(JSONObject c) {
		return c.optString("cardId", c.optString("greetingId"));
	}

	static String favoured(JSONObject g, String userId) {
		JSONObject t = g.optJSONObject("favoriteTimes");
		return t != null && t.has(userId) ? t.optString(userId) : g.optString("createTime");
	}

	/** The counts, and isLike (1 liked, 0 unliked, 2 neither) and isFavorite of a graffiti for userId. */
	static JSONObject counts(JSONObject g, String userId) throws JSONException {
		return new JSONObject().put("upNum", String.valueOf(g.optInt("upNum")))
				.put("downNum", String.valueOf(g.optInt("downNum")))
				.put("favoriteNum", String.valueOf(g.optInt("favoriteNum")))
				.put("shareNum", String.valueOf(g.optInt("shareNum")))
				.put("isLike", has(g.optJSONArray("likes"), userId) ? "1" : has(g.optJSONArray("unlikes"), userId) ? "0" : "2")
				.put("isFavorite", has(g.optJSONArray("favorites"), userId) ? "1" : "0");
	}

	/** "userId#deed" to the deed's type: 1 favoured, 2 shared, 3 unliked, 4 liked. */
	static Map<String, Integer> onlookers(StubServer s, JSONObject g) throws JSONException {
		Map<String, Integer> out = new LinkedHashMap<>();
		String[] lists = {"likes", "unlikes", "favorites"};
		int[] types = {4, 3, 1};
		for (int k = 0; k < lists.length; k++) {
			JSONArray ids = g.optJSONArray(lists[k]);
			for (int i = 0; ids != null && i < ids.length(); i++) {
				out.put(ids.getString(i) + "#" + types[k], types[k]);
			}
		}
		JSONArray shares = s.list("shares");
		for (int i = 0; i < shares.length(); i++) {
			JSONObject sh = shares.getJSONObject(i);
			if (sh.optBoolean("done") && sh.optString("graffitiId").equals(g.getString("graffitiId"))) {
				out.put(sh.optString("userId") + "#2", 2);
			}
		}
		return out;
	}

	/** setType 1 adds userId to the graffiti's list and counts it; 2 takes it out. */
	static JSONObject mark(StubServer s, JSONObject d, String listKey, String numKey) throws JSONException {
		JSONObject g = s.find("graffiti", "graffitiId", d.optString("graffitiId"));
		if (g == null || s.find("users", "userId", d.optString("userId")) == null) {
			return StubServer.error(g == null ? "涂鸦不存在" : "用户不存在");
		}
		if (!g.has(listKey)) {
			g.put(listKey, new JSONArray());
		}
		boolean in = has(g.getJSONArray(listKey), d.optString("userId"));
		if (d.optInt("setType") == 1 ? in : !in) {
			return StubServer.error(in ? "已经操作过了" : "还未操作过");
		}
		if (in) {
			remove(g.getJSONArray(listKey), d.optString("userId"));
		} else {
			g.getJSONArray(listKey).put(d.optString("userId"));
		}
		g.put(numKey, g.optInt(numKey) + (in ? -1 : 1));
		return StubServer.ok();
	}

	/** A graffiti's share: recorded, with the text and link the app shares (the /newstar and /star paths alike). */
	static Object share(StubServer s, StubServer.Req r) throws Exception {
		JSONObject d = r.data(), g = s.find("graffiti", "graffitiId", d.optString("graffitiId"));
		if (g == null) {
			return StubServer.error("涂鸦不存在");
		}
		String id = s.nextId("shares", "shareId");
		s.list("shares").put(new JSONObject().put("shareId", id).put("userId", d.optString("userId"))
				.put("graffitiId", g.getString("graffitiId")).put("done", false));
		String title = StarGroups.news(s, g.optString("newsId")).optString("title");
		return StubServer.ok().put("shareId", id).put("title", title).put("content", "我在「" + title + "」下画了涂鸦")
				.put("shareUri", "share/graffiti?graffitiId=" + g.getString("graffitiId")).put("showType", "1")
				.put("showUrl", s.img() + g.optString("uri"));
	}

	static Object shareCallback(StubServer s, StubServer.Req r) throws Exception {
		JSONObject sh = s.find("shares", "shareId", r.data().optString("id"));
		if (sh == null || sh.optBoolean("done")) {
			return StubServer.error("分享不存在");
		}
		sh.put("done", true);
		JSONObject g = s.find("graffiti", "graffitiId", sh.optString("graffitiId"));
		g.put("shareNum", g.optInt("shareNum") + 1);
		return StubServer.ok();
	}
}
