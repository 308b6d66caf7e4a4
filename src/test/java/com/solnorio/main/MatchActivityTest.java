/*
 * Checks the match voting screen, which lets a user back one side in each round. Rounds must be
 * voted in order and only once each, and the stub server keeps the votes. A seed user's approved
 * ticket leads from the ticket list through the ticket info into the screen. Votes are read back
 * from the server's matchVotes list.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.lingpiao.MyMenPiaoActivity;
import com.solnorio.lingpiao.PiaoInfoActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MatchActivityTest extends PiaoTest {

	@Test
	public void roundsAreVotedInTurnOnceEach() throws Exception {
		signIn("1320", null);
		MatchActivity a = Robolectric.buildActivity(MatchActivity.class).setup().get();
		// Round 2 is refused with a toast while round 1 is not voted.
		a.findViewById(R.id.match_iv_korea_2).performClick();
		assertEquals("亲，还不能进行本轮投票，请先完成上一轮", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.match_iv_korea_1).performClick();
		assertEquals("本轮确定支持韩国队吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		// The Korea button records side 2; in the next test the China button records 1.
		assertEquals(2, StubServer.get().find("matchVotes", "userId", "1320").getInt("duiType"));

		MatchActivity again = Robolectric.buildActivity(MatchActivity.class).setup().get();
		// A new screen loads the vote from the server: both round 1 buttons are disabled and round
		// 2 is open.
		await(() -> !again.findViewById(R.id.match_iv_china_1).isEnabled()); // the server remembers round 1
		assertTrue(again.findViewById(R.id.match_iv_china_2).isEnabled());
		assertFalse(again.findViewById(R.id.match_iv_korea_1).isEnabled());
	}

	@Test
	public void aSeedUsersApprovedTicketOfTheLastRoundEntersTheMatch() throws Exception {
		// Seed user "1" is set locally only; signIn is not called.
		SharedPrefer.saveUserId("1");
		MyMenPiaoActivity tickets = Robolectric.buildActivity(MyMenPiaoActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) tickets.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// One header row plus the user's two tickets.
		await(() -> list.getAdapter().getCount() == 1 + 2);
		row(list, 0).findViewById(R.id.cha_piao_iv).performClick(); // round 2's, the newest
		// The info screen is built from the intent the ticket list started; the match screen is
		// built the same way below.
		PiaoInfoActivity info = Robolectric.buildActivity(PiaoInfoActivity.class, shadowOf(tickets).getNextStartedActivity()).setup().get();
		await(() -> "中韩音乐保卫站北京场 VIP票".equals(text(info.getWindow().getDecorView(), R.id.title_tv)));
		assertTrue(info.findViewById(R.id.ruchang_iv).isShown());
		info.findViewById(R.id.ruchang_iv).performClick();
		MatchActivity a = Robolectric.buildActivity(MatchActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.match_iv_china_1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, StubServer.get().find("matchVotes", "userId", "1").getInt("duiType"));
	}
}
