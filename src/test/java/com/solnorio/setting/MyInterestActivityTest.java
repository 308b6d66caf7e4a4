/*
 * Tests the followed-stars news screen. follow writes followed stars into the local concern
 * database and clears their cached news. addNews and removeNews change the stub server's news list
 * under the server's lock, and open starts MyInterestActivity with the given extras. The tests
 * cover opening news and programme details, unread marks on the star bar, paging by pulling up, a
 * refresh ending when nothing is followed, and the empty state with its back behaviour.
 */
package com.solnorio.setting;

import static com.solnorio.main.ConcernActivityTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.database.ConcernDbController;
import com.solnorio.database.InterestNewsDbController;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.HorizontalListView;
import com.solnorio.main.NewsDetailActivity;
import com.solnorio.main.TvGuideDetailActivity;
import com.solnorio.model.StarEntity;
import com.solnorio.utils.Constants.StarClassify;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.login.ServerTest;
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

public class MyInterestActivityTest extends ServerTest {

	/** Stores the followed stars ("id:name:type") as the follow screens do. */
	private static void follow(String... stars) {
		List<StarEntity> l = new ArrayList<StarEntity>();
		for (String s : stars) {
			StarEntity e = new StarEntity();
			// Each entry splits on colons into id, name and type, so a name holding a colon would
			// shift the fields.
			String[] f = s.split(":");
			e.starId = f[0];
			e.starName = f[1];
			e.newsType = f[2];
			l.add(e);
			// Clearing cached news for the star makes the screen load from the server rather than
			// from rows left by an earlier test.
			InterestNewsDbController.getInstance(RuntimeEnvironment.getApplication()).deleteAllNewsByStarId(f[0]);
		}
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).insertMultiEnjoy(l, StarClassify.EnjoyStar);
	}

	private static MyInterestActivity open(Intent extras) {
		// Copying the extras and then setting the class aims the intent at MyInterestActivity
		// without losing the caller's extras.
		Intent in = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), MyInterestActivity.class);
		return Robolectric.buildActivity(MyInterestActivity.class, in).setup().get();
	}

	/** Adds count news of a star to the server; the caller takes them out again. */
	private static List<Object> addNews(String starId, int count, String time) throws Exception {
		List<Object> added = new ArrayList<Object>();
		for (int i = 0; i < count; i++) {
			// Ids are "t" + star + "-" + index, and newsTime is the given prefix plus a two-digit
			// index; for example, index 7 ends in "07".
			JSONObject n = new JSONObject().put("newsId", "t" + starId + "-" + i).put("starId", starId).put("showType", "1")
					.put("photoUri", "t.png").put("photoUrl", "").put("newsTime", time + String.format("%02d", i))
					.put("title", "测试" + i).put("isVideo", "0");
			synchronized (StubServer.get()) { // the server answers under this lock
				StubServer.get().list("news").put(n);
			}
			added.add(n);
		}
		return added;
	}

	private static void removeNews(List<Object> added) throws Exception {
		synchronized (StubServer.get()) {
			JSONArray news = StubServer.get().list("news");
			// Walking backwards means a removal never shifts an entry that has not been checked
			// yet; contains matches the very objects added.
			for (int i = news.length() - 1; i >= 0; i--) {
				if (added.contains(news.get(i))) {
					news.remove(i);
				}
			}
		}
	}

	/** The visibility of the unread mark of the star bar's i-th star, -1 before the bar shows it. */
	private static int dot(HorizontalListView stars, int i) {
		// The bar has children only for items already laid out, so -1 means star i is not shown
		// yet.
		return stars.getChildCount() <= i ? -1 : stars.getChildAt(i).findViewById(R.id.star_hongdian_iv).getVisibility();
	}

	/** Scrolls to the list's end, then drags upwards. */
	private static void pullUp(PullToRefreshListView list) {
		// Selecting the last row and idling 100 ms lets the scroll settle before the drag from y
		// 400 up to y 10.
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void aStarsNewsAndAProgrammesListOpenTheirDetail() throws Exception {
		user("906", "['1']", "['1001']");
		follow("1:一星:1", "1001:星光夜话:2");
		MyInterestActivity a = open(new Intent().putExtra("starId", "1"));
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.interest_pull_refresh_list)).getRefreshableView();
		await(() -> list.getAdapter().getCount() > 1);

		assertEquals(2, ((HorizontalListView) a.findViewById(R.id.interest_person_hlv)).getChildCount());
		assertEquals(2, list.getAdapter().getCount()); // the header and star 1's one news
		// The one loaded news is also cached in the local news table for star 1.
		assertEquals(1, InterestNewsDbController.getInstance(RuntimeEnvironment.getApplication()).getNewsCountByStarId("1"));
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("news_id"));
		assertEquals("一星", detail.getStringExtra("news_star_name"));

		HorizontalListView stars = (HorizontalListView) a.findViewById(R.id.interest_person_hlv);
		// The second item on the bar is the followed programme, so the list switches to its
		// entries.
		stars.performItemClick(stars.getChildAt(1), 1, 0);
		await(() -> list.getAdapter().getCount() > 1); // the list now holds the programme's entries
		list.performItemClick(null, 1, 0);
		Intent tv = shadowOf(a).getNextStartedActivity();
		assertEquals(TvGuideDetailActivity.class.getName(), tv.getComponent().getClassName());
		assertEquals("1", tv.getStringExtra("tvNewsId"));
		assertEquals("1001", ((StarEntity) tv.getSerializableExtra("starEntity")).starId);
	}

	@Test
	public void aStarIsMarkedWhileItHasNewsSinceTheLastLook() throws Exception {
		user("907", "['1','2']", "[]");
		follow("1:一星:1", "2:二月:1");
		SharedPrefer.saveEnjoyStarLatestNewsTimeByType(0, "2"); // star news newer than tv news: the star marks count
		SharedPrefer.saveEnjoyStarLatestNewsTimeByType(2, "1");
		final HorizontalListView first = (HorizontalListView) open(new Intent().putExtra("showHongdian", true))
				.findViewById(R.id.interest_person_hlv);
		// On the first open, both stars carry the mark.
		await(() -> dot(first, 1) == View.VISIBLE);
		assertEquals(View.VISIBLE, dot(first, 0));

		// The added news carries a far-future time, so it is newer than anything the first open
		// saw.
		List<Object> added = addNews("2", 1, "2999-01-01 00:00:");
		try {
			final HorizontalListView second = (HorizontalListView) open(new Intent().putExtra("showHongdian", true))
					.findViewById(R.id.interest_person_hlv);
			await(() -> dot(second, 1) == View.VISIBLE);
			assertEquals(View.VISIBLE, dot(second, 1));
			// Star 1 has had no news since the first open, so only the second star keeps its mark.
			assertEquals(View.GONE, dot(second, 0));
		} finally {
			// Removing the news in finally leaves the server's list as it was for later tests,
			// even when an assert fails.
			removeNews(added);
		}
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
		user("908", "['7003']", "[]");
		follow("7003:测试星:1");
		List<Object> added = addNews("7003", 11, "2024-01-01 00:00:");
		try {
			MyInterestActivity a = open(new Intent());
			PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.interest_pull_refresh_list);
			final ListView list = pull.getRefreshableView();
			await(() -> list.getAdapter().getCount() > 1);
			// Eleven rows are the header plus a first page of ten news.
			assertEquals(11, list.getAdapter().getCount());

			pullUp(pull);
			await(() -> list.getAdapter().getCount() > 11);
			// The pull adds the eleventh news, and the local table records page 2 as the current
			// page.
			assertEquals(12, list.getAdapter().getCount());
			assertEquals("2", InterestNewsDbController.getInstance(RuntimeEnvironment.getApplication())
					.queryNewsInfoByStarId("7003").getCurrentPage());
			pullUp(pull);
			// A third pull finds nothing more and shows the last-page toast.
			assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
		} finally {
			removeNews(added);
		}
	}

	@Test
	public void pullingTheListWithNoStarFollowedEndsTheRefresh() throws Exception {
		user("910", "[]", "[]");
		MyInterestActivity a = open(new Intent());
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.interest_pull_refresh_list);
		// the list's header holds the loading label, shown while a refresh runs
		View loading = ((ViewGroup) pull.getRefreshableView().getAdapter().getView(0, null, null)).getChildAt(0);
		// With nothing followed, the pull up loads nothing, and within a second the label is
		// hidden.
		pullUp(pull);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, loading.getVisibility());

		// Pulling down from the top shows the label at once; it is hidden again within a second.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void nothingFollowedAsksToFollowAndLeavingAStartedScreenOpensWelcome() throws Exception {
		user("909", "[]", "[]");
		MyInterestActivity a = open(new Intent().putExtra("isAppRunning", false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.interest_no_concern_default_rl).getVisibility());
		a.findViewById(R.id.interest_no_concern_default_iv).performClick();
		// Result code 20 with toConcernActivity set asks the caller to open the follow screen.
		assertEquals(20, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("toConcernActivity", false));

		MyInterestActivity b = open(new Intent().putExtra("isAppRunning", false));
		// Opened with isAppRunning false, the back button starts WelcomeActivity.
		b.findViewById(R.id.back_iv).performClick();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
