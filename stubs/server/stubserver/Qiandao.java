/*
 * register binds each request path to a handler that reads the request data and reads or changes
 * shared lists in the server's store: check-ins live in each group's signs array, while users,
 * promoters, coin records, coin orders and lottery draws are top-level lists. A check-in pays 20
 * coins only when the user has none yet that day. The welfare shake pays its 10 coins only after
 * that day's check-in, and once a day, because it looks for an income record carrying the welfare
 * content that earn writes when it raises the user's coin count. Days are matched by createTime
 * prefix against today, the first ten characters of the server's now. Lottery wins depend on the
 * count of every user's draws so far, so each winEvery-th draw takes the next prize in the cycle,
 * and each user gets three draws a day.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check-ins (a day's topic, posting one, my check-in days), welfare, wealth (coin records, "coin" of a user),
 * recharge orders, the lottery and promotion codes. A user's first check-in of a day pays 20 coins; once checked
 * in, the day's welfare pays 10.
 */
class Qiandao {

	static final int SIGN_COINS = 20, WELFARE_COINS = 10, DRAWS_A_DAY = 3, PAGE_SIZE = 10;

	static void register(StubServer s) {
		s.on("/star/appSign/tag", r -> {
			JSONArray tags = s.list("signTags");
			return StubServer.ok().put("tag", tags.getString(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % tags.length()));
		});

		// the uploaded drawing, photo and voice (key) join the group's check-ins
		s.on("/star/appSign/add", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId")), g = s.find("starGroups", "starId", d.optString("starId"));
			if (u == null || g == null) {
				return StubServer.error(u == null ? "用户不存在" : "星团不存在");
			}
			if (!s.store.containsKey(d.optString("uri")) || !s.store.containsKey(d.optString("photoUri"))) {
				return StubServer.error("图片上传失败，请重试");
			}
			boolean first = signsOf(s, u.getString("userId"), today()).isEmpty();
			g.getJSONArray("signs").put(new JSONObject().put("signId", String.valueOf(signsOf(s, null, "").size() + 1))
					.put("userId", u.getString("userId")).put("uri", d.getString("uri")).put("photoUri", d.getString("photoUri"))
					.put("mp3Uri", d.optString("key")).put("location", u.optString("province")).put("createTime", StubServer.now())
					.put("likes", new JSONArray()));
			if (first) {
				earn(s, u, SIGN_COINS, "签到");
			}
			return StubServer.ok().put("isCoin", first ? 1 : 0).put("coinNum", first ? SIGN_COINS : 0);
		});

		// the user's check-ins in the month of date ("yyyy-MM-dd" or "yyyy-M")
		s.on("/star/appSign/getSignList", r -> {
			JSONObject d = r.data();
			String[] ym = d.optString("date").split("-");
			String month = String.format("%s-%02d", ym[0], Integer.parseInt(ym[1]));
			JSONArray list = new JSONArray();
			for (JSONObject c : signsOf(s, d.optString("userId"), month)) {
				list.put(new JSONObject().put("signId", c.optString("signId")).put("createTime", c.optString("createTime")));
			}
			return StubServer.ok().put("list", list);
		});

		// a shake: join a group (wind 1), check in today (2), take today's coins (4), or nothing left today (5)
		s.on("/star/appWelfare/search", r -> {
			JSONObject u = s.find("users", "userId", r.data().optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			String me = u.getString("userId");
			JSONObject g = StarGroups.groupOf(s, me);
			if (g == null) {
				g = StarGroups.bySigns(s).get(0);
				return StubServer.ok().put("wind", 1).put("starId", g.optString("starId")).put("starName", g.optString("starName"))
						.put("coinNum", SIGN_COINS);
			}
			if (signsOf(s, me, today()).isEmpty()) {
				return StubServer.ok().put("wind", 2).put("starId", g.optString("starId")).put("coinNum", SIGN_COINS)
						.put("text", "今天还没在" + g.optString("starName") + "星团签到，签到就送" + SIGN_COINS + "个金币");
			}
			if (records(s, me, 1, today(), "摇福利").isEmpty()) {
				earn(s, u, WELFARE_COINS, "摇福利");
				return StubServer.ok().put("wind", 4).put("coinNum", WELFARE_COINS).put("text", "今日福利：" + WELFARE_COINS + "个金币");
			}
			return StubServer.ok().put("wind", 5);
		});

		// one page of a day's income (type 1) or spending (2), with the day's sums and the balance
		s.on("/star/appWealth/search", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			if (u == null) {
				return StubServer.error("用户不存在");
			}
			String me = u.getString("userId"), day = d.optString("date");
			JSONArray list = new JSONArray();
			for (JSONObject c : records(s, me, d.optInt("type"), day, null)) {
				list.put(new JSONObject().put("createTime", c.getString("createTime")).put("content", c.optString("content"))
						.put("number", c.optInt("number")));
			}
			return StubServer.page(StubServer.ok().put("count", u.optInt("coin")).put("inCount", sum(records(s, me, 1, day, null)))
					.put("outCount", sum(records(s, me, 2, day, null))), "list", list, d.optInt("currPage"), PAGE_SIZE);
		});

		s.on("/star/appCoinOrder/list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : StarGroups.latest(s.list("coinOrders"), "userId", r.data().optString("userId"), Integer.MAX_VALUE)) {
				list.put(o);
			}
			return StubServer.ok().put("list", list);
		});

		s.on("/newstar/lottery/index", r -> {
			JSONArray draws = s.list("lotteryDraws"), luck = new JSONArray();
			for (int i = draws.length() - 1; i >= 0 && luck.length() < 10; i--) {
				JSONObject w = draws.getJSONObject(i);
				if (!w.optString("lotteryName").isEmpty()) {
					JSONObject u = s.find("users", "userId", w.optString("userId"));
					luck.put(new JSONObject().put("nickName", u == null ? "" : u.optString("nickName")).put("lotteryName", w.getString("lotteryName")));
				}
			}
			return StubServer.ok().put("lotteryTimes", DRAWS_A_DAY - drawsToday(s, r.data().optString("userId")).size())
					.put("luckList", luck).put("bigLottery", s.db.getJSONObject("lottery").optString("bigLottery"));
		});

		// every winEvery-th draw (counting all users' draws) wins the next prize in turn
		s.on("/newstar/lottery/draw", r -> {
			String me = r.data().optString("userId");
			if (s.find("users", "userId", me) == null) {
				return StubServer.error("用户不存在");
			}
			if (drawsToday(s, me).size() >= DRAWS_A_DAY) {
				return StubServer.error("超过每天抽奖次数啦，请明天再来哈");
			}
			JSONObject lottery = s.db.getJSONObject("lottery");
			JSONArray draws = s.list("lotteryDraws"), prizes = lottery.getJSONArray("prizes");
			int n = draws.length() + 1, every = lottery.getInt("winEvery");
			String prize = n % every == 0 ? prizes.getString((n / every - 1) % prizes.length()) : "";
			draws.put(new JSONObject().put("userId", me).put("createTime", StubServer.now()).put("lotteryName", prize));
			return StubServer.ok().put("isWin", !prize.isEmpty()).put("lotteryName", prize);
		});

		// the winner's address, for the user's latest prize
		s.on("/newstar/lottery/userInfo", r -> {
			JSONObject d = r.data();
			JSONObject won = null;
			for (JSONObject w : StarGroups.latest(s.list("lotteryDraws"), "userId", d.optString("userId"), Integer.MAX_VALUE)) {
				won = won == null && !w.optString("lotteryName").isEmpty() ? w : won;
			}
			if (won == null) {
				return StubServer.error("你还没有中奖");
			}
			won.put("name", d.optString("name")).put("mobileNum", d.optString("mobileNum")).put("address", d.optString("address"))
					.put("content", d.optString("content"));
			return StubServer.ok();
		});

		// binds the user to a promoter, named by phone number or id, once
		s.on("/newstar/tg/add", r -> {
			JSONObject d = r.data();
			JSONObject u = s.find("users", "userId", d.optString("userId"));
			JSONObject p = s.find("promoters", "phoneNum", d.optString("key"));
			p = p != null ? p : s.find("promoters", "promoterId", d.optString("key"));
			if (u == null) {
				return new JSONObject().put("result", 101);
			}
			if (p == null || u.has("promoterId")) {
				return StubServer.error(p == null ? "没有这个推广人员" : "你已经填写过推广人员了");
			}
			u.put("promoterId", p.getString("promoterId"));
			return StubServer.ok();
		});
	}

	static String today() {
		return StubServer.now().substring(0, 10);
	}

	/** Check-ins in all groups whose createTime begins with prefix, of the user (any user when null). */
	static List<JSONObject> signsOf(StubServer s, String userId, String prefix) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject g : StarGroups.groups(s)) {
			JSONArray signs = g.getJSONArray("signs");
			for (int i = 0; i < signs.length(); i++) {
				JSONObject c = signs.getJSONObject(i);
				if ((userId == null || c.optString("userId").equals(userId)) && c.optString("createTime").startsWith(prefix)) {
					l.add(c);
				}
			}
		}
		return l;
	}

	/** The user's coin records of a type on a day ("yyyy-MM-dd"), newest first; of one content when given. */
	static List<JSONObject> records(StubServer s, String userId, int type, String day, String content) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : StarGroups.latest(s.list("coinRecords"), "userId", userId, Integer.MAX_VALUE)) {
			if (c.optInt("type") == type && c.optString("createTime").startsWith(day) && (content == null || content.equals(c.optString("content")))) {
				l.add(c);
			}
		}
		return l;
	}

	static int sum(List<JSONObject> records) {
		int n = 0;
		for (JSONObject c : records) {
			n += c.optInt("number");
		}
		return n;
	}

	static void earn(StubServer s, JSONObject u, int coins, String content) throws JSONException {
		u.put("coin", u.optInt("coin") + coins);
		s.list("coinRecords").put(new JSONObject().put("userId", u.getString("userId")).put("type", 1).put("content", content)
				.put("number", coins).put("createTime", StubServer.now()));
	}

	static List<JSONObject> drawsToday(StubServer s, String userId) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject w : StarGroups.latest(s.list("lotteryDraws"), "userId", userId, Integer.MAX_VALUE)) {
			if (w.optString("createTime").startsWith(today())) {
				l.add(w);
			}
		}
		return l;
	}
}
