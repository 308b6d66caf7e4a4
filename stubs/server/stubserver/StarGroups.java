/*
 * Imitates the star-group endpoints as handlers registered on a StubServer, each reading and
 * changing the server's shared JSON collections (users, starGroups, yaos, follows, photos,
 * graffiti, news) in place, so one request's joins, invitations or likes show up in later replies.
 * A user's group is found by scanning every group's members with groupOf, and invitations, photos
 * and check-ins are gathered by scanning their arrays from the end, so the latest added come
 * first. Lists that page are cut by StubServer.page, with 18 groups, 3 fans or 20 search results a
 * page.
 */
package stubserver;

import static stubserver.NewstarNews.has;
import static stubserver.NewstarNews.remove;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Star groups (xing tuan): a group's page, joining / replacing / leaving, invitations (yao), likes and
 * graffiti shares on the page, check-in ranks, the guide and hot lists; a user's fans, person search.
 * A group's members and check-ins live in starGroups; invitations in yaos; who follows whom in follows (NewstarChat).
 */
class StarGroups {

	static void register(StubServer s) {
		s.on("/star/appStarGroup/index", r -> index(s, r.data().optString("userId"), r.data().optString("starId")));

		s.on("/star/appStarGroup/replace", r -> {
			JSONObject d = r.data();
			String me = d.optString("myUserId");
			JSONObject u = s.find("users", "userId", me), g = s.find("starGroups", "starId", d.optString("starId"));
			if (u == null || g == null) {
				return StubServer.error("星团不存在");
			}
			if (has(g.getJSONArray("members"), me)) {
				return StubServer.error("你已经在" + g.optString("starName") + "星团了");
			}
			JSONObject old = groupOf(s, me);
			if (old != null) {
				remove(old.getJSONArray("members"), me);
			}
			g.getJSONArray("members").put(me);
			// joining through an invitation to this group pays its bonus, once per user; the inviter earns too
			JSONObject yao = s.find("yaos", "yaoId", d.optString("id", "0"));
			int coin = 0;
			if (yao != null && yao.optString("toUserId").equals(me) && yao.optString("starId").equals(g.optString("starId"))
					&& !u.optBoolean("joined")) {
				coin = yao.optInt("coinNum");
				u.put("coin", u.optInt("coin") + coin);
				JSONObject from = s.find("users", "userId", yao.optString("fromUserId"));
				if (from != null) {
					from.put("coin", from.optInt("coin") + reward(yao));
				}
			}
			u.put("joined", true);
			return StubServer.ok().put("isCoin", coin > 0 ? 1 : 0).put("coinNum", coin);
		});

		s.on("/star/appStarGroup/delete", r -> {
			JSONObject d = r.data();
			JSONObject g = s.find("starGroups", "starId", d.optString("starId"));
			if (g == null || !has(g.getJSONArray("members"), d.optString("userId"))) {
				return StubServer.error("你不在该星团");
			}
			remove(g.getJSONArray("members"), d.optString("userId"));
			s.find("users", "userId", d.optString("userId")).put("left", true);
			return StubServer.ok();
		});

		s.on("/star/appYaoGroup/add", r -> {
			JSONObject d = r.data();
			String me = d.optString("myUserId"), to = d.optString("userId");
			JSONObject g = s.find("starGroups", "starId", d.optString("starId"));
			if (g == null || !has(g.getJSONArray("members"), me)) {
				return StubServer.error("你还没有加入这个星团");
			}
			if (groupOf(s, to) != null) {
				return StubServer.error("Ta已经加入星团了");
			}
			JSONArray yaos = s.list("yaos");
			for (int i = 0; i < yaos.length(); i++) {
				if (yaos.getJSONObject(i).optString("fromUserId").equals(me) && yaos.getJSONObject(i).optString("toUserId").equals(to)) {
					return StubServer.error("你已经邀请过Ta了");
				}
			}
			yaos.put(new JSONObject().put("yaoId", s.nextId("yaos", "yaoId")).put("fromUserId", me).put("toUserId", to)
					.put("starId", g.optString("starId")).put("type", d.optString("type")).put("coinNum", 20)
					.put("createTime", StubServer.now()));
			return StubServer.ok();
		});

		// invitations to me, newest first; the bonus shows 0 once I have joined a group before
		s.on("/star/appYaoGroup/whoYaoMe", r -> {
			String me = r.data().optString("userId");
			JSONObject u = s.find("users", "userId", me);
			JSONArray list = new JSONArray();
			for (JSONObject y : yaos(s, "toUserId", me)) {
				JSONObject from = s.find("users", "userId", y.optString("fromUserId"));
				list.put(new JSONObject().put("yaoId", y.optString("yaoId")).put("userId", from.optString("userId"))
						.put("userName", from.optString("nickName")).put("userPhoto", from.optString("photoUri"))
						.put("starId", y.optString("starId")).put("starName", starName(s, y.optString("starId")))
						.put("coinNum", u != null && u.optBoolean("joined") ? "0" : y.optString("coinNum")));
			}
			return StubServer.ok().put("list", list).put("listNum", list.length()).put("preUserPhotoUri", s.img());
		});

		// my invitations: 1 not in a group yet, 2 joined the group I invited to, 3 joined another one
		s.on("/star/appYaoGroup/myYaoGroup", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject y : yaos(s, "fromUserId", r.data().optString("userId"))) {
				String to = y.optString("toUserId");
				JSONObject u = s.find("users", "userId", to), g = groupOf(s, to);
				int type = g == null ? 1 : g.optString("starId").equals(y.optString("starId")) ? 2 : 3;
				list.put(new JSONObject().put("userId", to).put("userName", u.optString("nickName"))
						.put("userPhoto", u.optString("photoUri")).put("userLoca", u.optString("province")).put("type", type)
						.put("yaoNum", yaos(s, "toUserId", to).size()).put("coinNum", reward(y))
						.put("starName", g == null ? "" : g.optString("starName")));
			}
			return StubServer.ok().put("list", list).put("listNum", list.length()).put("preUserPhotoUri", s.img());
		});

		// who invited this user
		s.on("/star/appStarGroup/yaoList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject y : yaos(s, "toUserId", r.data().optString("userId"))) {
				list.put(userInfo(s, y.optString("fromUserId")).put("starName", starName(s, y.optString("starId"))));
			}
			return StubServer.ok().put("list", list).put("preUserPhotoUri", s.img());
		});

		s.on("/star/appStarGroup/signRank", r -> {
			JSONArray list = new JSONArray();
			List<JSONObject> groups = bySigns(s);
			for (int i = 0; i < groups.size(); i++) {
				JSONObject g = groups.get(i);
				list.put(new JSONObject().put("starId", g.optString("starId")).put("starName", g.optString("starName"))
						.put("starPhoto", g.optString("starPhoto")).put("signNum", g.getJSONArray("signs").length())
						.put("orderNum", i + 1));
			}
			return StubServer.ok().put("list", list).put("preStarPhotoUri", s.img());
		});

		// the guide's gallery: the groups of one area (1 chinese, 2 korean)
		s.on("/star/appStarGroup/list", r -> {
			JSONArray list = new JSONArray(), all = s.list("starGroups");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("area").equals(r.data().optString("type"))) {
					list.put(brief(all.getJSONObject(i)));
				}
			}
			return StubServer.ok().put("list", list).put("preStarPhotoUri", s.img());
		});

		// hot groups: most members first, 18 a page (two blocks of nine)
		s.on("/star/appStarGroup/listAll", r -> {
			List<JSONObject> groups = groups(s);
			groups.sort((a, b) -> b.optJSONArray("members").length() - a.optJSONArray("members").length());
			JSONArray list = new JSONArray();
			for (JSONObject g : groups) {
				list.put(brief(g).put("sgNum", g.getJSONArray("members").length()).put("signNum", g.getJSONArray("signs").length()));
			}
			return StubServer.page(StubServer.ok(), "list", list, r.data().optInt("currPage"), 18).put("preStarPhotoUri", s.img());
		});

		s.on("/star/appStarPhoto/like", r -> like(s, "starPhotos", "photoId", r.data().optString("id"), r.data()));
		s.on("/star/appPhoto/like", r -> like(s, "photos", "photoId", r.data().optString("id"), r.data()));
		s.on("/star/appGraffiti/like", r -> like(s, "graffiti", "graffitiId", r.data().optString("graffitiId"), r.data()));
		s.on("/star/appSign/like", r -> {
			JSONArray all = s.list("starGroups");
			for (int i = 0; i < all.length(); i++) {
				JSONArray signs = all.getJSONObject(i).getJSONArray("signs");
				for (int j = 0; j < signs.length(); j++) {
					if (signs.getJSONObject(j).optString("signId").equals(r.data().optString("graffitiId"))) {
						return like(signs.getJSONObject(j), r.data().optString("userId"));
					}
				}
			}
			return StubServer.error("签到不存在");
		});

		s.on("/star/appShare/tuya", r -> NewstarTuya.share(s, r));
		s.on("/star/appShare/graffitiCallback", r -> NewstarTuya.shareCallback(s, r));

		// a user's fans, 3 a page; what each has in common with me (myUserId)
		s.on("/star/appFans/fansPaging", r -> {
			JSONObject d = r.data();
			String user = d.optString("userId"), me = d.optString("myUserId");
			JSONObject mine = groupOf(s, me), myUser = s.find("users", "userId", me);
			JSONArray list = new JSONArray(), follows = s.list("follows");
			for (int i = 0; i < follows.length(); i++) {
				if (!follows.getJSONObject(i).optString("followUserId").equals(user)) {
					continue;
				}
				String fan = follows.getJSONObject(i).optString("userId");
				JSONObject u = s.find("users", "userId", fan), g = groupOf(s, fan);
				List<String> sameUsers = new ArrayList<>();
				for (int j = 0; j < follows.length(); j++) {
					String f = follows.getJSONObject(j).optString("followUserId");
					if (follows.getJSONObject(j).optString("userId").equals(fan) && follows(s, me, f)) {
						sameUsers.add(s.find("users", "userId", f).optString("nickName"));
					}
				}
				list.put(userInfo(s, fan).put("fansType", follows(s, user, fan) ? "2" : "1")
						.put("isOnline", u.optString("online", "0")).put("sameUserEnjoy", String.join("、", sameUsers))
						.put("sameStarEnjoy", NewstarChat.sameEnjoy(s, myUser, u)).put("userType", userType(u))
						.put("groupStarId", g == null ? "0" : g.optString("starId"))
						.put("groupStarName", g == null ? "" : g.optString("starName")));
			}
			return StubServer.page(StubServer.ok(), "list", list, d.optInt("currPage"), 3).put("preUserPhotoUri", s.img())
					.put("myGroupStarId", mine == null ? "0" : mine.optString("starId"))
					.put("myGroupStarName", mine == null ? "" : mine.optString("starName"));
		});

		s.on("/newstar/user/search", r -> {
			JSONObject d = r.data();
			JSONArray list = new JSONArray(), users = s.list("users");
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i).optString("nickName").contains(d.optString("name"))) {
					list.put(userInfo(s, users.getJSONObject(i).optString("userId")));
				}
			}
			if (list.length() == 0) {
				return StubServer.error("没有找到昵称含「" + d.optString("name") + "」的人");
			}
			return StubServer.page(StubServer.ok(), "list", list, d.optInt("currPage"), 20).put("preUserPhotoUri", s.img());
		});
	}

	/** A group's page for userId: the group, my group, invitations, and the group's news, photos, graffiti, check-ins. */
	static JSONObject index(StubServer s, String me, String starId) throws JSONException {
		JSONObject g = s.find("starGroups", "starId", starId), u = s.find("users", "userId", me);
		if (g == null) {
			return StubServer.error("星团不存在");
		}
		JSONObject mine = groupOf(s, me);
		List<JSONObject> ranked = bySigns(s);
		String today = StubServer.now().substring(0, 10);
		boolean signed = false, invited = false;
		JSONArray signs = g.getJSONArray("signs");
		for (int i = 0; i < signs.length(); i++) {
			signed |= signs.getJSONObject(i).optString("userId").equals(me) && signs.getJSONObject(i).optString("createTime").startsWith(today);
		}
		JSONObject reply = StubServer.ok().put("isSign", signed ? 1 : 0)
				.put("groupInfo", brief(g).put("starPhoto", g.optString("starPhoto")).put("themeUri", g.optString("themeUri"))
						.put("countGroupNum", g.getJSONArray("members").length()).put("groupSignOrder", ranked.indexOf(g) + 1))
				.put("myGroupId", mine == null ? 0 : mine.getInt("starId")).put("myGroupName", mine == null ? "" : mine.optString("starName"))
				.put("isAddGroup", u != null && u.optBoolean("joined") ? "1" : "0");
		for (String k : new String[] {"preStarPhotoUri", "preUserPhotoUri", "preUserShowUri", "preNewsImgUri", "preGraffitiUri", "preSignUri"}) {
			reply.put(k, s.img());
		}
		// invitations to me (when in no group), or the users in no group I may invite
		JSONArray yaoMy = new JSONArray(), yaoList = new JSONArray();
		for (JSONObject y : yaos(s, "toUserId", me)) {
			invited |= y.optString("starId").equals(starId);
			yaoMy.put(userInfo(s, y.optString("fromUserId")).put("yaoId", y.optString("yaoId")).put("starId", y.optInt("starId"))
					.put("starName", starName(s, y.optString("starId"))).put("coinNum", y.optString("coinNum")));
		}
		JSONArray users = s.list("users");
		for (int i = 0; i < users.length(); i++) {
			String id = users.getJSONObject(i).optString("userId");
			if (!id.equals(me) && groupOf(s, id) == null) {
				boolean mineYao = false;
				for (JSONObject y : yaos(s, "toUserId", id)) {
					mineYao |= y.optString("fromUserId").equals(me);
				}
				yaoList.put(userInfo(s, id).put("yaoCount", yaos(s, "toUserId", id).size()).put("isYao", mineYao ? "1" : "0")
						.put("userType", userType(users.getJSONObject(i))));
			}
		}
		reply.put("yaoMyList", yaoMy).put("yaoList", yaoList).put("isYaoMyInCurrentGroup", invited ? "1" : "0");

		JSONArray starPhoto = new JSONArray(), news = NewstarNews.newest(s.list("news")), starNews = new JSONArray();
		for (JSONObject p : latest(s.list("starPhotos"), "starId", starId, 2)) {
			starPhoto.put(liked(new JSONObject().put("photoId", p.optString("photoId")).put("photoUri", p.optString("photoUri"))
					.put("location", p.optString("location")).put("shareNum", p.optInt("shareNum")), p, me));
		}
		if (starPhoto.length() > 0) {
			reply.put("starPhoto", starPhoto);
		}
		JSONObject hot = null;
		for (int i = 0; i < news.length(); i++) {
			JSONObject n = news.getJSONObject(i);
			if (n.optString("starId").equals(starId) && starNews.length() < 3) {
				starNews.put(newsItem(s, n));
			}
			hot = hot == null || n.optInt("countClick") > hot.optInt("countClick") ? n : hot;
		}
		reply.put("starNews", starNews).put("hotNews", hot == null ? new JSONArray() : new JSONArray().put(newsItem(s, hot)));
		// the popularity vote: the three groups with most members
		List<JSONObject> groups = groups(s);
		groups.sort((a, b) -> b.optJSONArray("members").length() - a.optJSONArray("members").length());
		if (groups.size() >= 3) {
			JSONArray rank = new JSONArray();
			for (int i = 0; i < 3; i++) {
				rank.put(brief(groups.get(i)).put("starPhoto", groups.get(i).optString("starPhoto")));
			}
			long now = System.currentTimeMillis();
			reply.put("hotVote", new JSONObject().put("rankList", rank).put("showUri", groups.get(0).optString("themeUri"))
					.put("currStarRank", groups.indexOf(g) + 1).put("nowTime", now).put("endTime", now + 7L * 24 * 3600 * 1000));
		}
		// the members' graffiti on this star's news, their photos and check-ins: one row per member, latest two each
		JSONArray userGraffiti = new JSONArray(), userPhoto = new JSONArray(), userSign = new JSONArray();
		JSONArray members = g.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			String m = members.getString(i);
			JSONArray gl = new JSONArray(), pl = new JSONArray(), sl = new JSONArray();
			for (JSONObject t : latest(s.list("graffiti"), "userId", m, 9)) {
				if (t.optString("starId").equals(starId) && gl.length() < 2) {
					JSONObject n = news(s, t.optString("newsId"));
					gl.put(liked(new JSONObject().put("graffitiId", t.optString("graffitiId")).put("newsId", t.optString("newsId"))
							.put("uri", t.optString("uri")).put("shareNum", t.optInt("shareNum")).put("title", n.optString("title"))
							.put("content", text(s, n)), t, me).put("likeNum", t.optInt("upNum")));
				}
			}
			for (JSONObject p : latest(s.list("photos"), "userId", m, 2)) {
				pl.put(liked(new JSONObject().put("photoId", p.optString("photoId")).put("photoUri", p.optString("photoUri"))
						.put("shareNum", p.optInt("shareNum")), p, me));
			}
			for (JSONObject c : latest(signs, "userId", m, 2)) {
				sl.put(liked(new JSONObject().put("signId", c.optString("signId")).put("uri", c.optString("uri"))
						.put("createTime", c.optString("createTime")).put("location", c.optString("location"))
						.put("mp3Uri", c.optString("mp3Uri")), c, me));
			}
			if (gl.length() > 0) {
				userGraffiti.put(new JSONObject().put("userInfo", userInfo(s, m)).put("graffitiList", gl));
			}
			if (pl.length() > 0) {
				userPhoto.put(new JSONObject().put("userInfo", userInfo(s, m)).put("photoList", pl));
			}
			if (sl.length() > 0) {
				userSign.put(new JSONObject().put("userInfo", userInfo(s, m)).put("signList", sl));
			}
		}
		return reply.put("userGraffiti", userGraffiti).put("userPhoto", userPhoto).put("userSign", userSign);
	}

	static JSONObject like(StubServer s, String key, String field, String id, JSONObject d) throws JSONException {
		JSONObject o = s.find(key, field, id);
		if (o == null) {
			return StubServer.error("内容不存在");
		}
		JSONObject reply = like(o, d.optString("userId"));
		if (key.equals("graffiti") && reply.getInt("result") == 100) {
			o.put("upNum", o.optInt("upNum") + 1);
		}
		return reply;
	}

	static JSONObject like(JSONObject o, String userId) throws JSONException {
		if (!o.has("likes")) {
			o.put("likes", new JSONArray());
		}
		if (has(o.getJSONArray("likes"), userId)) {
			return StubServer.error("你已经赞过了");
		}
		o.getJSONArray("likes").put(userId);
		return StubServer.ok();
	}

	/** Puts likeNum and isLike (for me) of a liked thing into item. */
	static JSONObject liked(JSONObject item, JSONObject o, String me) throws JSONException {
		JSONArray likes = o.optJSONArray("likes");
		return item.put("likeNum", likes == null ? 0 : likes.length()).put("isLike", has(likes, me) ? 1 : 0);
	}

	static JSONObject newsItem(StubServer s, JSONObject n) throws JSONException {
		return new JSONObject().put("newsId", n.optString("newsId")).put("title", n.optString("title"))
				.put("showUri", n.optString("showUri")).put("content", text(s, n)).put("location", n.optString("location"))
				.put("newsTime", n.optString("newsTime").length() > 16 ? n.optString("newsTime").substring(0, 16) : n.optString("newsTime"))
				.put("countClick", n.optString("countClick")).put("graffitiNum", NewstarNews.count(s.list("graffiti"), "newsId", n.optString("newsId")));
	}

	/** A news item or topic by id (an empty object if none). */
	static JSONObject news(StubServer s, String id) throws JSONException {
		JSONObject n = NewstarNews.newsOrTopic(s, id);
		return n != null ? n : new JSONObject();
	}

	static String text(StubServer s, JSONObject n) throws JSONException {
		JSONObject c = s.find("contents", "contentId", n.optString("contentId"));
		return c == null ? "" : c.optString("text");
	}

	static JSONObject brief(JSONObject g) throws JSONException {
		return new JSONObject().put("starId", g.optString("starId")).put("starName", g.optString("starName"))
				.put("photoUri", g.optString("starPhoto")).put("imgUrl", g.optString("themeUri")).put("title", g.optString("title"));
	}

	static JSONObject userInfo(StubServer s, String userId) throws JSONException {
		JSONObject u = s.find("users", "userId", userId);
		return new JSONObject().put("userId", userId).put("nickName", u == null ? "" : u.optString("nickName"))
				.put("userPhoto", u == null ? "" : u.optString("photoUri")).put("province", u == null ? "" : u.optString("province"));
	}

	/** 1 a newcomer, 2 one who left a group before. */
	static String userType(JSONObject u) {
		return u.optBoolean("left") ? "2" : "1";
	}

	/** The coins an invitation pays its sender once taken: more for winning back one who left a group. */
	static int reward(JSONObject yao) {
		return yao.optString("type").equals("1") ? 30 : 50;
	}

	static JSONObject groupOf(StubServer s, String userId) throws JSONException {
		for (JSONObject g : groups(s)) {
			if (has(g.getJSONArray("members"), userId)) {
				return g;
			}
		}
		return null;
	}

	static String starName(StubServer s, String starId) throws JSONException {
		JSONObject g = s.find("starGroups", "starId", starId);
		return g == null ? "" : g.optString("starName");
	}

	static boolean follows(StubServer s, String userId, String other) throws JSONException {
		JSONArray f = s.list("follows");
		for (int i = 0; i < f.length(); i++) {
			if (f.getJSONObject(i).optString("userId").equals(userId) && f.getJSONObject(i).optString("followUserId").equals(other)) {
				return true;
			}
		}
		return false;
	}

	static List<JSONObject> groups(StubServer s) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		JSONArray all = s.list("starGroups");
		for (int i = 0; i < all.length(); i++) {
			l.add(all.getJSONObject(i));
		}
		return l;
	}

	/** Groups by check-in count, most first. */
	static List<JSONObject> bySigns(StubServer s) throws JSONException {
		List<JSONObject> l = groups(s);
		l.sort((a, b) -> b.optJSONArray("signs").length() - a.optJSONArray("signs").length());
		return l;
	}

	/** Invitations whose field equals id, newest first. */
	static List<JSONObject> yaos(StubServer s, String field, String id) throws JSONException {
		return latest(s.list("yaos"), field, id, Integer.MAX_VALUE);
	}

	/** Up to max items whose field equals value, the latest added first. */
	static List<JSONObject> latest(JSONArray items, String field, String value, int max) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = items.length() - 1; i >= 0 && l.size() < max; i--) {
			if (items.getJSONObject(i).optString(field).equals(value)) {
				l.add(items.getJSONObject(i));
			}
		}
		return l;
	}
}
