/*
 * Robolectric test of the hot groups screen. With nine groups on the stub server, the list has one
 * row holding them all, and the first slot names the group with the most members. Tapping a group
 * sends a signed-out user to registration, or opens the main screen on that group for a signed-in
 * one.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorio.login.RegisterActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;


public class HotStarTeamActivityTest extends GroupTest {

	@Test
	public void nineGroupsARowOpenTheirPageOrRegisterFirst() throws Exception {
		signIn("641", null);
		HotStarTeamActivity a = Robolectric.buildActivity(HotStarTeamActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.hot_star_lv);
		await(() -> list.getAdapter().getCount() == 1); // the nine groups fill one block
		View row = list.getAdapter().getView(0, null, list);
		// Largest member count among groups 1 to 9, to check that the first slot holds a group of
		// that size.
		int most = 0;
		for (int i = 1; i <= 9; i++) {
			most = Math.max(most, group(String.valueOf(i)).optJSONArray("members").length());
		}
		String first = ((TextView) row.findViewById(R.id.hot_star_tv_1)).getText().toString();
		assertEquals(most, StubServer.get().find("starGroups", "starName", first).getJSONArray("members").length());
		String second = ((TextView) row.findViewById(R.id.hot_star_tv_2)).getText().toString();

		// User id "0" is treated as signed out, so the tap leads to registration.
		SharedPrefer.saveUserId("0");
		row.findViewById(R.id.hot_star_iv_1).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		SharedPrefer.saveUserId("641");
		// Signed in again, the second slot opens the main screen with that group's star id as
		// groupId and toXingTuan set, and the screen closes.
		row.findViewById(R.id.hot_star_iv_2).performClick();
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(StubServer.get().find("starGroups", "starName", second).getInt("starId"), main.getIntExtra("groupId", 0));
		assertTrue(main.getBooleanExtra("toXingTuan", false));
		assertTrue(a.isFinishing());
	}
}
