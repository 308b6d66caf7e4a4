package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Star votes, matches and tickets (piao). A round ("chang") takes votes until touEnd, then runs a lottery for two
 * hours. In the voting time users vote for the stars of the Chinese and Korean boards: a vote spends VOTE_COINS
 * coins and one vote right; PRIVILEGE_VOTES rights are claimed once for each recharge of at least MIN_RECHARGE yuan
 * made that day. When the voting ends, the round's top voters win its tickets by tier (VIP, first, second, third,
 * normal: the sizes in "tiers"); its voters without a ticket get DRAWS draws, and the n-th draw of the round wins the
 * n-th ticket type of its "yao" list (0: none). A won ticket is claimed with the winner's form within 24 hours (it is
 * then under review), else it lapses. The seed gives times in hours from the first request; times are milliseconds.
 */
class Piao {

	static final int VOTE_COINS = 10, PRIVILEGE_VOTES = 2, MIN_RECHARGE = 6, DRAWS = 3;
	static final long HOUR = 3600000L;
	static final String[] TIERS = {"piaoVipList", "piaoYiList", "piaoErList", "piaoSanList", "piaoPuTongList"};

	static void register(StubServer s) {
		Random random = new Random();

		s.on("/star/appVote/index", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId")), c = open(s);
			if (u == null || c == null) {
				return StubServer.error(u == null ? "用户不存在" : "现在不是投票时间，每天14点开始新一期投票");
			}
			return StubServer.ok().put("voteId", c.getString("changId")).put("voteNum", u.optInt("voteLeft"))
					.put("cTeam", board(s, null, "c", null)).put("kTeam", board(s, null, "k", null)).put("preStarPhotoUri", s.img());
		});

		s.on("/star/appVote/add", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId")), c = open(s);
			JSONObject star = s.find("voteStars", "starId", d.optString("starId"));
			int n = d.optInt("number"), left = u == null ? 0 : u.optInt("voteLeft");
			if (u == null || star == null || c == null || !c.getString("changId").equals(d.optString("id"))) {
				return StubServer.error(u == null ? "用户不存在" : star == null ? "明星不存在" : "本期投票已结束");
			}
			if (n <= 0 || n > left) {
				return StubServer.error("你只有" + left + "次投票机会，申请特权可以获得更多");
			}
			if (u.optInt("coin") < n * VOTE_COINS) {
				return StubServer.error("金币不足，请先充值");
			}
			u.put("coin", u.optInt("coin") - n * VOTE_COINS).put("voteLeft", left - n);
			s.list("coinRecords").put(new JSONObject().put("userId", u.getString("userId")).put("type", 2).put("content", "明星投票")
					.put("number", n * VOTE_COINS).put("createTime", StubServer.now()));
			s.list("piaoVotes").put(new JSONObject().put("changId", c.getString("changId")).put("userId", u.getString("userId"))
					.put("starId", star.getString("starId")).put("number", n));
			JSONObject result = null;
			for (JSONObject row : all(board(s, c, star.getString("team"), null))) {
				result = row.getString("starId").equals(star.getString("starId")) ? row : result;
			}
			return StubServer.ok().put("voteNum", left - n).put("voteResult", result);
		});

		// the two boards side by side, cut to the shorter; touFlg tells whether the voting is on
		s.on("/star/appVote/rank", r -> {
			JSONObject c = open(s) != null ? open(s) : last(s);
			if (c == null) {
				return StubServer.error("暂无榜单");
			}
			String me = r.data().optString("userId");
			JSONArray cl = board(s, c, "c", me), kl = board(s, c, "k", me);
			while (cl.length() > kl.length()) {
				cl.remove(cl.length() - 1);
			}
			while (kl.length() > cl.length()) {
				kl.remove(kl.length() - 1);
			}
			return StubServer.ok().put("endTime", c.getLong("touEnd")).put("nowTime", System.currentTimeMillis())
					.put("touFlg", open(s) != null ? 1 : 0).put("clist", cl).put("klist", kl).put("preStarPhotoUri", s.img())
					.put("uploadToken", token(s, random)).put("shareImageUrl", s.img() + "piao_rank.png");
		});

		s.on("/star/appFranchise/apply", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			JSONObject order = null;
			boolean claimed = false;
			for (JSONObject o : orders(s, u.getString("userId"))) {
				order = order == null && o.optInt("tqNum") == 0 && o.optInt("orderValue") >= MIN_RECHARGE ? o : order;
				claimed |= o.optInt("tqNum") > 0;
			}
			if (u.optInt("voteLeft") > 0) {
				return StubServer.ok().put("type", 4).put("bill", u.optInt("voteLeft"));
			}
			if (order != null) {
				return StubServer.ok().put("type", 1).put("coin", PRIVILEGE_VOTES * VOTE_COINS).put("bill", PRIVILEGE_VOTES)
						.put("recharge", order.getString("createTime"));
			}
			return StubServer.ok().put("type", claimed ? 3 : 2).put("degree", MIN_RECHARGE).put("bill", PRIVILEGE_VOTES);
		});

		// type names the recharge whose privilege is claimed
		s.on("/star/appFranchise/yes", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			for (JSONObject o : u == null ? new ArrayList<JSONObject>() : orders(s, u.getString("userId"))) {
				if (o.getString("createTime").equals(d.optString("type")) && o.optInt("tqNum") == 0
						&& o.optInt("orderValue") >= MIN_RECHARGE) {
					o.put("tqNum", PRIVILEGE_VOTES);
					u.put("voteLeft", u.optInt("voteLeft") + PRIVILEGE_VOTES);
					return StubServer.ok();
				}
			}
			return StubServer.error("没有可以领取的特权");
		});

		// the match of the latest round: five rounds ("lun") of China (duiType 1) against Korea (2), one vote each, in turn
		s.on("/star/appTouPiao/preTou", r -> {
			JSONObject c = last(s);
			if (c == null) {
				return StubServer.error("暂无赛事");
			}
			return StubServer.ok().put("changId", c.getString("changId")).put("list", rounds(s, c, r.data().optString("userId")));
		});

		s.on("/star/appTouPiao/tou", r -> {
			JSONObject d = r.data(), c = last(s);
			if (c == null || !c.getString("changId").equals(d.optString("id"))) {
				return StubServer.error("本场现场投票已经结束");
			}
			int lun = d.optInt("num");
			boolean done = lun < 1 || lun > 5, before = lun == 1;
			for (JSONObject v : all(rounds(s, c, d.optString("userId")))) {
				done |= v.getInt("lunNum") == lun;
				before |= v.getInt("lunNum") == lun - 1;
			}
			if (done) {
				return StubServer.error("本轮已经投过票了");
			}
			if (!before) {
				return StubServer.error("亲，还不能进行本轮投票，请先完成上一轮");
			}
			s.list("matchVotes").put(new JSONObject().put("changId", c.getString("changId")).put("userId", d.optString("userId"))
					.put("duiType", d.optInt("type")).put("lunNum", lun));
			return StubServer.ok();
		});

		s.on("/star/appPiao/index", r -> {
			settle(s);
			JSONObject o = open(s), y = inYao(s);
			long now = System.currentTimeMillis();
			JSONObject reply = StubServer.ok().put("type", o == null && y == null ? 1 : 2).put("shareUrl", "appShare/piao")
					.put("shareTitle", "中韩音乐保卫站明星投票得门票").put("shareTitle2", "投票、摇奖抽现场门票")
					.put("shareImageUrl", s.img() + "piao_share.png").put("uploadToken", token(s, random))
					.put("hasYao", String.valueOf(draws(s, y, r.data().optString("userId"))));
			JSONObject c = o != null ? o : y;
			if (c != null) {
				reply.put("topicStr", c.optString("topic")).put("piaoNum", tickets(c, true) + tickets(c, false))
						.put("touStr", o != null ? "投票截止 " + time(o.getLong("touEnd"), "HH:mm") : "每天14点开始")
						.put("touNum", o != null ? tickets(o, true) : 0).put("touTime", o != null ? (o.getLong("touEnd") - now) / 1000 : 0)
						.put("yaoStr", y != null ? "摇奖截止 " + time(y.getLong("touEnd") + 2 * HOUR, "HH:mm") : "每天12点至14点")
						.put("yaoNum", y != null ? yaoLeft(s, y) : 0).put("yaoTime", y != null ? (y.getLong("touEnd") + 2 * HOUR - now) / 1000 : 0);
			}
			return reply;
		});

		// the standing of the round being voted (else the latest): its voters by tier
		s.on("/star/appPiao/tou", r -> {
			settle(s);
			JSONObject c = open(s) != null ? open(s) : last(s);
			String me = r.data().optString("userId");
			if (c == null) {
				return StubServer.error("暂无投票");
			}
			JSONObject reply = StubServer.ok();
			List<String> ranked = voters(s, c);
			JSONArray tiers = c.getJSONArray("tiers");
			for (int t = 0, at = 0; t < TIERS.length; t++) {
				JSONArray rows = new JSONArray();
				for (int j = 0; j < tiers.getInt(t) && at < ranked.size(); j++) {
					rows.put(userRow(s, c, ranked.get(at++)));
				}
				reply.put(TIERS[t], rows);
			}
			JSONObject mine = null;
			for (JSONObject p : piaos(s, me)) {
				mine = p.getString("changId").equals(c.getString("changId")) ? p : mine;
			}
			int zg = mine == null || mine.getInt("piaoStatus") == 4 ? 3 : mine.getInt("piaoStatus") == 1 ? 2 : 1;
			return reply.put("endTime", c.getLong("touEnd")).put("currTime", System.currentTimeMillis()).put("userClickFlg", 1)
					.put("preUserPhotoUri", s.img()).put("zgType", zg).put("myVoteNum", votes(s, c, "userId", me))
					.put("piaoNum", tickets(c, true));
		});

		s.on("/star/appPiao/preYao", r -> {
			settle(s);
			JSONObject y = inYao(s);
			if (y == null) {
				return StubServer.error("现在不是抽奖时间，每天12点至14点开启摇奖抽门票");
			}
			return StubServer.ok().put("endTime", y.getLong("touEnd") + 2 * HOUR).put("currTime", System.currentTimeMillis())
					.put("yaoNum", draws(s, y, r.data().optString("userId"))).put("piaoNum", yaoLeft(s, y));
		});

		s.on("/star/appPiao/yao", r -> {
			settle(s);
			JSONObject y = inYao(s);
			String me = r.data().optString("userId");
			int left = draws(s, y, me);
			if (left <= 0) {
				return StubServer.error(y == null ? "现在不是抽奖时间" : "今天你的抽奖机会已经用完啦");
			}
			JSONArray yao = y.getJSONArray("yao");
			int n = drawn(s, y, null), type = n < yao.length() ? yao.getInt(n) : 0;
			s.list("yaoDraws").put(new JSONObject().put("changId", y.getString("changId")).put("userId", me).put("piaoType", type));
			if (type > 0) {
				addPiao(s, y, me, type, 2, System.currentTimeMillis());
			}
			return StubServer.ok().put("piaoType", type).put("yaoNum", left - 1);
		});

		s.on("/star/appPiao/myPiao", r -> {
			settle(s);
			String me = r.data().optString("userId");
			JSONArray list = new JSONArray();
			int unclaimed = 0;
			List<JSONObject> mine = piaos(s, me);
			Collections.reverse(mine); // newest first
			for (JSONObject p : mine) {
				JSONObject c = s.find("piaoChangs", "changId", p.getString("changId"));
				int status = p.getInt("piaoStatus");
				unclaimed += status == 1 ? 1 : 0;
				long end = p.getLong("createTime") + 24 * HOUR - System.currentTimeMillis();
				list.put(new JSONObject().put("piaoId", p.getString("piaoId")).put("piaoStatus", status)
						.put("piaoType", p.getInt("piaoType")).put("fromType", p.getInt("fromType")).put("changName", c.getString("changName"))
						.put("endHour", status == 1 ? (end + HOUR - 1) / HOUR : 0).put("changTime", c.getString("showTime"))
						.put("seatNum", p.optString("seatNum")).put("changAddress", c.getString("changGuan")).put("reasonStr", p.optString("reasonStr")));
			}
			JSONObject o = open(s), y = inYao(s), reply = StubServer.ok().put("list", list);
			if (unclaimed > 0) {
				return reply.put("type", 2).put("timeStr", "领票截止：获票后24小时内").put("innerStr", "你有" + unclaimed + "张门票待领取")
						.put("nextStr", "请尽快填写领票资料");
			}
			if (draws(s, y, me) > 0) {
				return reply.put("type", 4).put("timeStr", y.getString("changName")).put("innerStr", "你有" + draws(s, y, me) + "次摇奖机会")
						.put("nextStr", "");
			}
			if (o != null) {
				return reply.put("type", 3).put("timeStr", o.getString("changName") + " 投票进行中")
						.put("innerStr", "本期已投" + votes(s, o, "userId", me) + "票").put("nextStr", "投票前列的星粉得门票");
			}
			return reply.put("type", 1);
		});

		// the winner's form: the three photos must have reached the file store
		s.on("/star/appPiao/info", r -> {
			settle(s);
			JSONObject d = r.data(), p = null;
			for (JSONObject mine : piaos(s, d.optString("userId"))) {
				p = mine.getString("piaoId").equals(d.optString("id")) ? mine : p;
			}
			if (p == null || p.getInt("piaoStatus") != 1) {
				return StubServer.error(p == null ? "门票不存在" : "这张门票不能再领取了");
			}
			for (String key : new String[] {"photoUri", "uri", "otherUri"}) {
				if (!s.store.containsKey(d.optString(key))) {
					return StubServer.error("照片上传失败，请重试");
				}
			}
			for (String key : new String[] {"name", "uid", "phoneNum", "address", "photoUri", "uri", "otherUri"}) {
				p.put(key, d.optString(key));
			}
			p.put("piaoStatus", 3);
			return StubServer.ok();
		});

		s.on("/star/appPiao/piao", r -> {
			JSONObject d = r.data(), p = null;
			for (JSONObject mine : piaos(s, d.optString("userId"))) {
				p = mine.getString("piaoId").equals(d.optString("id")) ? mine : p;
			}
			if (p == null) {
				return StubServer.error("门票不存在");
			}
			JSONObject c = s.find("piaoChangs", "changId", p.getString("changId")), last = last(s);
			return StubServer.ok().put("piaoType", p.getInt("piaoType")).put("changStr", c.getString("changName"))
					.put("dateStr2", c.getString("showTime")).put("dateStr", c.getString("showTime")).put("nickName", p.optString("name"))
					.put("uid", p.optString("uid")).put("piaoNum", String.format("%s%06d", c.getString("changId"), p.getInt("piaoId")))
					.put("seatNumStr", p.optString("seatNum")).put("address", c.getString("address"))
					.put("changGuanStr", c.getString("changGuan")).put("prePiaoUri", s.img()).put("userPhotoUri", p.optString("photoUri"))
					.put("qrCodeUri", "qr_piao_" + p.getString("piaoId") + ".png")
					.put("buttonClickFlg", p.getInt("piaoStatus") == 2 && last != null && last.getString("changId").equals(c.getString("changId")) ? "1" : "0");
		});

		// the days (in the latest month numbered num, this year or last) whose voting ended
		s.on("/star/appPiao/rili", r -> {
			settle(s);
			Calendar now = Calendar.getInstance();
			int month = r.data().optInt("num");
			String ym = String.format("%d-%02d", now.get(Calendar.YEAR) - (month > now.get(Calendar.MONTH) + 1 ? 1 : 0), month);
			JSONArray list = new JSONArray();
			for (JSONObject c : changs(s)) {
				String day = time(c.getLong("touEnd"), "yyyy-MM-dd HH:mm:ss");
				if (c.optBoolean("settled") && day.startsWith(ym)) {
					list.put(new JSONObject().put("dateNum", day));
				}
			}
			return StubServer.ok().put("list", list);
		});

		s.on("/star/appPiao/touList", r -> winners(s, r.data().optString("num"), 1));
		s.on("/star/appPiao/yaoList", r -> winners(s, r.data().optString("num"), 2));
	}

	/** A day's round ("yyMMdd", the latest of the day; "0": the latest ended) and its winners by voting (1) or lottery (2). */
	static JSONObject winners(StubServer s, String day, int fromType) throws JSONException {
		settle(s);
		JSONObject c = day.equals("0") ? last(s) : null;
		for (JSONObject ch : changs(s)) {
			c = ch.optBoolean("settled") && time(ch.getLong("touEnd"), "yyMMdd").equals(day) ? ch : c;
		}
		JSONObject reply = StubServer.ok().put("userClickFlg", 1).put("preUserPhotoUri", s.img());
		if (c == null) {
			return reply;
		}
		for (String tier : TIERS) {
			reply.put(tier, new JSONArray());
		}
		for (JSONObject p : all(s.list("piaos"))) {
			if (p.getString("changId").equals(c.getString("changId")) && p.getInt("fromType") == fromType) {
				reply.getJSONArray(TIERS[p.getInt("piaoType") - 1]).put(userRow(s, c, p.getString("userId")));
			}
		}
		return reply.put("dateStr", time(c.getLong("touEnd"), "M月d日")).put("chang", c.getString("changName"))
				.put("totalPiaoNum", tickets(c, true) + tickets(c, false));
	}

	static List<JSONObject> all(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	static List<JSONObject> changs(StubServer s) throws JSONException {
		List<JSONObject> l = all(s.list("piaoChangs"));
		for (JSONObject c : l) {
			if (c.has("touEndHours")) {
				c.put("touEnd", System.currentTimeMillis() + c.getLong("touEndHours") * HOUR);
				c.remove("touEndHours");
			}
		}
		return l;
	}

	/** The round whose voting is on, or null. */
	static JSONObject open(StubServer s) throws JSONException {
		for (JSONObject c : changs(s)) {
			if (c.getLong("touEnd") > System.currentTimeMillis()) {
				return c;
			}
		}
		return null;
	}

	/** The round whose lottery is on, or null. */
	static JSONObject inYao(StubServer s) throws JSONException {
		long now = System.currentTimeMillis();
		for (JSONObject c : changs(s)) {
			if (c.getLong("touEnd") <= now && now < c.getLong("touEnd") + 2 * HOUR) {
				return c;
			}
		}
		return null;
	}

	/** The round whose voting ended last, or null. */
	static JSONObject last(StubServer s) throws JSONException {
		JSONObject last = null;
		for (JSONObject c : changs(s)) {
			if (c.getLong("touEnd") <= System.currentTimeMillis() && (last == null || c.getLong("touEnd") > last.getLong("touEnd"))) {
				last = c;
			}
		}
		return last;
	}

	/** Gives the tickets of rounds whose voting ended; lapses tickets not claimed within 24 hours. */
	static void settle(StubServer s) throws JSONException {
		for (JSONObject c : changs(s)) {
			if (!c.optBoolean("settled") && c.getLong("touEnd") <= System.currentTimeMillis()) {
				List<String> ranked = voters(s, c);
				JSONArray tiers = c.getJSONArray("tiers");
				for (int t = 0, at = 0; t < tiers.length(); t++) {
					for (int j = 0; j < tiers.getInt(t) && at < ranked.size(); j++) {
						addPiao(s, c, ranked.get(at++), t + 1, 1, c.getLong("touEnd"));
					}
				}
				c.put("settled", true);
			}
		}
		for (JSONObject p : all(s.list("piaos"))) {
			if (p.has("createHours")) {
				p.put("createTime", System.currentTimeMillis() + p.getLong("createHours") * HOUR);
				p.remove("createHours");
			}
			if (p.getInt("piaoStatus") == 1 && p.getLong("createTime") + 24 * HOUR <= System.currentTimeMillis()) {
				p.put("piaoStatus", 4).put("reasonStr", "超过24小时未领票，门票已失效");
			}
		}
	}

	static void addPiao(StubServer s, JSONObject c, String userId, int type, int fromType, long time) throws JSONException {
		s.list("piaos").put(new JSONObject().put("piaoId", s.nextId("piaos", "piaoId")).put("changId", c.getString("changId"))
				.put("userId", userId).put("piaoType", type).put("fromType", fromType).put("piaoStatus", 1).put("createTime", time));
	}

	static List<JSONObject> piaos(StubServer s, String userId) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : all(s.list("piaos"))) {
			if (p.getString("userId").equals(userId)) {
				l.add(p);
			}
		}
		return l;
	}

	/** The round's voters, most votes first (the earlier first on a tie). */
	static List<String> voters(StubServer s, JSONObject c) throws JSONException {
		Map<String, Integer> sums = new LinkedHashMap<>();
		for (JSONObject v : all(s.list("piaoVotes"))) {
			if (v.getString("changId").equals(c.getString("changId"))) {
				sums.merge(v.getString("userId"), v.getInt("number"), Integer::sum);
			}
		}
		List<String> l = new ArrayList<>(sums.keySet());
		l.sort((a, b) -> sums.get(b) - sums.get(a));
		return l;
	}

	/** The votes in the round whose field (userId, starId) is id. */
	static int votes(StubServer s, JSONObject c, String field, String id) throws JSONException {
		int n = 0;
		for (JSONObject v : all(s.list("piaoVotes"))) {
			n += v.getString("changId").equals(c.getString("changId")) && v.getString(field).equals(id) ? v.getInt("number") : 0;
		}
		return n;
	}

	/** A team's stars: in seed order (no round), or by the round's votes with their rank and the user's votes. */
	static JSONArray board(StubServer s, JSONObject c, String team, String me) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject star : all(s.list("voteStars"))) {
			if (star.getString("team").equals(team)) {
				JSONObject row = new JSONObject().put("starId", star.getString("starId")).put("starName", star.getString("starName"))
						.put("starPhoto", star.getString("starPhoto"));
				l.add(c == null ? row : row.put("voteNum", votes(s, c, "starId", star.getString("starId"))));
			}
		}
		if (c != null) {
			l.sort((a, b) -> b.optInt("voteNum") - a.optInt("voteNum"));
		}
		JSONArray a = new JSONArray();
		for (JSONObject row : l) {
			a.put(c == null ? row : row.put("orderNum", a.length() + 1).put("myVoteNum", me == null ? 0 : myVotes(s, c, me, row.getString("starId"))));
		}
		return a;
	}

	static int myVotes(StubServer s, JSONObject c, String me, String starId) throws JSONException {
		int n = 0;
		for (JSONObject v : all(s.list("piaoVotes"))) {
			n += v.getString("changId").equals(c.getString("changId")) && v.getString("userId").equals(me)
					&& v.getString("starId").equals(starId) ? v.getInt("number") : 0;
		}
		return n;
	}

	static JSONObject userRow(StubServer s, JSONObject c, String userId) throws JSONException {
		JSONObject u = s.find("users", "userId", userId);
		return new JSONObject().put("userId", userId).put("nickName", u == null ? "" : u.optString("nickName"))
				.put("userPhoto", u == null ? "" : u.optString("photoUri")).put("province", u == null ? "" : u.optString("province"))
				.put("voteNum", votes(s, c, "userId", userId));
	}

	/** The round's tickets for voting (by tier) or in its lottery. */
	static int tickets(JSONObject c, boolean byVote) throws JSONException {
		JSONArray a = c.getJSONArray(byVote ? "tiers" : "yao");
		int n = 0;
		for (int i = 0; i < a.length(); i++) {
			n += byVote ? a.getInt(i) : a.getInt(i) > 0 ? 1 : 0;
		}
		return n;
	}

	/** The lottery tickets not yet drawn. */
	static int yaoLeft(StubServer s, JSONObject y) throws JSONException {
		JSONArray yao = y.getJSONArray("yao");
		int n = 0;
		for (int i = drawn(s, y, null); i < yao.length(); i++) {
			n += yao.getInt(i) > 0 ? 1 : 0;
		}
		return n;
	}

	/** The draws made in the round's lottery (by the user, when given). */
	static int drawn(StubServer s, JSONObject y, String userId) throws JSONException {
		int n = 0;
		for (JSONObject w : all(s.list("yaoDraws"))) {
			n += w.getString("changId").equals(y.getString("changId")) && (userId == null || w.getString("userId").equals(userId)) ? 1 : 0;
		}
		return n;
	}

	/** The user's draws left in the lottery: a voter of the round who won no ticket by voting has DRAWS. */
	static int draws(StubServer s, JSONObject y, String userId) throws JSONException {
		if (y == null || votes(s, y, "userId", userId) == 0) {
			return 0;
		}
		for (JSONObject p : piaos(s, userId)) {
			if (p.getString("changId").equals(y.getString("changId")) && p.getInt("fromType") == 1) {
				return 0;
			}
		}
		return Math.max(0, DRAWS - drawn(s, y, userId));
	}

	/** The user's recharges of today. */
	static List<JSONObject> orders(StubServer s, String userId) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : all(s.list("coinOrders"))) {
			if (o.optString("userId").equals(userId) && o.optString("createTime").startsWith(Qiandao.today())) {
				l.add(o);
			}
		}
		return l;
	}

	static JSONArray rounds(StubServer s, JSONObject c, String userId) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject v : all(s.list("matchVotes"))) {
			if (v.getString("changId").equals(c.getString("changId")) && v.getString("userId").equals(userId)) {
				a.put(new JSONObject().put("duiType", v.getInt("duiType")).put("lunNum", v.getInt("lunNum")));
			}
		}
		return a;
	}

	static String token(StubServer s, Random random) throws JSONException {
		String token = "up-piao-" + random.nextInt(1000000);
		s.list("uploadTokens").put(token);
		return token;
	}

	static String time(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}
}
