package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** News and tv: a news item's body, its graffiti and readers, a star's news pages, tv programmes, following. */
class NewstarNews {

	/** A news item, or else a topic, which the detail screen opens by the same id. */
	static JSONObject newsOrTopic(StubServer s, String newsId) throws JSONException {
		JSONObject n = s.find("news", "newsId", newsId);
		return n != null ? n : s.find("topics", "newsId", newsId);
	}

	static void register(StubServer s) {
		s.on("/newstar/app/content", r -> body(s, StubServer.ok(), r.data().optString("contentId"), "content"));

		s.on("/newstar/push/news", r -> {
			JSONObject n = newsOrTopic(s, r.data().optString("newsId"));
			if (n == null) {
				return StubServer.error("新闻不存在");
			}
			JSONObject reply = StubServer.ok().put("photoUrlPre", s.img()).put("news", new JSONObject());
			body(s, reply, n.optString("contentId"), "news");
			JSONObject news = reply.getJSONObject("news");
			for (String k : new String[] {"newsId", "title", "newsTime", "newsFrom", "starId", "photoUri",
					"photoAlt", "photoUrl", "showType", "countClick"}) {
				news.put(k, n.optString(k));
			}
			news.put("name", n.optString("name", n.optString("starName"))); // a topic names its star in starName
			return reply;
		});

		s.on("/newstar/count/news", r -> {
			JSONObject n = newsOrTopic(s, r.data().optString("newsId"));
			if (n == null) {
				return StubServer.error("新闻不存在");
			}
			n.put("countClick", String.valueOf(n.optInt("countClick") + 1));
			return StubServer.ok();
		});

		// newest first; page 1 starts with the two most liked (when two are), which come again further down
		s.on("/newstar/graffiti/list", r -> {
			JSONObject d = r.data();
			String userId = d.optString("userId");
			List<JSONObject> all = new ArrayList<>();
			JSONArray g = s.list("graffiti");
			for (int i = 0; i < g.length(); i++) {
				if (g.getJSONObject(i).optString("newsId").equals(d.optString("newsId"))) {
					all.add(g.getJSONObject(i));
				}
			}
			all.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
			List<JSONObject> top = new ArrayList<>(all);
			top.removeIf(o -> o.optInt("upNum") <= 0);
			top.sort((a, b) -> b.optInt("upNum") - a.optInt("upNum"));
			JSONArray items = new JSONArray();
			for (JSONObject o : all) {
				items.put(tuya(s, o, userId));
			}
			JSONObject reply = StubServer.page(StubServer.ok(), "list", items, d.optInt("currPage"), 20);
			if (reply.getInt("currPage") == 1) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < (top.size() >= 2 ? 2 : 0); i++) {
					list.put(tuya(s, top.get(i), userId));
				}
				JSONArray rest = reply.getJSONArray("list");
				for (int i = 0; i < rest.length(); i++) {
					list.put(rest.get(i));
				}
				reply.put("list", list);
			}
			return reply.put("PrePhotoUri", s.img()).put("preUserUri", s.img())
					.put("isYaTop", !top.isEmpty() && top.get(0).optBoolean("yaTop") ? "1" : "0");
		});

		// the readers shown under a news item: the users who follow its star
		s.on("/newstar/interest/news", r -> {
			JSONArray users = s.list("users"), list = new JSONArray();
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (has(u.optJSONArray("enjoy"), r.data().optString("starId"))) {
					list.put(new JSONObject().put("userId", u.getString("userId"))
							.put("nickName", u.optString("nickName")).put("photoUri", u.optString("photoUri")));
				}
			}
			return StubServer.ok().put("list", list).put("prePhotoUri", s.img());
		});

		s.on("/newstar/app/starEnjoy", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			JSONObject star = s.find("stars", "starId", d.optString("starId"));
			if (u == null || star == null) {
				return StubServer.error(u == null ? "用户不存在" : "明星不存在");
			}
			JSONArray enjoy = u.getJSONArray("enjoy");
			if (d.optInt("enjoyType") != 1) {
				remove(enjoy, star.getString("starId"));
			} else if (has(enjoy, star.getString("starId"))) {
				return StubServer.error("已经订阅");
			} else {
				enjoy.put(star.getString("starId"));
			}
			return StubServer.ok().put("photoUri", star.getString("photoUri"));
		});

		s.on("/newstar/app/starPage", r -> {
			JSONObject d = r.data();
			JSONArray list = new JSONArray(), news = newest(s.list("news"));
			for (int i = 0; i < news.length(); i++) {
				JSONObject n = news.getJSONObject(i);
				if (n.optString("starId").equals(d.optString("starId"))) {
					JSONObject item = new JSONObject().put("graffitiNum", String.valueOf(count(s.list("graffiti"), "newsId", n.getString("newsId"))));
					for (String k : new String[] {"newsId", "newsType", "showType", "showUri", "photoAlt", "photoUri",
							"photoUrl", "newsTime", "title", "newsFrom", "contentId", "countClick", "isVideo"}) {
						item.put(k, n.optString(k));
					}
					list.put(item);
				}
			}
			return StubServer.page(StubServer.ok(), "newsList", list, d.optInt("currPage"), 10)
					.put("photoUrlPre", s.img()).put("enjoyNum", String.valueOf(followers(s, "enjoy", d.optString("starId"))));
		});

		s.on("/newstar/tv/tvPaging", r -> {
			JSONObject d = r.data();
			JSONArray list = new JSONArray(), news = newest(s.list("tvNews"));
			for (int i = 0; i < news.length(); i++) {
				if (news.getJSONObject(i).optString("tvId").equals(d.optString("tvId"))) {
					list.put(tvNews(s, news.getJSONObject(i)));
				}
			}
			return StubServer.page(StubServer.ok(), "list", list, d.optInt("currPage"), 10).put("preTvUri", s.img());
		});

		s.on("/newstar/tv/enjoy", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			JSONObject tv = s.find("tvs", "tvId", d.optString("tvId"));
			if (u == null || tv == null) {
				return StubServer.error(u == null ? "用户不存在" : "节目不存在");
			}
			if (has(u.getJSONArray("enjoyTv"), tv.getString("tvId"))) {
				return StubServer.error("已经订阅");
			}
			u.getJSONArray("enjoyTv").put(tv.getString("tvId"));
			return StubServer.ok().put("tvLogoUri", tv.optString("tvLogoUri")).put("preTvUri", s.img()).put("type", "2");
		});

		s.on("/newstar/tv/url", r -> {
			JSONObject n = s.find("tvNews", "tvNewsId", r.data().optString("id"));
			if (n == null) {
				return StubServer.error("节目不存在");
			}
			JSONObject tv = s.find("tvs", "tvId", n.getString("tvId"));
			return tvNews(s, n).put("result", 100).put("tvId", n.getString("tvId")).put("tvName", tv.optString("name"))
					.put("preTvUri", s.img());
		});

		s.prefix("/newstar/tv/page/", r -> {
			JSONObject n = s.find("tvNews", "tvNewsId", r.path.substring("/newstar/tv/page/".length()));
			return n == null ? null : ("<html><body><h3>" + n.getString("title") + "</h3></body></html>")
					.getBytes(StandardCharsets.UTF_8);
		});

		// a news video's play address (OpenVideoUri + vid): the file stored under the vid
		s.prefix("/newstar/video/", r -> s.store.get(r.path.substring("/newstar/video/".length())));
	}

	/** Puts a content's text under key, and its videos with their addresses, into reply. */
	static JSONObject body(StubServer s, JSONObject reply, String contentId, String key) throws JSONException {
		JSONObject c = s.find("contents", "contentId", contentId);
		if (c != null) {
			reply.put(key, new JSONObject().put("content", c.optString("text")));
			reply.put("videoList", c.optJSONArray("videoList") == null ? new JSONArray() : c.getJSONArray("videoList"))
					.put("OpenVideoUri", "video/").put("preVideoUri", s.img());
		}
		return reply;
	}

	static JSONObject tuya(StubServer s, JSONObject g, String userId) throws JSONException {
		JSONObject owner = s.find("users", "userId", g.optString("userId"));
		return new JSONObject().put("id", g.getString("graffitiId")).put("userId", g.optString("userId"))
				.put("uri", g.optString("uri")).put("createTime", g.optString("createTime"))
				.put("upNum", String.valueOf(g.optInt("upNum"))).put("downNum", String.valueOf(g.optInt("downNum")))
				.put("isLike", has(g.optJSONArray("likes"), userId) ? "1" : "0")
				.put("isFavorite", has(g.optJSONArray("favorites"), userId) ? "1" : "0")
				.put("graffitiType", g.optString("graffitiType", "1"))
				.put("nickName", owner == null ? "" : owner.optString("nickName"))
				.put("photoUri", owner == null ? "0" : owner.optString("photoUri"));
	}

	static JSONObject tvNews(StubServer s, JSONObject n) throws JSONException {
		return new JSONObject().put("tvNewsId", n.getString("tvNewsId")).put("title", n.optString("title"))
				.put("newsTime", n.optString("newsTime")).put("showUri", n.optString("showUri"))
				.put("newsUrl", s.base + n.optString("newsUrl"));
	}

	/** A copy of items, newest newsTime first. */
	static JSONArray newest(JSONArray items) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			l.add(items.getJSONObject(i));
		}
		l.sort((a, b) -> b.optString("newsTime").compareTo(a.optString("newsTime")));
		return new JSONArray(l);
	}

	static int count(JSONArray items, String field, String value) throws JSONException {
		int n = 0;
		for (int i = 0; i < items.length(); i++) {
			n += items.getJSONObject(i).optString(field).equals(value) ? 1 : 0;
		}
		return n;
	}

	static int followers(StubServer s, String listKey, String id) throws JSONException {
		JSONArray users = s.list("users");
		int n = 0;
		for (int i = 0; i < users.length(); i++) {
			n += has(users.getJSONObject(i).optJSONArray(listKey), id) ? 1 : 0;
		}
		return n;
	}

	/** Whether a list of ids (may be null) holds id. */
	static boolean has(JSONArray ids, String id) throws JSONException {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.getString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	static void remove(JSONArray ids, String id) throws JSONException {
		for (int i = ids.length() - 1; i >= 0; i--) {
			if (ids.getString(i).equals(id)) {
				ids.remove(i);
			}
		}
	}
}
