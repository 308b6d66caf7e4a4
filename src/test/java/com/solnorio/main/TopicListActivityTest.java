/*
 * Tests of the topic list screen against the stub server, plus static helpers that other screen
 * tests import. The helpers sign in a fresh user, read the local follow table, read text by view
 * id, add topics, open the list and page it. `addTopic` snapshots the server's topic array as JSON
 * text before its first change in a test. `restoreTopics` runs after each test here and in
 * `TopicDetailActivityTest`; it writes the snapshot back and clears it. `open` empties the local
 * topic table before building the activity and waits for an expected row count.
 */
package com.solnorio.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.database.ConcernDbController;
import com.solnorio.database.TopicDbController;
import com.solnorio.login.ServerTest;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TopicContentEntity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.Constants.StarClassify;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class TopicListActivityTest extends ServerTest {
	/**
	 * JSON text of the server's topic array before this test's first `addTopic`; null when the
	 * test has added nothing.
	 */
	private static String savedTopics;

	/** Signs in as a new user following nothing, with an empty follow table; returns its server state. */
	static JSONObject user(String userId) throws Exception {
		// Empty `enjoy` and `enjoyTv` arrays make the user follow nothing on the server; tests
		// keep the returned object to watch those arrays change.
		JSONObject u = new JSONObject().put("userId", userId).put("nickName", "测试").put("photoUri", "")
				.put("enjoy", new JSONArray()).put("enjoyTv", new JSONArray());
		StubServer.get().list("users").put(u);
		// Storing the id signs the user in for the screens under test.
		SharedPrefer.saveUserId(userId);
		// Clears the local follow table so follows from earlier tests do not count against this
		// user.
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
		return u;
	}

	/** Runs the main looper (where the server's answers arrive) until done holds, a few seconds at most. */

	static List<StarEntity> followed() {
		List<StarEntity> l = new ArrayList<StarEntity>();
		// The controller fills the passed list with every row of the local follow table.
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).queryAllEnjoyListByType(l);
		return l;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the whole window from its decor view, so any view id in the activity is found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Adds a topic to the server (undone after the test). */
	static void addTopic(String newsId, String starId, String time) throws Exception {
		JSONArray topics = StubServer.get().list("topics");
		// Only the first call keeps a snapshot: in a test that adds ten topics, the restore still
		// returns to the state before the first addition.
		savedTopics = savedTopics == null ? topics.toString() : savedTopics;
		// Content id "0" means a topic with no body, as the detail tests rely on; titles read "话题"
		// plus the id, e.g. "话题210".
		topics.put(new JSONObject().put("newsId", newsId).put("topicType", "2").put("showType", "1").put("photoAlt", "0")
				.put("photoUri", "0").put("newsTime", time).put("contentId", "0").put("starName", "星" + starId)
				.put("title", "话题" + newsId).put("starId", starId).put("countClick", "0").put("starPhoto", "")
				.put("topicNum", "2"));
	}

	@After
	public void restoreTopics() throws Exception {
		if (savedTopics != null) {
			// This puts a new array in the server's table, so an array fetched earlier with
			// `list("topics")` no longer affects the server.
			StubServer.get().db.put("topics", new JSONArray(savedTopics));
			savedTopics = null;
		}
	}

	/** The topic list as the main screen or a push opens it, once its first page is in. */
	static TopicListActivity open(boolean appRunning, int rows) throws Exception {
		// Emptying the local topic table means each open starts with nothing cached.
		TopicDbController.getInstance(RuntimeEnvironment.getApplication()).deleteAllTopic();
		TopicListActivity a = Robolectric.buildActivity(TopicListActivity.class,
				new Intent().putExtra("isAppRunning", appRunning)).setup().get();
		// The caller must give the exact count without the header row, e.g. 4 for the seed's two
		// marks and two topics.
		await(() -> rows(a, R.id.pull_refresh_topic_list) == rows);
		return a;
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of a pull-to-refresh list, without its header row. */
	static int rows(Activity a, int id) {
		// The adapter also counts the header row: four data rows give an adapter count of 5.
		return list(a, id).getAdapter().getCount() - 1;
	}

	/** Data row i (list position i + 1) as the adapter shows it. */
	static View row(Activity a, int id, int i) {
		// A null convert view makes each call build a fresh row, so a row must be fetched again to
		// see state changed by a click.
		return list(a, id).getAdapter().getView(i + 1, null, list(a, id));
	}

	/** Scrolls to the end and drags up there, asking for the next page. */
	static void pullUp(Activity a, int id) {
		// Selects the last row and idles the looper so the list is scrolled to its end before the
		// drag.
		list(a, id).setSelection(list(a, id).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A drag from y 400 up to y 10 at the list's end is the pull-up gesture that asks for the
		// next page.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 400, 0));
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 10, 0));
	}

	@Test
	public void listShowsCrownedTopicsFirstCachesThemAndOpensEach() throws Exception {
		user("1011");
		TopicListActivity a = open(false, 4);
		int l = R.id.pull_refresh_topic_list;
		// Rows 0 and 2 are section marks, rows 1 and 3 are the seed's two topics.
		assertEquals("本周精选", text(row(a, l, 0), R.id.topic_mark_tv));
		assertEquals("你最爱一星的哪首歌？", text(row(a, l, 1), R.id.topic_title_tv));
		assertEquals(View.VISIBLE, row(a, l, 1).findViewById(R.id.topic_star_crown_iv).getVisibility());
		assertEquals(View.VISIBLE, row(a, l, 1).findViewById(R.id.topic_tuya_1_iv).getVisibility());
		assertEquals("往期推荐", text(row(a, l, 2), R.id.topic_mark_tv));
		assertEquals("二月新剧第一集观后感", text(row(a, l, 3), R.id.topic_title_tv));
		assertEquals("1个话题", text(row(a, l, 3), R.id.topic_number_tv));
		List<TopicContentEntity> cached = new ArrayList<TopicContentEntity>();
		TopicDbController.getInstance(RuntimeEnvironment.getApplication()).queryAllTopicListByType(cached);
		// Only the two topics are cached locally, not the marks.
		assertEquals(2, cached.size());

		// List position 2 is data row 1, topic 101.
		list(a, l).performItemClick(null, 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", ((TopicContentEntity) detail.getSerializableExtra("topicEntity")).getTopicId());
		list(a, l).performItemClick(null, 3, 0); // a mark opens nothing
		assertNull(shadowOf(a).getNextStartedActivity());
		// Each button in a row starts its own screen, carrying row 3's star 2 or topic 102.
		row(a, l, 3).findViewById(R.id.topic_star_head_iv).performClick();
		Intent star = shadowOf(a).getNextStartedActivity();
		assertEquals(StarNewsActivity.class.getName(), star.getComponent().getClassName());
		assertEquals("2", ((StarEntity) star.getSerializableExtra("starEntity")).starId);
		row(a, l, 3).findViewById(R.id.topic_draw_tuya_iv).performClick();
		Intent draw = shadowOf(a).getNextStartedActivity();
		assertEquals(DrawTuyaActivity.class.getName(), draw.getComponent().getClassName());
		assertEquals("102", draw.getStringExtra("newsId"));
		// opened from a push while the app was not running: back starts the app
		a.onBackPressed();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingUpAppendsTheNextPageUntilTheLast() throws Exception {
		user("1012");
		// Ten topics for star 3, ids 210 to 219, dated April 10 to 19, so id 210 is the oldest.
		for (int i = 10; i < 20; i++) {
			addTopic("2" + i, "3", "2024-04-" + i + " 08:00:00");
		}
		TopicListActivity a = open(true, 12); // ten topics and the two marks
		int l = R.id.pull_refresh_topic_list;
		pullUp(a, l);
		// The next page adds two rows, and the last one is the oldest added topic, "话题210".
		await(() -> rows(a, l) == 14);
		assertEquals("话题210", text(row(a, l, 13), R.id.topic_title_tv));
		// The local topic info records that page 2 was loaded.
		assertEquals("2", TopicDbController.getInstance(RuntimeEnvironment.getApplication()).queryTopicInfo().getCurrentPage());
		pullUp(a, l);
		// A pull past the last page only shows a toast and leaves the 14 rows as they were.
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
		assertEquals(14, rows(a, l));
	}

	@Test
	public void followingAStarStoresItAndOpensTheFollowedStarsAtMostTen() throws Exception {
		JSONObject u = user("1013");
		TopicListActivity a = open(true, 4);
		int l = R.id.pull_refresh_topic_list;
		row(a, l, 1).findViewById(R.id.topic_star_add_iv).performClick();
		// Following goes through the server first, so the test waits until the followed-stars
		// screen is started.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent interest = shadowOf(a).getNextStartedActivity();
		assertEquals(MyInterestActivity.class.getName(), interest.getComponent().getClassName());
		assertEquals("1", interest.getStringExtra("starId"));
		// The server updated the same user object `user` put there, so `u` shows the new follow.
		assertEquals("[\"1\"]", u.getJSONArray("enjoy").toString());
		assertEquals("1", followed().get(0).starId);

		row(a, l, 1).findViewById(R.id.topic_star_add_iv).performClick();
		// A second click on a star already in the follow table only shows a toast and starts
		// nothing.
		assertEquals("已经订阅", ShadowToast.getTextOfLatestToast());
		List<StarEntity> ten = new ArrayList<StarEntity>();
		for (int i = 0; i < 10; i++) {
			StarEntity s = new StarEntity();
			s.starId = String.valueOf(100 + i);
			ten.add(s);
		}
		// Ten more stars make eleven local follows, which is over the limit.
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).insertMultiEnjoy(ten, StarClassify.EnjoyStar);
		row(a, l, 3).findViewById(R.id.topic_star_add_iv).performClick();
		assertEquals("最大订阅10个", ShadowToast.getTextOfLatestToast());
		// The refused follow never reached the server's follow array.
		assertEquals("[\"1\"]", u.getJSONArray("enjoy").toString());
	}
}
