/*
 * Robolectric tests of the follow screen against the stub server. Each test registers a user with
 * user(), which also signs in and empties the local follow table. The test then builds
 * ConcernActivity and waits for the hot grid to fill before driving the other grids. followed()
 * reads back what the local table holds, and the user's JSON object is the one the stub server
 * keeps in its users list, so changes the server makes show up in it directly. Both helpers are
 * static so the search screen's tests reuse them.
 */
package com.solnorio.main;

import static com.solnorio.tuya.TuyaTest.failing;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solnorio.database.ConcernDbController;
import com.solnorio.login.ServerTest;
import com.solnorio.model.StarEntity;
import com.solnorio.utils.Constants.StarClassify;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class ConcernActivityTest extends ServerTest {

	/** Adds a user to the stub server following the given stars and programmes, signs in as it, empties the follow table. */
	public static JSONObject user(String userId, String enjoy, String enjoyTv) throws Exception {
		// The enjoy strings are parsed as JSON arrays, so callers pass text such as "['1','5']";
		// org.json's parser accepts the single quotes.
		JSONObject u = new JSONObject().put("userId", userId).put("nickName", "测试").put("photoUri", "")
				.put("enjoy", new JSONArray(enjoy)).put("enjoyTv", new JSONArray(enjoyTv));
		synchronized (StubServer.get()) { // the server answers under this lock
			StubServer.get().list("users").put(u);
		}
		// The id is saved before any activity is built, so the screen's requests are made as this
		// user.
		SharedPrefer.saveUserId(userId);
		// Clearing the table keeps one test's stored follows out of the next; tests that want
		// stored follows insert them after this call.
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
		return u;
	}

	/**
	 * Fills one list through two queries, enjoy results first and then review results, appended in
	 * that order; tests read get(0), so the order matters.
	 */
	public static List<StarEntity> followed() {
		List<StarEntity> l = new ArrayList<StarEntity>();
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).queryAllEnjoyListByType(l);
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).queryAllReviewListByType(l);
		return l;
	}

	@Test
	public void listsComeFromServerAndFollowingAProgrammeIsStoredOnBothSides() throws Exception {
		// The user follows stars 1 and 5 and programme 1001 on the server only, since the local
		// table is empty.
		JSONObject u = user("901", "['1','5']", "['1001']");
		ConcernActivity a = Robolectric.buildActivity(ConcernActivity.class).setup().get();
		final GridView hot = (GridView) a.findViewById(R.id.hot_person_gv);
		// A filled hot grid is the point the test takes as the screen having its server data.
		await(() -> hot.getAdapter().getCount() > 0);

		// with nothing stored, the followed and the unchecked stars both come from the server
		assertEquals(3, ((GridView) a.findViewById(R.id.my_concern_gv)).getAdapter().getCount());
		assertEquals(3, ((GridView) a.findViewById(R.id.entainment_concern_gv)).getAdapter().getCount());
		assertEquals(1, ((GridView) a.findViewById(R.id.sports_concern_gv)).getAdapter().getCount());
		GridView tv = (GridView) a.findViewById(R.id.tv_concern_gv);
		// Position 1 of the programme grid is clicked, and the popup card describes programme
		// 1002, which the user does not yet follow.
		tv.performItemClick(null, 1, 0);
		await(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
		View card = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("青春剧场", ((TextView) card.findViewById(R.id.star_name_tv)).getText().toString());
		assertEquals("每日连播的青春剧。", ((TextView) card.findViewById(R.id.star_description_tv)).getText().toString());

		// Following from the card stores 1002 locally with newsType 2, adds it to the server's
		// enjoyTv, and closes the screen with result code 20 and a flag for the interest screen.
		card.findViewById(R.id.add_concern_bt).performClick();
		await(a::isFinishing);
		assertEquals("1002", followed().get(0).starId);
		assertEquals("2", followed().get(0).newsType);
		assertTrue(u.getJSONArray("enjoyTv").toString().contains("1002"));
		assertEquals(20, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("toInterestActivity", false));
	}

	@Test
	public void aFollowTheServerNeverGotIsTakenBack() throws Exception {
		// Only star 1 is followed, so the my-follows grid starts with one item.
		JSONObject u = user("903", "['1']", "[]");
		ConcernActivity a = Robolectric.buildActivity(ConcernActivity.class).setup().get();
		final GridView hot = (GridView) a.findViewById(R.id.hot_person_gv);
		await(() -> hot.getAdapter().getCount() > 0);
		GridView mine = (GridView) a.findViewById(R.id.my_concern_gv);
		assertEquals(1, mine.getAdapter().getCount());
		((GridView) a.findViewById(R.id.tv_concern_gv)).performItemClick(null, 1, 0);
		await(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
		// The click runs inside failing for the programme follow path: the grid grows to two at
		// once, then drops back to one.
		failing("/newstar/tv/enjoy", () -> {
			shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_concern_bt).performClick();
			assertEquals(2, mine.getAdapter().getCount()); // shown at once
			await(() -> mine.getAdapter().getCount() == 1);
		});
		// Unlike the successful follow, the screen stays open, and neither the local table nor the
		// server's enjoyTv keeps the programme.
		assertFalse(a.isFinishing());
		assertTrue(followed().isEmpty());
		assertEquals("[]", u.getJSONArray("enjoyTv").toString());
	}

	@Test
	public void cancellingStarProgrammeAndUncheckedStarDropsThemOnBothSides() throws Exception {
		JSONObject u = user("902", "['2','5']", "['1002']");
		ConcernDbController db = ConcernDbController.getInstance(RuntimeEnvironment.getApplication());
		StarEntity star = new StarEntity(), tv = new StarEntity(), unchecked = new StarEntity();
		star.starId = "2"; star.starName = "二月";
		tv.starId = "1002"; tv.starName = "青春剧场"; tv.newsType = "2";
		unchecked.starId = "5"; unchecked.starName = "赵五岳";
		List<StarEntity> both = new ArrayList<StarEntity>();
		both.add(star);
		both.add(tv);
		// The star and the programme are stored together as followed, and star 5 alone as
		// unchecked, so the grid starts with three items of different kinds.
		db.insertMultiEnjoy(both, StarClassify.EnjoyStar);
		db.insertSingleEnjoy(unchecked, StarClassify.UncheckedStar);

		ConcernActivity a = Robolectric.buildActivity(ConcernActivity.class).setup().get();
		final GridView hot = (GridView) a.findViewById(R.id.hot_person_gv);
		await(() -> hot.getAdapter().getCount() > 0);
		GridView mine = (GridView) a.findViewById(R.id.my_concern_gv);
		assertEquals(3, mine.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			// Position 0 is clicked three times, and each cancel removes the first item from the
			// grid at once, so the next click reaches the next item.
			mine.performItemClick(null, 0, 0);
		}
		// The grid is empty and the empty-state image shows before the server answers; the test
		// then waits for the local table and both server lists to empty.
		assertEquals(0, mine.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.concern_nothing_iv).getVisibility());
		await(() -> followed().isEmpty());
		assertEquals(0, followed().size());
		assertEquals("[]", u.getJSONArray("enjoy").toString());
		assertEquals("[]", u.getJSONArray("enjoyTv").toString());
	}
}
