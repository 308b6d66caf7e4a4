package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Following: the stars and programmes to follow by class (starClasses in seed-concern.json: starId to class
 * 1-9; class 10 is the programmes), a star's or programme's card, search by name, unchecked stars asked for by
 * name, unfollowing, and the followed stars and programmes with news since the user last asked.
 */
class NewstarConcern {

	static void register(StubServer s) {
		s.on("/newstar/app/starList", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			JSONArray un = new JSONArray(), mine = new JSONArray(), hot = new JSONArray();
			JSONObject reply = StubServer.ok();
			for (int k = 1; k <= 10; k++) {
				reply.put("topStar_" + k, new JSONArray());
			}
			JSONArray stars = s.list("stars");
			for (int i = 0; i < stars.length(); i++) {
				JSONObject st = stars.getJSONObject(i);
				String id = st.getString("starId");
				boolean followed = u != null && NewstarNews.has(u.getJSONArray("enjoy"), id);
				if (!st.optBoolean("checked")) {
					if (followed) {
						un.put(new JSONObject().put("starId", st.getInt("starId")).put("name", st.getString("name")));
					}
					continue;
				}
				JSONObject item = new JSONObject().put("starId", id).put("shortName", st.getString("shortName")).put("type", "1");
				String k = s.db.getJSONObject("starClasses").optString(id, "");
				if (!k.isEmpty()) {
					reply.getJSONArray("topStar_" + k).put(item);
				}
				hot.put(new JSONObject(item.toString()).put("n", NewstarNews.followers(s, "enjoy", id)));
				if (followed) {
					mine.put(item);
				}
			}
			JSONArray tvs = s.list("tvs");
			for (int i = 0; i < tvs.length(); i++) {
				String id = tvs.getJSONObject(i).getString("tvId");
				JSONObject item = new JSONObject().put("starId", id).put("shortName", tvs.getJSONObject(i).getString("name"))
						.put("type", "2");
				reply.getJSONArray("topStar_10").put(item);
				hot.put(new JSONObject(item.toString()).put("n", NewstarNews.followers(s, "enjoyTv", id)));
				if (u != null && NewstarNews.has(u.getJSONArray("enjoyTv"), id)) {
					mine.put(item);
				}
			}
			// hot: the eight most followed, stars and programmes together
			List<JSONObject> all = new ArrayList<>();
			for (int i = 0; i < hot.length(); i++) {
				all.add(hot.getJSONObject(i));
			}
			all.sort((a, b) -> b.optInt("n") - a.optInt("n"));
			JSONArray hotList = new JSONArray();
			for (int i = 0; i < Math.min(8, all.size()); i++) {
				all.get(i).remove("n");
				hotList.put(all.get(i));
			}
			return reply.put("unStarList", un).put("myUserEnjoyList", mine).put("hotList", hotList);
		});

		s.on("/newstar/app/starInfo", r -> {
			JSONObject st = s.find("stars", "starId", r.data().optString("starId"));
			return st == null ? StubServer.error("明星不存在") : StubServer.ok().put("starInfo", new JSONObject()
					.put("photoUri", st.optString("photoUri")).put("job", st.optString("job"))
					.put("introduction", st.optString("introduction")));
		});

		s.on("/newstar/tv/info", r -> {
			JSONObject tv = s.find("tvs", "tvId", r.data().optString("tvId"));
			return tv == null ? StubServer.error("节目不存在") : StubServer.ok().put("preTvUri", s.img()).put("info",
					new JSONObject().put("tvLogoUri", tv.optString("tvLogoUri")).put("introduction", tv.optString("introduction")));
		});

		s.on("/newstar/app/search", r -> {
			String name = r.data().optString("name");
			JSONArray starList = new JSONArray(), tvList = new JSONArray();
			JSONArray stars = s.list("stars");
			for (int i = 0; i < stars.length(); i++) {
				JSONObject st = stars.getJSONObject(i);
				if (st.optBoolean("checked") && (st.optString("name").contains(name) || st.optString("shortName").contains(name))) {
					JSONObject item = new JSONObject().put("newsType", "1").put("photoUrl", "");
					for (String k : new String[] {"starId", "name", "shortName", "photoUri", "job", "nationality"}) {
						item.put(k, st.optString(k));
					}
					starList.put(item);
				}
			}
			JSONArray tvs = s.list("tvs");
			for (int i = 0; i < tvs.length(); i++) {
				JSONObject tv = tvs.getJSONObject(i);
				if (tv.optString("name").contains(name)) {
					tvList.put(new JSONObject().put("tvId", tv.getString("tvId")).put("name", tv.getString("name"))
							.put("tvLogoUri", tv.optString("tvLogoUri")).put("tvStationName", tv.optString("tvStationName")));
				}
			}
			if (starList.length() == 0 && tvList.length() == 0) {
				return StubServer.error("没有找到“" + name + "”，提交审核后订阅？");
			}
			return StubServer.ok().put("starList", starList).put("tvList", tvList).put("photoUrlPre", s.img())
					.put("preTvUrl", s.img());
		});

		// enjoyType 1 with a name: follow a star not yet in the list, which waits to be checked; 0 with a starId: drop it
		s.on("/newstar/app/unStarEnjoy", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			if (d.optInt("enjoyType") != 1) {
				NewstarNews.remove(u.getJSONArray("enjoy"), d.optString("starId"));
				return StubServer.ok();
			}
			JSONObject st = s.find("stars", "name", d.optString("name"));
			if (st == null) {
				st = new JSONObject().put("starId", s.nextId("stars", "starId")).put("name", d.optString("name"))
						.put("shortName", d.optString("name")).put("type", "1").put("photoUri", "").put("checked", false);
				s.list("stars").put(st);
			}
			if (!NewstarNews.has(u.getJSONArray("enjoy"), st.getString("starId"))) {
				u.getJSONArray("enjoy").put(st.getString("starId"));
			}
			return StubServer.ok().put("starId", st.getInt("starId"));
		});

		s.on("/newstar/tv/unEnjoy", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			if (u == null || !NewstarNews.has(u.getJSONArray("enjoyTv"), d.optString("tvId"))) {
				return StubServer.error(u == null ? "用户不存在" : "没有订阅");
			}
			NewstarNews.remove(u.getJSONArray("enjoyTv"), d.optString("tvId"));
			return StubServer.ok();
		});

		// the followed stars and programmes with news newer than the user's previous ask
		s.on("/newstar/news/unreadStars", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			String since = u.optString("unreadAsked");
			u.put("unreadAsked", StubServer.now());
			return StubServer.ok().put("starIdList", newer(s.list("news"), "starId", u.getJSONArray("enjoy"), since))
					.put("tvIdList", newer(s.list("tvNews"), "tvId", u.getJSONArray("enjoyTv"), since));
		});
	}

	/** The ids among ids that have an item newer than since. */
	static JSONArray newer(JSONArray items, String key, JSONArray ids, String since) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			for (int j = 0; j < items.length(); j++) {
				JSONObject o = items.getJSONObject(j);
				if (o.optString(key).equals(ids.getString(i)) && o.optString("newsTime").compareTo(since) > 0) {
					out.put(ids.getString(i));
					break;
				}
			}
		}
		return out;
	}
}
