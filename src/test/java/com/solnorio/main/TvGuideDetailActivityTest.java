/*
 * Tests the TV programme detail screen. It is opened with a news id and a programme, or from a
 * push with a programme id. A web view loads the programme page from the stub server, and the
 * follow button subscribes the programme once. A missing programme shows a toast and can't be
 * followed. The home button reaches a running main screen, which moves back to its first column.
 */
package com.solnorio.main;

import static com.solnorio.main.TopicListActivityTest.await;
import static com.solnorio.main.TopicListActivityTest.followed;
import static com.solnorio.main.TopicListActivityTest.user;
import static com.solnorio.main.StarNewsActivityTest.star;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnorio.login.ServerTest;
import com.solnorio.login.WelcomeActivity;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class TvGuideDetailActivityTest extends ServerTest {

	@Test
	public void aProgrammesPageLoadsItsAddressAndFollowsTheProgramme() throws Exception {
		user("news7");
		TvGuideDetailActivity a = Robolectric.buildActivity(TvGuideDetailActivity.class, new Intent()
				.putExtra("tvNewsId", "2").putExtra("starEntity", star("1002", "青春剧场"))).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page address is the server base, then `/newstar/tv/page/`, then the `tvNewsId`
		// extra.
		assertEquals(StubServer.get().base + "/newstar/tv/page/2", shadowOf(web).getLastLoadedUrl());
		assertEquals("青春剧场", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());

		a.findViewById(R.id.add_concern_iv).performClick();
		// The first follow is confirmed by the server, so the test waits for the toast.
		await(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1002", followed().get(0).starId);
		a.findViewById(R.id.add_concern_iv).performClick();
		// The programme is already in the follow table, so the answer is immediate.
		assertEquals("已经订阅", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openedFromAPushItLoadsByIdAndBackGoesToWelcome() throws Exception {
		user("news8");
		TvGuideDetailActivity a = Robolectric.buildActivity(TvGuideDetailActivity.class, new Intent()
				.putExtra("fromPush", true).putExtra("tvId", "1").putExtra("isAppRunning", false)).setup().get();
		TextView title = (TextView) a.findViewById(R.id.title_tv);
		await(() -> "星光夜话".equals(title.getText().toString()));
		a.onBackPressed();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushForAMissingProgrammeSaysSoAndCannotBeFollowed() throws Exception {
		user("news11");
		TvGuideDetailActivity a = Robolectric.buildActivity(TvGuideDetailActivity.class, new Intent()
				.putExtra("fromPush", true).putExtra("tvId", "99")).setup().get();
		// Programme 99 is not on the server.
		awaitToast("节目不存在");
		a.findViewById(R.id.add_concern_iv).performClick();
		assertEquals("节目不存在", ShadowToast.getTextOfLatestToast());
		// The refused follow left the local follow table empty.
		assertTrue(followed().isEmpty());
	}

	@Test
	public void toDiscoveryGoesToTheRunningMainScreensFirstColumn() throws Exception {
		user("news9");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		HorizontalListView bar = (HorizontalListView) main.get().findViewById(R.id.column_hlv);
		// Choosing column 3 hides the discovery list, so the test can see the main screen move
		// back to its first column.
		bar.performItemClick(bar.getChildAt(3), 3, 0);
		View discovery = main.get().findViewById(R.id.pull_refresh_discovery_list);
		assertEquals(View.GONE, discovery.getVisibility());
		TvGuideDetailActivity a = Robolectric.buildActivity(TvGuideDetailActivity.class, new Intent()
				.putExtra("tvNewsId", "2").putExtra("starEntity", star("1002", "青春剧场"))).setup().get();
		a.findViewById(R.id.tv_guide_homepage_iv).performClick();
		Intent home = shadowOf(a).getNextStartedActivity();
		// singleTask hands the intent to the running main screen; Robolectric does not, so the test does
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
		// Delivering the intent to the running main screen makes it show the discovery list again.
		main.newIntent(home);
		assertEquals(View.VISIBLE, discovery.getVisibility());
	}
}
