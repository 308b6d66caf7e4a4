/*
 * A leaderboard test for the voting screen. Two votes of 50 by user 1310, for stars 104 and 210,
 * are put on the stub server. The test waits for a header plus twenty rows, then checks that a row
 * pairs two stars with their names, vote counts and a rank badge. It follows the star head, checks
 * the vote button while signed in, and checks it again after signing out.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.login.RegisterActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class TouPiaoTopActivityTest extends PiaoTest {

	@Test
	public void boardsPairStarsByVotesAndLinkToTheirGroups() throws Exception {
		signIn("1310", null);
		for (String starId : new String[] {"104", "210"}) {
			StubServer.get().list("piaoVotes").put(new JSONObject().put("changId", "3").put("userId", "1310").put("starId", starId).put("number", 50));
		}
		TouPiaoTopActivity a = Robolectric.buildActivity(TouPiaoTopActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// One header row plus twenty leaderboard rows.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 20);
		View first = row(list, 0);
		assertEquals("冯天宇\n50票", text(first, R.id.toupiao_top2_name1_tv));
		// The second star's name is read from the server's record, so the check holds whatever
		// name that record carries.
		assertEquals(StubServer.get().find("voteStars", "starId", "210").getString("starName") + "\n50票", text(first, R.id.toupiao_top2_name2_tv));
		assertEquals("", text(first, R.id.toupiao_top2_label_tv)); // the first's badge
		// The fourth row's badge reads "4", while the first row shows an empty badge.
		assertEquals("4", text(row(list, 3), R.id.toupiao_top2_label_tv));

		row(list, 0).findViewById(R.id.toupiao_top2_head1_civ).performClick();
		Intent group = shadowOf(a).getNextStartedActivity();
		assertEquals(XingTuanListActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("104", group.getStringExtra("starId"));
		a.findViewById(R.id.go_toupiao_iv).performClick(); // the voting is on
		assertEquals(MingXingTouPiaoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Id "0" signs the user out, so the same button now leads to registration instead of
		// voting.
		SharedPrefer.saveUserId("0");
		a.findViewById(R.id.go_toupiao_iv).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
