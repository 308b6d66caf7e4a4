/*
 * Tests the programme news list for programme 1002. `add` puts ten extra `tvNews` records on the
 * stub server and returns them, and the `finally` block removes them even when an assertion fails.
 * The first page shows a header and ten entries, and pulling up loads the seed's entry. A third
 * pull shows the last-page toast. The second test fails the paging endpoint during a pull and
 * checks that the pull ends and the next pull loads the page.
 */
package com.solnorio.main;

import static com.solnorio.main.TopicListActivityTest.await;
import static com.solnorio.main.TopicListActivityTest.followed;
import static com.solnorio.main.TopicListActivityTest.user;
import static com.solnorio.main.StarNewsActivityTest.add;
import static com.solnorio.main.StarNewsActivityTest.pullUp;
import static com.solnorio.main.StarNewsActivityTest.remove;
import static com.solnorio.main.StarNewsActivityTest.star;
import static com.solnorio.tuya.TuyaTest.failing;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.login.ServerTest;
import com.solnorio.model.StarEntity;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

public class TvStarNewsListActivityTest extends ServerTest {

	@Test
	public void aProgrammesListPagesToTheEndOpensAnEntryAndFollowsItOnce() throws Exception {
		user("news6");
		// Ten records tied to programme 1002 by their `tvId` field.
		List<Object> added = add("tvNews", "tvNewsId", "tvId", "1002", 10);
		try {
			TvStarNewsListActivity a = Robolectric.buildActivity(TvStarNewsListActivity.class,
					new Intent().putExtra("starEntity", star("1002", "青春剧场"))).setup().get();
			PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.tv_news_pull_refresh_list);
			ListView list = pull.getRefreshableView();
			await(() -> list.getAdapter().getCount() == 11); // a header and the first ten
			pullUp(pull);
			await(() -> list.getAdapter().getCount() == 12); // the seed's entry, the oldest, comes last
			pullUp(pull);
			assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());

			// List position 11 is the last data row, the seed entry with news id 2.
			list.performItemClick(null, 11, 0);
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(TvGuideDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("2", detail.getStringExtra("tvNewsId"));
			// The entry's page address is passed on, so the detail screen can load it.
			assertEquals(StubServer.get().base + "/newstar/tv/page/2", detail.getStringExtra("webUrl"));
			assertEquals("1002", ((StarEntity) detail.getSerializableExtra("starEntity")).starId);

			a.findViewById(R.id.add_concern_iv).performClick();
			await(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
			// The follow stores the programme's logo as the star photo in the local follow table.
			assertEquals("logo1002.png", followed().get(0).photoUri);
			// The server added the programme to the user's `enjoyTv` array.
			assertTrue(StubServer.get().find("users", "userId", "news6").getJSONArray("enjoyTv").toString().contains("1002"));
			a.findViewById(R.id.add_concern_iv).performClick();
			assertEquals("已经订阅", ShadowToast.getTextOfLatestToast());
		} finally {
			remove("tvNews", added);
		}
	}

	@Test
	public void aFailedPageEndsThePullAndTheNextPullLoadsIt() throws Exception {
		user("news12");
		List<Object> added = add("tvNews", "tvNewsId", "tvId", "1002", 10);
		try {
			TvStarNewsListActivity a = Robolectric.buildActivity(TvStarNewsListActivity.class,
					new Intent().putExtra("starEntity", star("1002", "青春剧场"))).setup().get();
			PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.tv_news_pull_refresh_list);
			ListView list = pull.getRefreshableView();
			await(() -> list.getAdapter().getCount() == 11);
			failing("/newstar/tv/tvPaging", () -> {
				pullUp(pull);
				// `mRefreshing` is the widget's private refresh flag, read by reflection: it is
				// set by the pull and must clear once the request fails.
				assertTrue(ReflectionHelpers.<Boolean>getField(pull, "mRefreshing"));
				await(() -> !ReflectionHelpers.<Boolean>getField(pull, "mRefreshing"));
			});
			// The failed pull added no rows.
			assertEquals(11, list.getAdapter().getCount());
			// The page that failed is asked for again by this pull.
			pullUp(pull);
			await(() -> list.getAdapter().getCount() == 12); // the second page, the seed's entry
		} finally {
			remove("tvNews", added);
		}
	}
}
