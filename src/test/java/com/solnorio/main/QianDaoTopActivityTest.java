/*
 * Checks the group check-in ranking screen. Once loaded, its first row must be the group with the
 * most signs among groups 1 to 9, and its labels, counts and place numbers must match. Tapping
 * that row's head must close the screen with result code 20 and that group's id.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class QianDaoTopActivityTest extends GroupTest {

	@Test
	public void groupsRankByCheckInsAndAHeadReturnsItsGroup() throws Exception {
		signIn("601", null);
		QianDaoTopActivity a = Robolectric.buildActivity(QianDaoTopActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.follow_pull_refresh_list)).getRefreshableView();
		// The adapter reports one row more than the nine groups compared below.
		await(() -> list.getAdapter().getCount() == 1 + 9);
		JSONObject most = group("1");
		for (int i = 2; i <= 9; i++) {
			// Keeps the earlier group on ties, so the first group with the largest number of signs
			// wins.
			most = group("" + i).optJSONArray("signs").length() > most.optJSONArray("signs").length() ? group("" + i) : most;
		}
		View first = row(list, 0);
		assertEquals(most.getString("starName"), ((TextView) first.findViewById(R.id.qiandao_top_name_tv)).getText().toString());
		assertEquals("累计签到：" + most.getJSONArray("signs").length() + "人次",
				((TextView) first.findViewById(R.id.qiandao_top_cishu_tv)).getText().toString());
		assertEquals("", ((TextView) first.findViewById(R.id.qiandao_top_label_tv)).getText().toString()); // a badge
		// The fourth row shows its place as plain text.
		assertEquals("4", ((TextView) row(list, 3).findViewById(R.id.qiandao_top_label_tv)).getText().toString());

		row(list, 0).findViewById(R.id.qiandao_top_head_civ).performClick();
		// The head tap sets result 20 with the group id and finishes the screen instead of opening
		// one.
		assertEquals(20, shadowOf(a).getResultCode());
		assertEquals(most.getInt("starId"), shadowOf(a).getResultIntent().getIntExtra("groupId", 0));
		assertTrue(a.isFinishing());
	}
}
