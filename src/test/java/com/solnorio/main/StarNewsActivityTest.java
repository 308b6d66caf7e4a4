/*
 * Checks a star's news screen against the stub server. The test adds a star and eleven news items
 * to the server's lists, then pages the list to its end through simulated pull-up drags. It opens
 * one item and subscribes to the star twice, checking the toasts, the local news database and the
 * followed list. add returns the very objects it put in the server's lists, and remove finds them
 * again by those objects. The finally block runs remove for both lists, so the server's state is
 * restored even when an assertion fails.
 */
package com.solnorio.main;

import static com.solnorio.main.TopicListActivityTest.await;
import static com.solnorio.main.TopicListActivityTest.followed;
import static com.solnorio.main.TopicListActivityTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.database.InterestNewsDbController;
import com.solnorio.login.ServerTest;
import com.solnorio.model.StarEntity;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class StarNewsActivityTest extends ServerTest {

	static StarEntity star(String id, String name) {
		// Fills only the id and name, which is what the screen gets from the intent here.
		StarEntity e = new StarEntity();
		e.starId = id;
		e.starName = name;
		return e;
	}

	/** Scrolls the list to its end and pulls up there. */
	static void pullUp(PullToRefreshListView list) {
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		// Lets the list settle at its last row before the drag, so the pull counts as one at the
		// end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A drag from y 400 up to y 10 with the list at its end, which the pull view treats as a
		// request for the next page.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Adds count items of a star or programme under key to the server's state; returns them for removal. */
	static List<Object> add(String key, String idField, String ownerField, String owner, int count) throws Exception {
		List<Object> added = new ArrayList<Object>();
		for (int i = 0; i < count; i++) {
			// Ids are n<owner>-<i>, and minute i is the news time. With eleven items, n…-10 is the
			// newest.
			JSONObject n = new JSONObject().put(idField, "n" + owner + "-" + i).put(ownerField, owner)
					.put("contentId", "0").put("showType", "1").put("isVideo", "0").put("photoUri", "t.png").put("photoAlt", "0")
					.put("photoUrl", "t.png").put("newsTime", String.format("2030-01-01 10:%02d:00", i))
					.put("title", "测试" + i).put("newsUrl", "/newstar/tv/page/n" + owner + "-" + i);
			StubServer.get().list(key).put(n);
			added.add(n);
		}
		return added;
	}

	static void remove(String key, List<Object> added) throws Exception {
		JSONArray all = StubServer.get().list(key);
		// Walks backward so that removing an entry does not shift the ones still to be checked.
		for (int i = all.length() - 1; i >= 0; i--) {
			// Matches the very objects add put into the list.
			if (added.contains(all.get(i))) {
				all.remove(i);
			}
		}
	}

	@Test
	public void aStarsNewsPageToTheEndOpenAndFollowTheStarOnce() throws Exception {
		user("news5");
		JSONObject st = new JSONObject().put("starId", "news-star").put("name", "测试星").put("photoUri", "t.png");
		StubServer.get().list("stars").put(st);
		// Eleven items: a first page of ten and a second page of one.
		List<Object> added = add("news", "newsId", "starId", "news-star", 11);
		try {
			StarNewsActivity a = Robolectric.buildActivity(StarNewsActivity.class,
					new Intent().putExtra("starEntity", star("news-star", "测试星"))).setup().get();
			PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.interest_pull_refresh_list);
			ListView list = pull.getRefreshableView();
			await(() -> list.getAdapter().getCount() == 11); // a header and the first ten
			pullUp(pull);
			await(() -> list.getAdapter().getCount() == 12);
			// The local news database records that page 2 of this star has been loaded.
			assertEquals("2", InterestNewsDbController.getInstance(RuntimeEnvironment.getApplication())
					.queryNewsInfoByStarId("news-star").getCurrentPage());
			pullUp(pull);
			assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());

			// Position 1 is the first news row, because position 0 is the header.
			list.performItemClick(null, 1, 0);
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("nnews-star-10", detail.getStringExtra("news_id")); // newest first
			assertEquals("测试星", detail.getStringExtra("news_star_name"));

			a.findViewById(R.id.add_concern_iv).performClick();
			// Subscribing answers in the background, so the test waits for the success toast.
			await(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("news-star", followed().get(0).starId);
			a.findViewById(R.id.add_concern_iv).performClick();
			// The second tap is refused at once, without a server round trip.
			assertEquals("已经订阅", ShadowToast.getTextOfLatestToast());
		} finally {
			remove("news", added);
			// Adding the star to the same list lets one remove call take it out of stars.
			added.add(st);
			remove("stars", added);
		}
	}
}
