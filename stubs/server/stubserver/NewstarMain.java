package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: news by type, discovery, topics, the graffiti top list (ya) and its likes, the tv guide.
 * A user's slogan is in its "slogan"; who follows whom is in "follows" (NewstarChat).
 */
class NewstarMain {

	static void register(StubServer s) {
		// newest first, five a page
		s.on("/newstar/app/news", r -> {
			JSONObject d = r.data();
			JSONArray list = new JSONArray(), news = NewstarNews.newest(s.list("news"));
			for (int i = 0; i < news.length(); i++) {
				JSONObject n = news.getJSONObject(i);
				if (n.optString("newsType").equals(d.optString("newsType"))) {
					list.put(n);
				}
			}
			return StubServer.page(StubServer.ok(), "newsList", list, d.optInt("currPage"), 5)
					.put("photoUrlPre", s.img()).put("preStarPhotoUri", s.img());
		});

		// crowned topics (topicType 1) and the others, ten a page, with their graffiti
		s.on("/newstar/topic/list", r -> {
			JSONArray list = new JSONArray(), topics = NewstarNews.newest(s.list("topics"));
			for (int i = 0; i < topics.length(); i++) {
				JSONObject t = new JSONObject(topics.getJSONObject(i).toString());
				JSONArray uris = new JSONArray();
				for (JSONObject g : graffitiOf(s, t.getString("newsId"))) {
					uris.put(g.getString("uri"));
				}
				list.put(t.put("graffitiList", uris).put("graffitiNum", String.valueOf(uris.length())));
			}
			return StubServer.page(StubServer.ok(), "list", list, r.data().optInt("currPage"), 10)
					.put("prePhotoUri", s.img()).put("preStarPhotoUri", s.img()).put("preGraffitiUri", s.img());
		});

		// per news item with three graffiti or more: the most liked one and its next two challengers
		s.on("/newstar/ya/index", r -> {
			List<JSONObject> tops = new ArrayList<>();
			JSONArray news = s.list("news");
			for (int i = 0; i < news.length(); i++) {
				List<JSONObject> g = graffitiOf(s, news.getJSONObject(i).getString("newsId"));
				g.sort((a, b) -> b.optInt("upNum") - a.optInt("upNum"));
				if (g.size() >= 3) {
					JSONObject top = yaItem(s, g.get(0)).put("newsId", news.getJSONObject(i).getString("newsId"))
							.put("fightNum", String.valueOf(g.size() - 1))
							.put("onlookNum", String.valueOf(g.get(0).optJSONArray("onlooks") == null ? 0
									: g.get(0).getJSONArray("onlooks").length()))
							.put("slogan", user(s, g.get(0).optString("userId")).optString("slogan"));
					top.put("fightList", new JSONArray().put(yaItem(s, g.get(1))).put(yaItem(s, g.get(2))));
					tops.add(top);
				}
			}
			tops.sort((a, b) -> b.optInt("upNum") - a.optInt("upNum"));
			return StubServer.ok().put("list", new JSONArray(tops)).put("preGraffitiUri", s.img())
					.put("preUserUri", s.img()).put("defaultSlogan", s.db.optString("defaultSlogan"));
		});

		s.on("/newstar/ya/slogan", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			u.put("slogan", r.data().optString("content"));
			return StubServer.ok();
		});

		s.on("/newstar/graffiti/likeGraffiti", r -> mark(s, r.data(), "likes", "upNum", "已经赞过了"));
		s.on("/newstar/graffiti/unlikeGraffiti", r -> mark(s, r.data(), "unlikes", "downNum", "已经踩过了"));
		s.on("/newstar/graffiti/favoriteGraffiti", r -> mark(s, r.data(), "favorites", "favoriteNum", "已经收藏过了"));

		// every programme, those on air today first by time, then those on air another day
		s.on("/newstar/tv/index", r -> StubServer.ok().put("list", tvGuide(s)).put("preTvUri", s.img())
				.put("week", weekDay()).put("nowTime", nowTime()));

		// the discovery cards, each from the current state: the first layout (type 1) for a user without a head
		// picture of their own, else the second (type 2), which adds who saw or liked mine and what those I follow did
		s.on("/newstar/interest/index", r -> {
			String me = r.data().optString("userId");
			JSONObject mine = s.find("users", "userId", me);
			JSONObject reply = StubServer.ok().put("type", mine == null || mine.optString("photoUri").isEmpty() ? 1 : 2);
			for (String k : new String[] {"preUserShowUri", "preNewsImgUri", "preUserPhotoUri", "preStarPhotoUri",
					"preGraffitiUri", "preTvUri"}) {
				reply.put(k, s.img());
			}
			JSONObject news = most(s.list("news"), n -> n.optString("starId").isEmpty() ? -1 : n.optInt("countClick"));
			if (news != null) {
				JSONObject star = s.find("stars", "starId", news.getString("starId"));
				reply.put("newsClick", new JSONObject().put("newsList", new JSONArray().put(new JSONObject()
						.put("newsId", news.getString("newsId")).put("starId", star.getString("starId"))
						.put("starName", star.getString("name")).put("starPhoto", star.getString("photoUri"))
						.put("title", news.optString("title")).put("showUri", news.optString("showUri"))
						.put("isVideo", news.optString("isVideo")))));
			}
			// the user with most fans that I do not follow yet
			JSONObject fanned = most(s.list("users"), u -> u.getString("userId").equals(me)
					|| fans(s, u).toString().contains("\"userId\":\"" + me + "\"") ? -1 : fans(s, u).length());
			if (fanned != null) {
				reply.put("userFans", new JSONObject().put("userInfo", userInfo(fanned)).put("fansList", fans(s, fanned)));
			}
			JSONObject topic = most(s.list("topics"), t -> t.optInt("countClick"));
			if (topic != null) {
				reply.put("topicTop", new JSONObject().put("newsId", topic.getString("newsId"))
						.put("starId", topic.optString("starId")).put("starName", topic.optString("starName"))
						.put("starPhoto", topic.optString("starPhoto")).put("title", topic.optString("title"))
						.put("showUri", topic.optString("photoUri")).put("showType", topic.optString("showType"))
						.put("isVideo", "0"));
			}
			JSONObject ya = most(s.list("graffiti"), g -> g.optInt("upNum") > 0 ? g.optInt("upNum") : -1);
			if (ya != null) {
				reply.put("yaTop", userInfo(user(s, ya.optString("userId"))).put("graffitiId", ya.getString("graffitiId"))
						.put("graffitiUri", ya.optString("uri")).put("newsId", ya.optString("newsId"))
						.put("title", StarGroups.news(s, ya.optString("newsId")).optString("title")));
			}
			JSONObject drawer = most(s.list("users"), u -> count(s.list("graffiti"), u.getString("userId")));
			if (drawer != null) {
				JSONArray list = new JSONArray();
				JSONArray g = s.list("graffiti");
				for (int i = 0; i < g.length(); i++) {
					if (g.getJSONObject(i).optString("userId").equals(drawer.getString("userId"))) {
						list.put(new JSONObject().put("graffitiId", g.getJSONObject(i).getString("graffitiId"))
								.put("uri", g.getJSONObject(i).optString("uri")));
					}
				}
				reply.put("userGraffiti", new JSONObject().put("graffitiList", list).put("userInfo",
						userInfo(drawer).put("graffitiNum", String.valueOf(list.length()))));
			}
			JSONArray tvs = tvGuide(s);
			if (tvs.length() > 0) {
				reply.put("tv", new JSONObject().put("tvList", tvs).put("week", weekDay()).put("nowTime", nowTime()));
			}
			if (reply.getInt("type") == 2) {
				JSONArray fans = NewstarPerson.fans(s, mine), acts = NewstarPerson.onMyGraffiti(s, me), views = NewstarPerson.viewers(s, me);
				JSONArray photos = NewstarPerson.followPhotos(s, me), tops = new JSONArray(), drew = NewstarPerson.followGraffiti(s, me, tops);
				reply.put("fans", new JSONObject().put("count", fans.length()).put("fansList", fans))
						.put("graffiti", new JSONObject().put("type", "1").put("count", acts.length()).put("graffitiList", acts))
						.put("myPhoto", new JSONObject().put("count", views.length()).put("photoClickList", views))
						.put("followList", new JSONObject().put("type", 1).put("count", photos.length()).put("list", photos))
						.put("followGraffiti", new JSONObject().put("type", "1").put("count", drew.length())
								.put("newGraffiti", drew.optJSONObject(0)).put("yaGraffiti", tops.optJSONObject(0)));
			}
			return reply;
		});
	}

	interface Score {
		int of(JSONObject o) throws JSONException;
	}

	/** The item with the highest score, the first of equals; null when none scores 0 or more. */
	static JSONObject most(JSONArray items, Score score) throws JSONException {
		JSONObject best = null;
		int bestScore = -1;
		for (int i = 0; i < items.length(); i++) {
			int sc = score.of(items.getJSONObject(i));
			if (sc > bestScore) {
				best = items.getJSONObject(i);
				bestScore = sc;
			}
		}
		return best;
	}

	static int count(JSONArray graffiti, String userId) throws JSONException {
		return NewstarNews.count(graffiti, "userId", userId);
	}

	static JSONObject user(StubServer s, String userId) throws JSONException {
		JSONObject u = s.find("users", "userId", userId);
		return u == null ? new JSONObject().put("userId", userId) : u;
	}

	static JSONObject userInfo(JSONObject u) throws JSONException {
		return new JSONObject().put("userId", u.getString("userId")).put("nickName", u.optString("nickName"))
				.put("photoUri", u.optString("photoUri")).put("userPhoto", u.optString("photoUri"))
				.put("province", u.optString("province"));
	}

	/** The users who follow u (the follows list, see NewstarChat). */
	static JSONArray fans(StubServer s, JSONObject u) throws JSONException {
		JSONArray follows = s.list("follows"), out = new JSONArray();
		for (int i = 0; i < follows.length(); i++) {
			JSONObject fan = s.find("users", "userId", follows.getJSONObject(i).optString("userId"));
			if (follows.getJSONObject(i).optString("followUserId").equals(u.getString("userId")) && fan != null) {
				out.put(userInfo(fan));
			}
		}
		return out;
	}

	static List<JSONObject> graffitiOf(StubServer s, String newsId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray g = s.list("graffiti");
		for (int i = 0; i < g.length(); i++) {
			if (g.getJSONObject(i).optString("newsId").equals(newsId)) {
				out.add(g.getJSONObject(i));
			}
		}
		return out;
	}

	static JSONObject yaItem(StubServer s, JSONObject g) throws JSONException {
		JSONObject owner = user(s, g.optString("userId"));
		JSONObject star = s.find("stars", "starId", g.optString("starId"));
		return new JSONObject().put("graffitiId", g.getString("graffitiId")).put("userId", g.optString("userId"))
				.put("nickName", owner.optString("nickName")).put("province", owner.optString("province"))
				.put("userPhoto", owner.optString("photoUri")).put("graffitiUri", g.optString("uri"))
				.put("upNum", String.valueOf(g.optInt("upNum"))).put("downNum", String.valueOf(g.optInt("downNum")))
				.put("favoriteNum", String.valueOf(g.optInt("favoriteNum")))
				.put("shareNum", String.valueOf(g.optInt("shareNum")))
				.put("starName", star == null ? "" : star.optString("name"));
	}

	/** Adds the user to the graffiti's list under listKey and counts it in numKey, once per user. */
	static JSONObject mark(StubServer s, JSONObject d, String listKey, String numKey, String twice) throws JSONException {
		JSONObject g = s.find("graffiti", "graffitiId", d.optString("graffitiId"));
		if (g == null || s.find("users", "userId", d.optString("userId")) == null) {
			return StubServer.error(g == null ? "涂鸦不存在" : "用户不存在");
		}
		if (!g.has(listKey)) {
			g.put(listKey, new JSONArray());
		}
		if (NewstarNews.has(g.getJSONArray(listKey), d.optString("userId"))) {
			return StubServer.error(twice);
		}
		g.getJSONArray(listKey).put(d.optString("userId"));
		g.put(numKey, g.optInt(numKey) + 1);
		return StubServer.ok();
	}

	/** Each programme with its schedule (weekN = HHmm, 0 = not on air) and latest news, ordered by orderNum. */
	static JSONArray tvGuide(StubServer s) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray tvs = s.list("tvs"), news = NewstarNews.newest(s.list("tvNews"));
		for (int i = 0; i < tvs.length(); i++) {
			JSONObject tv = tvs.getJSONObject(i);
			JSONObject item = new JSONObject().put("tvId", tv.getString("tvId")).put("tvName", tv.optString("name"))
					.put("tvLogoUri", tv.optString("tvLogoUri")).put("title", "").put("showUri", tv.optString("photoUri"));
			for (int j = 0; j < news.length(); j++) {
				if (news.getJSONObject(j).optString("tvId").equals(tv.getString("tvId"))) {
					JSONObject n = NewstarNews.tvNews(s, news.getJSONObject(j));
					item.put("title", n.getString("title")).put("showUri", n.getString("showUri"))
							.put("newsUrl", n.getString("newsUrl")).put("tvNewsId", n.getString("tvNewsId"));
					break;
				}
			}
			JSONObject guide = s.find("tvGuide", "tvId", tv.getString("tvId"));
			boolean onAir = false;
			for (int w = 1; w <= 7; w++) {
				int time = guide == null ? 0 : guide.optInt("week" + w);
				item.put("week" + w, String.valueOf(time));
				onAir |= time != 0;
			}
			int today = guide == null ? 0 : guide.optInt("week" + weekDay());
			item.put("tvStatus", guide == null ? 2 : guide.optInt("tvStatus"))
					.put("tvStationName", guide == null ? "" : guide.optString("tvStationName"))
					.put("tvStationUri", guide == null ? "" : guide.optString("tvStationUri"))
					.put("orderNum", today != 0 ? today : onAir ? 2500 : 5000);
			out.add(item);
		}
		out.sort((a, b) -> a.optInt("orderNum") - b.optInt("orderNum"));
		return new JSONArray(out);
	}

	/** Monday 1 … Sunday 7. */
	static int weekDay() {
		int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return d == Calendar.SUNDAY ? 7 : d - 1;
	}

	static int nowTime() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
	}
}
