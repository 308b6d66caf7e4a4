/*
 * Serves topic, star-search and news-posting requests from the stub server's shared lists, and
 * imitates Baidu's place search and suggestion over the seeded places.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topics and posted news (bao liao): a topic's related topics, the star search, posting a news item,
 * and Baidu's place search (nearby places and suggestions) over the seed's places.
 */
class TopicBaoliao {

	static void register(StubServer s) {

		// the star's other topics, newest first, and the graffiti count of this one
		s.on("/newstar/topic/more", r -> {
			JSONObject d = r.data();
			JSONArray list = new JSONArray(), topics = NewstarNews.newest(s.list("topics"));
			for (int i = 0; i < topics.length(); i++) {
				JSONObject t = topics.getJSONObject(i);
				if (t.optString("starId").equals(d.optString("starId")) && !t.optString("newsId").equals(d.optString("newsId"))) {
					list.put(new JSONObject(t.toString()).put("graffitiNum",
							String.valueOf(NewstarMain.graffitiOf(s, t.getString("newsId")).size())));
				}
			}
			return StubServer.ok().put("list", list)
					.put("totalGraffitiNum", NewstarMain.graffitiOf(s, d.optString("newsId")).size());
		});

		s.on("/star/appStarNameSpell/list", r -> {
			String name = r.data().optString("name");
			JSONArray stars = s.list("stars"), list = new JSONArray();
			for (int i = 0; i < stars.length(); i++) {
				JSONObject star = stars.getJSONObject(i);
				if (star.optString("name").contains(name) || star.optString("shortName").contains(name)) {
					list.put(new JSONObject().put("starId", star.getString("starId")).put("starName", star.getString("name"))
							.put("starPhoto", star.optString("photoUri")));
				}
			}
			return StubServer.ok().put("list", list).put("preStarPhotoUri", s.img());
		});

		// a posted news item joins the star's news; its pictures are the uploaded files under the keys sent
		s.on("/star/appNews/add", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			JSONObject star = s.find("stars", "starId", d.optString("starId"));
			if (u == null || star == null) {
				return StubServer.error(u == null ? "用户不存在" : "明星不存在");
			}
			String photos = d.optString("photoUri"), contentId = s.nextId("contents", "contentId");
			s.list("contents").put(new JSONObject().put("contentId", contentId).put("text", d.optString("content")));
			JSONObject n = new JSONObject().put("newsId", s.nextId("news", "newsId")).put("newsType", "0").put("showType", "2")
					.put("showUri", photos.split("<>")[0]).put("photoAlt", photos.isEmpty() ? "0" : d.optString("key"))
					.put("photoUri", photos.isEmpty() ? "0" : photos).put("newsTime", StubServer.now())
					.put("photoUrl", photos.isEmpty() ? "" : s.img() + photos.replace("<>", "<>" + s.img())) // each picture's address
					.put("contentId", contentId).put("name", star.getString("name")).put("title", d.optString("title"))
					.put("newsFrom", u.optString("nickName")).put("starId", star.getString("starId")).put("countClick", "0")
					.put("label", "").put("starPhoto", star.optString("photoUri")).put("isVideo", "0")
					.put("userId", u.getString("userId")).put("address", d.optString("address"))
					.put("lat", d.optString("lat")).put("lng", d.optString("lng"));
			s.list("news").put(n);
			return StubServer.ok().put("newsId", n.getString("newsId")).put("isCoin", 0);
		});

		// places of the query's kinds ("a$b$…") within radius metres of location ("lat,lng"), nearest first
		s.on("/place/v2/search", r -> {
			// No ak key is checked here, while Baidu's place API refuses a request that lacks one.
			String[] at = r.params.getOrDefault("location", "").split(",");
			if (at.length != 2 || at[0].isEmpty() || at[1].isEmpty()) {
				return new JSONObject().put("status", 2).put("message", "Parameter Invalid");
			}
			double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
			List<String> kinds = List.of(r.params.getOrDefault("query", "").split("\\$"));
			double radius = Double.parseDouble(r.params.getOrDefault("radius", "1000"));
			List<JSONObject> found = new ArrayList<>();
			JSONArray places = s.list("places");
			for (int i = 0; i < places.length(); i++) {
				JSONObject p = places.getJSONObject(i);
				// Each query term must equal a place's tag exactly, while Baidu treats the query
				// as keywords to match.
				if (kinds.contains(p.optString("tag")) && metres(p, lat, lng) <= radius) {
					found.add(p);
				}
			}
			found.sort((a, b) -> Double.compare(metres(a, lat, lng), metres(b, lat, lng)));
			JSONArray results = new JSONArray();
			// Only the first page is ever returned because page_num is ignored, and page_size has
			// no upper limit, while Baidu pages results with page_num and returns at most 20 per
			// page.
			for (JSONObject p : found.subList(0, Math.min(found.size(), Integer.parseInt(r.params.getOrDefault("page_size", "10"))))) {
				results.put(place(p).put("address", p.optString("address")));
			}
			return new JSONObject().put("status", 0).put("message", "ok").put("total", found.size()).put("results", results);
		});

		// places whose name holds the typed text, in the region's city ("全国": anywhere)
		s.on("/place/v2/suggestion", r -> {
			String q = r.params.getOrDefault("q", ""), region = r.params.getOrDefault("region", "全国");
			JSONArray places = s.list("places"), result = new JSONArray();
			for (int i = 0; i < places.length() && !q.isEmpty(); i++) {
				JSONObject p = places.getJSONObject(i);
				if (p.optString("name").contains(q) && (region.equals("全国") || p.optString("city").contains(region))) {
					result.put(place(p).put("city", p.optString("city")).put("district", p.optString("district")));
				}
			}
			return new JSONObject().put("status", 0).put("message", "ok").put("result", result);
		});
	}

	static JSONObject place(JSONObject p) throws JSONException {
		return new JSONObject().put("name", p.getString("name"))
				.put("location", new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")));
	}

	/** Distance in metres (flat-earth approximation, enough at city scale). */
	static double metres(JSONObject p, double lat, double lng) {
		double dy = (p.optDouble("lat") - lat) * 111000;
		double dx = (p.optDouble("lng") - lng) * 111000 * Math.cos(Math.toRadians(lat));
		return Math.sqrt(dx * dx + dy * dy);
	}
}
