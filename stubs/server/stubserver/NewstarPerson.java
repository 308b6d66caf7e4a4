package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person's page: profile counts, fans, graffiti, album photos (added, deleted, viewed: "photoViews"), the
 * page background ("themeType" of a user); discovery: whose albums and graffiti I follow, who viewed my album,
 * who liked, shared or kept my graffiti, my fans.
 */
class NewstarPerson {

	static final int PAGE_SIZE = 10, GRAFFITI_PAGE_SIZE = 20;

	static void register(StubServer s) {
		s.on("/newstar/top/user", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			String id = u.getString("userId");
			JSONArray follows = s.list("follows");
			return StubServer.ok().put("province", u.optString("province")).put("preShowUri", s.img())
					.put("fansNum", NewstarNews.count(follows, "followUserId", id))
					.put("followNum", NewstarNews.count(follows, "userId", id))
					.put("graffitiNum", NewstarNews.count(s.list("graffiti"), "userId", id))
					.put("themeType", u.optInt("themeType")).put("photoList", photos(newest(s, "photos", "userId", id)));
		});

		s.on("/newstar/top/fansPaging", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			JSONArray fans = u == null ? new JSONArray() : NewstarMain.fans(s, u);
			return StubServer.page(StubServer.ok().put("preUserUri", s.img()), "fansList", fans, r.data().optInt("currPage"), PAGE_SIZE);
		});

		s.on("/newstar/top/graffitiPaging", r -> {
			String id = r.data().optString("userId");
			JSONArray list = new JSONArray();
			for (JSONObject g : newest(s, "graffiti", "userId", id)) {
				list.put(new JSONObject().put("graffitiId", g.getString("graffitiId")).put("uri", g.optString("uri"))
						.put("userId", id).put("createTime", g.optString("createTime"))
						.put("upNum", String.valueOf(g.optInt("upNum"))).put("downNum", String.valueOf(g.optInt("downNum")))
						.put("isLike", NewstarNews.has(g.optJSONArray("likes"), id) ? "1" : "0")
						.put("isFavorite", NewstarNews.has(g.optJSONArray("favorites"), id) ? "1" : "0"));
			}
			return StubServer.page(StubServer.ok().put("preGraffitiUri", s.img()), "graffitiList", list,
					r.data().optInt("currPage"), GRAFFITI_PAGE_SIZE);
		});

		s.on("/newstar/photo/add", r -> {
			JSONObject d = r.data();
			if (s.find("users", "userId", d.optString("userId")) == null) {
				return StubServer.error("用户不存在");
			}
			String id = s.nextId("photos", "photoId");
			s.list("photos").put(new JSONObject().put("photoId", id).put("userId", d.optString("userId"))
					.put("photoUri", d.optString("uri")).put("createTime", StubServer.now()).put("shareNum", 0)
					.put("likes", new JSONArray()));
			return StubServer.ok().put("photoId", id);
		});

		s.on("/newstar/photo/delete", r -> {
			JSONArray photos = s.list("photos");
			for (int i = 0; i < photos.length(); i++) {
				JSONObject p = photos.getJSONObject(i);
				if (p.optString("photoId").equals(r.data().optString("id"))
						&& p.optString("userId").equals(r.data().optString("userId"))) {
					photos.remove(i);
					return StubServer.ok();
				}
			}
			return StubServer.error("照片不存在");
		});

		s.on("/newstar/photo/click", r -> {
			JSONObject d = r.data();
			if (s.find("photos", "photoId", d.optString("id")) == null) {
				return StubServer.error("照片不存在");
			}
			s.list("photoViews").put(new JSONObject().put("photoId", d.optString("id"))
					.put("userId", d.optString("myUserId")).put("time", StubServer.now()));
			return StubServer.ok();
		});

		s.on("/newstar/appConfig/theme", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			u.put("themeType", r.data().optInt("type"));
			return StubServer.ok();
		});

		// the users I follow who have photos, the latest uploader first
		s.on("/newstar/interest/followPhotoPaging", r -> discovery(s, r, "list", followPhotos(s, r.data().optString("userId"))));

		// the users I follow who drew, with their graffiti; page 1 also has their graffiti that top a ya
		s.on("/newstar/interest/followGraffitiPaging", r -> {
			JSONArray ya = new JSONArray();
			JSONObject reply = discovery(s, r, "list", followGraffiti(s, r.data().optString("userId"), ya));
			return reply.getInt("currPage") == 1 ? reply.put("yaGraffitiList", ya) : reply;
		});

		// who viewed my photos: each viewer once, with the photo of their latest view, the latest first
		s.on("/newstar/interest/myPhotoPaging", r -> discovery(s, r, "list", viewers(s, r.data().optString("userId"))));

		// on my graffiti, newest first: who liked (graffitiType 1), shared (2) or kept (3) it
		s.on("/newstar/interest/graffitiPaging", r -> discovery(s, r, "list", onMyGraffiti(s, r.data().optString("userId"))));

		// my fans, with the stars we both follow
		s.on("/newstar/interest/fansPaging", r -> discovery(s, r, "fansList", fans(s, s.find("users", "userId", r.data().optString("userId")))));
	}

	static JSONArray followPhotos(StubServer s, String me) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject u : followed(s, me)) {
			List<JSONObject> p = newest(s, "photos", "userId", u.getString("userId"));
			if (!p.isEmpty()) {
				list.add(NewstarMain.userInfo(u).put("photoList", photos(p)).put("time", p.get(0).optString("createTime")));
			}
		}
		list.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return new JSONArray(list);
	}

	/** Puts into ya the graffiti that top a ya. */
	static JSONArray followGraffiti(StubServer s, String me, JSONArray ya) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject u : followed(s, me)) {
			JSONArray g = new JSONArray();
			for (JSONObject o : newest(s, "graffiti", "userId", u.getString("userId"))) {
				g.put(new JSONObject().put("graffitiId", o.getString("graffitiId")).put("graffitiUri", o.optString("uri"))
						.put("uri", o.optString("uri")));
				List<JSONObject> rivals = NewstarMain.graffitiOf(s, o.optString("newsId"));
				rivals.sort((a, b) -> b.optInt("upNum") - a.optInt("upNum"));
				if (rivals.size() >= 3 && rivals.get(0) == o) {
					ya.put(NewstarMain.userInfo(u).put("starId", o.optString("starId"))
							.put("graffitiId", o.getString("graffitiId")).put("uri", o.optString("uri")));
				}
			}
			if (g.length() > 0) {
				list.put(NewstarMain.userInfo(u).put("graffitiList", g));
			}
		}
		return list;
	}

	static JSONArray viewers(StubServer s, String me) throws JSONException {
		JSONArray views = s.list("photoViews"), list = new JSONArray();
		List<String> seen = new ArrayList<>();
		for (int i = views.length() - 1; i >= 0; i--) {
			JSONObject v = views.getJSONObject(i), p = s.find("photos", "photoId", v.optString("photoId"));
			JSONObject viewer = s.find("users", "userId", v.optString("userId"));
			if (p != null && viewer != null && p.optString("userId").equals(me) && !v.optString("userId").equals(me)
					&& !seen.contains(v.optString("userId"))) {
				seen.add(v.optString("userId"));
				list.put(NewstarMain.userInfo(viewer).put("photoList", photos(List.of(p))));
			}
		}
		return list;
	}

	static JSONArray onMyGraffiti(StubServer s, String me) throws JSONException {
		JSONArray list = new JSONArray(), shares = s.list("shares");
		for (JSONObject g : newest(s, "graffiti", "userId", me)) {
			JSONArray one = new JSONArray().put(new JSONObject().put("graffitiId", g.getString("graffitiId"))
					.put("graffitiUri", g.optString("uri")));
			List<String[]> acts = new ArrayList<>();
			for (int i = 0; g.optJSONArray("likes") != null && i < g.getJSONArray("likes").length(); i++) {
				acts.add(new String[] {g.getJSONArray("likes").getString(i), "1"});
			}
			for (int i = 0; i < shares.length(); i++) {
				JSONObject sh = shares.getJSONObject(i);
				if (sh.optBoolean("done") && sh.optString("graffitiId").equals(g.getString("graffitiId"))) {
					acts.add(new String[] {sh.optString("userId"), "2"});
				}
			}
			for (int i = 0; g.optJSONArray("favorites") != null && i < g.getJSONArray("favorites").length(); i++) {
				acts.add(new String[] {g.getJSONArray("favorites").getString(i), "3"});
			}
			for (String[] a : acts) {
				JSONObject u = s.find("users", "userId", a[0]);
				if (u != null && !a[0].equals(me)) {
					list.put(NewstarMain.userInfo(u).put("graffitiType", Integer.parseInt(a[1])).put("graffitiList", one)
							.put("graffitiId", g.getString("graffitiId")).put("graffitiUri", g.optString("uri")));
				}
			}
		}
		return list;
	}

	static JSONArray fans(StubServer s, JSONObject me) throws JSONException {
		JSONArray fans = me == null ? new JSONArray() : NewstarMain.fans(s, me);
		for (int i = 0; i < fans.length(); i++) {
			JSONObject fan = fans.getJSONObject(i);
			fan.put("sameEnjoy", NewstarChat.sameEnjoy(s, me, s.find("users", "userId", fan.getString("userId"))));
		}
		return fans;
	}

	/** One page of a discovery list, with the address prefixes of heads, photos and graffiti. */
	static JSONObject discovery(StubServer s, StubServer.Req r, String key, JSONArray all) throws JSONException {
		return StubServer.page(StubServer.ok().put("preUserPhotoUri", s.img()).put("preUserShowUri", s.img())
				.put("preGraffitiUri", s.img()), key, all, r.data().optInt("currPage"), PAGE_SIZE);
	}

	/** The items of the list whose field is value, the latest createTime first. */
	static List<JSONObject> newest(StubServer s, String key, String field, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = s.list(key);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optString(field).equals(value)) {
				out.add(a.getJSONObject(i));
			}
		}
		out.sort((x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
		return out;
	}

	static JSONArray photos(List<JSONObject> photos) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : photos) {
			out.put(new JSONObject().put("photoId", p.getString("photoId")).put("uri", p.optString("photoUri")));
		}
		return out;
	}

	/** The users that userId follows. */
	static List<JSONObject> followed(StubServer s, String userId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray follows = s.list("follows");
		for (int i = 0; i < follows.length(); i++) {
			JSONObject u = s.find("users", "userId", follows.getJSONObject(i).optString("followUserId"));
			if (follows.getJSONObject(i).optString("userId").equals(userId) && u != null) {
				out.add(u);
			}
		}
		return out;
	}
}
