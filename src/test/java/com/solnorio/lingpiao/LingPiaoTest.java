/*
 * Drives the ticket screens (entrance, voting, lottery, my tickets, ticket details and calendar)
 * in Robolectric against the stub server's seeded rounds. Each test checks what a screen shows and
 * which screen a click starts. Each test signs in its own user id, so the votes and tickets it
 * adds to the shared server lists are read back only for that user. Tests that move round 3's
 * voting end depend on the @After method to restore the seeded relative end, because the server's
 * data outlives a single test.
 */
package com.solnorio.lingpiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.login.RegisterActivity;
import com.solnorio.main.MatchActivity;
import com.solnorio.main.PiaoTest;
import com.solnorio.main.TouPiaoTopActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import stubserver.StubServer;

/** The ticket screens against the stub server's rounds (seed-piao.json): round 2's lottery and round 3's voting are on. */
public class LingPiaoTest extends PiaoTest {

	/**
	 * One hour in milliseconds (60 * 60 * 1000), used to place ticket and round times relative to
	 * now.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * The voting, tickets and calendar screens share this list id, so one helper reaches the inner
	 * ListView under the pull-to-refresh wrapper for all of them.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/**
	 * Each call consumes one started intent from the shadow's queue, so calls must follow the
	 * clicks in the same order. When nothing was started, the null intent makes this throw.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theEntranceShowsTheRoundsAndOpensTheirScreens() throws Exception {
		signIn("1330", null);
		LingPiaoRuKouActivity a = Robolectric.buildActivity(LingPiaoRuKouActivity.class).setup().get();
		// The counts come back from the server asynchronously, so the test waits for the quota
		// text before reading the other fields.
		await(() -> "名额13张".equals(((TextView) a.findViewById(R.id.vote_for_piao_num_tv)).getText().toString()));
		assertEquals("上海场投票进行中，投票前列的星粉得门票", text(a.getWindow().getDecorView(), R.id.gonggao_tv));
		assertEquals("16", text(a.getWindow().getDecorView(), R.id.kaiqiang_num_tv)); // 13 by voting, 3 in the lottery
		a.findViewById(R.id.vote_for_piao_rl).performClick();
		assertEquals(VoteForPiaoActivity.class.getName(), started(a));
		a.findViewById(R.id.yaojiang_for_piao_rl).performClick(); // did not vote in round 2
		assertEquals("当前没有摇奖资格", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.cha_bangdan_iv).performClick();
		assertEquals(TouPiaoTopActivity.class.getName(), started(a));
		a.findViewById(R.id.calendar_iv).performClick();
		assertEquals(LingPiaoCalendarActivity.class.getName(), started(a));
		// With the user id set to "0", the my-tickets button opens registration instead of the
		// user's tickets.
		SharedPrefer.saveUserId("0");
		a.findViewById(R.id.my_piao_iv).performClick();
		assertEquals(RegisterActivity.class.getName(), started(a));
	}

	@Test
	public void sharingTheEntranceUploadsItsPicture() throws Exception {
		signIn("1331", null);
		new File(Constants.SaveAppFilePath).mkdirs(); // as the start makes it
		LingPiaoRuKouActivity a = Robolectric.buildActivity(LingPiaoRuKouActivity.class).setup().get();
		await(() -> !text(a.getWindow().getDecorView(), R.id.kaiqiang_num_tv).isEmpty());
		a.findViewById(R.id.share_iv).performClick();
		// The shared picture is stored under a key that starts with the user id plus "_i_" and
		// ends in ".jpg". The test polls the store until such a key appears.
		await(() -> StubServer.get().store.keySet().stream().anyMatch(k -> k.startsWith("1331_i_") && k.endsWith(".jpg")));
	}

	@Test
	public void votersStandByTierWithTheirVotes() throws Exception {
		signIn("1340", null);
		// Seeds 1000 of this user's votes in round 3, so the standing puts them first. Row 0 is
		// the VIP tier header with its single slot, row 1 is this user, row 2 is the next tier
		// header and row 3 is the next voter.
		StubServer.get().list("piaoVotes").put(new JSONObject().put("changId", "3").put("userId", "1340").put("starId", "1").put("number", 1000));
		VoteForPiaoActivity a = Robolectric.buildActivity(VoteForPiaoActivity.class).setup().get();
		await(() -> "本期已投1000票".equals(text(a.getWindow().getDecorView(), R.id.total_tou_piao_tv)));
		assertEquals("本期有13张现场票待领取", text(a.getWindow().getDecorView(), R.id.left_piao_tv));
		assertEquals("当前您已经具有VIP票的领票资格了，继续投票保持优势！", text(a.getWindow().getDecorView(), R.id.tou_piao_tips_tv));
		assertEquals("当前VIP票资格排名", text(row(list(a), 0), R.id.label_title_tv));
		assertEquals("1个名额", text(row(list(a), 0), R.id.label_tips_tv));
		assertEquals("测试1340", text(row(list(a), 1), R.id.name_tv));
		assertEquals("当前一等票资格排名", text(row(list(a), 2), R.id.label_title_tv));
		assertEquals("小月", text(row(list(a), 3), R.id.name_tv)); // 12 votes: the most after
	}

	/** The voting screen with its standing shown, while round 3's voting ends after the given time. */
	private static VoteForPiaoActivity votingEndingIn(long millis) throws Exception {
		// Drops the seeded relative end so that only the absolute end time set next stays on the
		// round.
		JSONObject round = StubServer.get().find("piaoChangs", "changId", "3");
		round.remove("touEndHours");
		round.put("touEnd", System.currentTimeMillis() + millis);
		VoteForPiaoActivity a = Robolectric.buildActivity(VoteForPiaoActivity.class).setup().get();
		// The remaining-tickets text fills in only once the round's data has arrived, so it serves
		// as the ready signal.
		await(() -> !text(a.getWindow().getDecorView(), R.id.left_piao_tv).isEmpty());
		return a;
	}

	/** Round 3's voting is on for 20 hours again, as seeded. */
	@After
	public void reopenRoundThree() throws Exception {
		// Undoes votingEndingIn, putting back the relative end and removing the absolute one.
		JSONObject round = StubServer.get().find("piaoChangs", "changId", "3");
		round.remove("touEnd");
		round.put("touEndHours", 20);
	}

	@Test
	public void theCountdownReachesZeroAndThenTheVotingIsOver() throws Exception {
		signIn("1345", null);
		// The end is taken before the screen is built, so waiting past it guarantees that at least
		// three seconds of countdown have passed.
		long end = System.currentTimeMillis() + 3000;
		VoteForPiaoActivity a = votingEndingIn(3000);
		await(() -> System.currentTimeMillis() > end); // the timer ticks each second on its own thread
		// Once the end has passed, the seconds field rests at 0 rather than going negative.
		assertEquals("0", text(a.getWindow().getDecorView(), R.id.left_second_tv));
		a.findViewById(R.id.go_toupiao_iv).performClick();
		assertEquals("本期投票已结束", ShadowToast.getTextOfLatestToast());
		// A closed round only shows the toast; no voting screen is started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aRoundEndingInMoreThanADayCountsAllItsHours() throws Exception {
		signIn("1346", null);
		// The round ends in 25 h 30 min. After the first one-second tick this reads 25 h 29 min 59
		// s, so the hours show 25 rather than wrapping at 24, and the minutes show 29.
		VoteForPiaoActivity a = votingEndingIn(25 * HOUR + 30 * 60000L);
		await(() -> "29".equals(text(a.getWindow().getDecorView(), R.id.left_min_tv))); // the first tick
		assertEquals("25", text(a.getWindow().getDecorView(), R.id.left_hour_tv));
	}

	@Test
	public void theLotteryDrawsMissOrWinInTurn() throws Exception {
		signIn("1350", null);
		// A single vote in round 2 makes this user eligible for the lottery, and the screen then
		// offers three draws.
		StubServer.get().list("piaoVotes").put(new JSONObject().put("changId", "2").put("userId", "1350").put("starId", "1").put("number", 1));
		ChouJiangForPiaoActivity a = Robolectric.buildActivity(ChouJiangForPiaoActivity.class).setup().get();
		await(() -> "你有3次抽奖机会，来试试手气如何".equals(text(a.getWindow().getDecorView(), R.id.left_cishu_tv)));
		assertEquals("3", text(a.getWindow().getDecorView(), R.id.left_piao_tv));
		a.findViewById(R.id.start_iv).performClick(); // round 2's first draw misses (the wheel turns, then tells)
		await(() -> "你有2次抽奖机会，来试试手气如何".equals(text(a.getWindow().getDecorView(), R.id.left_cishu_tv)));
		// A miss only lowers the draw count and opens no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		a.findViewById(R.id.start_iv).performClick(); // the second wins a normal ticket
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("哇塞，您抽中了1张普通票，快去领票吧！", ((TextView) won.findViewById(R.id.alert_dialog_content_tv)).getText().toString());
		assertEquals("2", text(a.getWindow().getDecorView(), R.id.left_piao_tv));
		// The win is recorded on the server as this user's ticket with type 5.
		assertEquals(5, StubServer.get().find("piaos", "userId", "1350").getInt("piaoType"));
		// The dialog's go button leads to the user's ticket list.
		won.findViewById(R.id.alert_dialog_go_tv).performClick();
		assertEquals(MyMenPiaoActivity.class.getName(), started(a));
	}

	@Test
	public void myTicketsShowTheirStateNewestFirst() throws Exception {
		signIn("1360", null);
		long now = System.currentTimeMillis();
		// Three tickets: the one from 25 hours ago is past the 24-hour claim window, the one from
		// 50 hours ago is claimed with a seat, and the one from now is still claimable.
		piao("1360", "1", 2, 1, now - 25 * HOUR); // not claimed in time
		String used = piao("1360", "1", 1, 2, now - 50 * HOUR).put("seatNum", "B区2排8号").getString("piaoId");
		String won = piao("1360", "2", 5, 1, now).getString("piaoId");
		MyMenPiaoActivity a = Robolectric.buildActivity(MyMenPiaoActivity.class).setup().get();
		// One header row plus the three tickets.
		await(() -> list(a).getAdapter().getCount() == 1 + 3);
		assertEquals("你有1张门票待领取", text(a.getWindow().getDecorView(), R.id.top1_info_tv));
		View first = row(list(a), 0);
		assertEquals("中韩音乐保卫站北京场 普通票", text(first, R.id.piao_tv));
		// A ticket won just now still has the whole 24 hours to be claimed.
		assertEquals("领票截止：剩余24小时", text(first, R.id.type_weiling_time_tv));
		first.findViewById(R.id.ling_piao_iv).performClick();
		// Claiming opens the info form and hands it the ticket's piaoId.
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(InputLingPiaoInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(won, form.getStringExtra("piaoId"));
		// Row 1 is the claimed ticket showing its seat, and row 2 is the expired one.
		assertEquals("座号：B区2排8号", text(row(list(a), 1), R.id.type_yiling_zuowei_tv));
		row(list(a), 1).findViewById(R.id.cha_piao_iv).performClick();
		assertEquals(used, shadowOf(a).getNextStartedActivity().getStringExtra("piaoId"));
		assertTrue(row(list(a), 2).findViewById(R.id.weiling_piao_iv).isShown());
		assertEquals("超过24小时未领票，门票已失效", text(row(list(a), 2), R.id.type_shixiao_why_tv));
	}

	@Test
	public void aClaimedTicketShowsItsHolderAndEntersTheMatch() throws Exception {
		signIn("1370", null);
		JSONObject p = piao("1370", "2", 3, 2, System.currentTimeMillis()).put("name", "王小明").put("uid", "110101200001011234")
				.put("seatNum", "C区5排1号");
		// The details screen finds its ticket by the piaoId extra alone.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PiaoInfoActivity.class).putExtra("piaoId", p.getString("piaoId"));
		PiaoInfoActivity a = Robolectric.buildActivity(PiaoInfoActivity.class, in).setup().get();
		await(() -> "中韩音乐保卫站北京场 二等票".equals(text(a.getWindow().getDecorView(), R.id.title_tv)));
		assertEquals("姓名：王小明", text(a.getWindow().getDecorView(), R.id.piao_owner_name_tv));
		// The seat label is padded with spaces inside the detail text, so only a substring is
		// matched.
		assertTrue(text(a.getWindow().getDecorView(), R.id.piao_detail_info_tv).contains("座         号：C区5排1号"));
		a.findViewById(R.id.ruchang_iv).performClick(); // round 2 is the latest: its match is on
		assertEquals(MatchActivity.class.getName(), started(a));
	}

	@Test
	public void theCalendarMarksLastMonthsDaysAndListsTheirWinners() throws Exception {
		signIn("1390", null);
		// Noon on the 15th of last month, a time well away from midnight, so the marked calendar
		// day is the 15th.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DAY_OF_MONTH, 15);
		day.set(Calendar.HOUR_OF_DAY, 12);
		// A settled test round that ends that day, with a single ticket in the first tier and no
		// lottery winners.
		StubServer.get().list("piaoChangs").put(new JSONObject().put("changId", "1390").put("changName", "测试场")
				.put("touEnd", day.getTimeInMillis()).put("tiers", new JSONArray("[1,0,0,0,0]")).put("yao", new JSONArray()).put("settled", true));
		// This user's ticket in that round makes them the day's listed winner.
		piao("1390", "1390", 1, 2, day.getTimeInMillis());
		LingPiaoCalendarActivity a = Robolectric.buildActivity(LingPiaoCalendarActivity.class).setup().get();
		// The calendar opens as a popup window; the back arrow moves it to last month.
		a.findViewById(R.id.calendar_iv).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.last_month_iv).performClick();
		ViewGroup card = pop.findViewById(R.id.calendarCard);
		// A day with a round is marked by a background, while the 14th stays without one.
		await(() -> cell(card, "15").getBackground() != null); // marked
		assertNull(cell(card, "14").getBackground());
		cell(card, "15").performClick();
		await(() -> list(a).getAdapter().getCount() == 1 + 2);
		assertEquals("VIP票领取公布", text(row(list(a), 0), R.id.label_title_tv));
		assertEquals("测试1390", text(row(list(a), 1), R.id.name_tv));
		// Calendar months are zero-based, hence the + 1 in the expected title.
		assertTrue(text(a.getWindow().getDecorView(), R.id.piao_tops_tv).startsWith((day.get(Calendar.MONTH) + 1) + "月15日 测试场1张票"));
		a.findViewById(R.id.chou_iv).performClick(); // nobody won it in a lottery
		await(() -> "暂无名单".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.findViewById(R.id.nothing_iv).isShown());
	}

	/** The day cell of the shown month whose text is the day. */
	private static View cell(ViewGroup card, String dayText) {
		// Skips the card's first two children and scans each following row's cells; the first cell
		// whose text matches wins. Throws AssertionError if no cell matches.
		for (int r = 2; r < card.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) card.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				if (((TextView) row.getChildAt(i)).getText().toString().equals(dayText)) {
					return row.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no day " + dayText);
	}
}
