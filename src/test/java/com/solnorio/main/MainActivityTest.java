/*
 * Drives MainActivity under Robolectric against the stub server, as a new signed-in user. It
 * checks the column bar, the discovery, news, topic, TV guide and graffiti-top lists, the settings
 * panel and the red-dot markers. signedIn runs before each test: it adds `me` to the server's
 * users list, saves the local sign-in and empties the cached star news, topics and followed stars.
 * Each test then calls launch before using any helper. The helpers read list rows through the
 * adapters, fake taps and drags with MotionEvents, and take started intents, toasts and popups
 * from Robolectric's shadows. Changes the server makes to the user are read straight off `me`.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soundcloud.android.crop.Crop;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.database.ConcernDbController;
import com.solnorio.database.NewsDbController;
import com.solnorio.database.TopicDbController;
import com.solnorio.database.TuyaResendDbController;
import com.solnorio.login.ServerTest;
import com.solnorio.model.NewsContentInfoEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.setting.AboutActivity;
import com.solnorio.setting.MyCollectionActivity;
import com.solnorio.setting.MyHeKaActivity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.setting.MyTuyaActivity;
import com.solnorio.setting.TuyaTopDetailActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MainActivityTest extends ServerTest {
	/**
	 * Set by launch. Every helper below reads it, so launch must run first in each test.
	 */
	private MainActivity activity;

	/** A new user of the stub server, following star 1 and nobody, signed in. */
	private JSONObject me;

	@Before
	public void signedIn() throws Exception {
		// The id is 800 plus the current length of the users list, so with five users it is "805".
		// It moves on as each test adds its user.
		me = new JSONObject().put("userId", String.valueOf(800 + StubServer.get().list("users").length()))
				.put("nickName", "测试").put("photoUri", "").put("enjoy", new JSONArray().put("1")).put("enjoyTv", new JSONArray());
		// The object itself goes into the server's list, so later checks on `me` (nickName,
		// slogan, enjoy, enjoyTv, photoUri) see the server's own updates.
		StubServer.get().list("users").put(me);
		// The local preferences get the same id, name and head picture, so the app treats the new
		// server user as the one signed in.
		SharedPrefer.saveUserId(me.getString("userId"));
		SharedPrefer.saveUserName("测试");
		SharedPrefer.saveUserHeadUrl(Constants.SERVER_NEWSTAR + "/img/user1.png");
		// the controllers are kept across tests: start each from an empty cache
		NewsDbController.getInstance(TouTiaoApplication.getContext()).deleteAllNewsByType(Constants.NewsClassify.StarNews);
		TopicDbController.getInstance(TouTiaoApplication.getContext()).deleteAllTopic();
		ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();
	}

	private void launch() {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// first requests go out at launch.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper until done holds (the server's answers arrive on it), a few seconds at most. */

	private PullToRefreshListView list(int id) {
		return (PullToRefreshListView) activity.findViewById(id);
	}

	/** Rows of a pull-to-refresh list, without its header row. */
	private int rows(int id) {
		ListAdapter adapter = list(id).getRefreshableView().getAdapter();
		// Gives 0 while the list has no adapter yet; otherwise the count less the header, so an
		// adapter count of 6 gives 5 rows.
		return adapter == null ? 0 : adapter.getCount() - 1;
	}

	/** Data row i (list position i + 1) as the list's adapter shows it. */
	private View row(int id, int i) {
		ListView lv = list(id).getRefreshableView();
		// Builds a fresh view through getView with no recycled view. Rows can be read this way
		// even when off screen, and clicks on it run the listeners the adapter sets.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** The first data row as it stands on the screen. */
	private View firstOnScreen(int id) {
		// Idling first lets pending layout passes run, so the children match the current data.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = list(id).getRefreshableView();
		// The child index is position 1 less the first visible position. With the header shown
		// (first visible 0) this is child 1; once scrolled past it, child 0.
		return lv.getChildAt(1 - lv.getFirstVisiblePosition());
	}

	private void clickRow(int id, int i) {
		// The item click uses list position i + 1 because the header takes position 0; the row id
		// is passed as 0.
		list(id).getRefreshableView().performItemClick(row(id, i), i + 1, 0);
	}

	private static String text(View root, int id) {
		// The view under id must be a TextView, or the cast fails.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void tapColumn(int position) {
		HorizontalListView bar = (HorizontalListView) activity.findViewById(R.id.column_hlv);
		// Children of the bar are indexed from the first one laid out, so position matches the
		// column only while the bar is not scrolled.
		View child = bar.getChildAt(position);
		// Taps the child's horizontal centre, e.g. left 200 and width 100 give x = 250, at a fixed
		// y of 10.
		float x = child.getLeft() + child.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// A down and an up at the same spot, 50 ms apart, with no move in between, so it reads as
		// a tap and not a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	/** A drag on a list: down pulls from the start (reload), up from the end (next page). */
	private void pull(int id, boolean down) {
		ListView lv = list(id).getRefreshableView();
		// Scrolls towards the end being pulled, at most 50 steps of 300 px, and stops as soon as
		// the list can go no further that way.
		for (int i = 0; i < 50 && lv.canScrollVertically(down ? -1 : 1); i++) {
			lv.scrollListBy(down ? -300 : 300);
		}
		long t = SystemClock.uptimeMillis();
		// Reload drags from y 10 to y 400; next page drags from 400 to 10. Only down and up are
		// sent, 100 ms apart.
		list(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, down ? 10 : 400, 0));
		list(id).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, down ? 400 : 10, 0));
	}

	private Intent started() {
		// Takes the next started intent off the queue and returns null when none is left, so
		// repeated calls walk through every start.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static PopupWindow popup() {
		// The popup most recently shown anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void columnBarShowsEachColumnsListAndTheChatColumnOpensChat() throws Exception {
		launch();
		// Column 0, the discovery list, is shown at launch without a tap.
		await(() -> rows(R.id.pull_refresh_discovery_list) > 0);
		assertEquals(View.VISIBLE, list(R.id.pull_refresh_discovery_list).getVisibility());

		tapColumn(1);
		await(() -> rows(R.id.pull_refresh_list) == 5);
		assertEquals(View.VISIBLE, list(R.id.pull_refresh_list).getVisibility());
		assertEquals(View.GONE, list(R.id.pull_refresh_discovery_list).getVisibility());

		tapColumn(2);
		await(() -> rows(R.id.pull_refresh_tv_guide_list) == 2);
		assertEquals(View.VISIBLE, list(R.id.pull_refresh_tv_guide_list).getVisibility());
		assertEquals(View.GONE, list(R.id.pull_refresh_list).getVisibility());

		tapColumn(3);
		await(() -> rows(R.id.pull_refresh_tuya_top_list) == 1);
		assertEquals(View.VISIBLE, list(R.id.pull_refresh_tuya_top_list).getVisibility());

		// The chat column starts ChatMainActivity instead of switching lists, so the graffiti list
		// stays the visible one.
		tapColumn(4);
		assertEquals(ChatMainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(View.VISIBLE, list(R.id.pull_refresh_tuya_top_list).getVisibility());
	}

	@Test
	public void pullingTheNewsListAfterOpeningChatReloadsTheNewsAndOpensNoSecondChat() throws Exception {
		launch();
		int news = R.id.pull_refresh_list;
		tapColumn(1);
		await(() -> rows(news) == 5);
		// Chat opens while the news list is showing, which sets up the pull below.
		tapColumn(4);
		assertEquals(ChatMainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(View.VISIBLE, list(news).getVisibility());

		// the pull reloads page 1 (its picture items rotated on by one) and ends: the loading label goes
		pull(news, true);
		await(() -> "三川新写真九连拍".equals(text(row(news, 0), R.id.news_title_tv)));
		for (Intent next = started(); next != null; next = started()) { // the drag may tap a row, but opens no chat
			assertNotEquals(ChatMainActivity.class.getName(), next.getComponent().getClassName());
		}
		// Position 0 of the adapter is the header; its first child is the loading label.
		ViewGroup header = (ViewGroup) list(news).getRefreshableView().getAdapter().getView(0, null, null);
		assertEquals(View.GONE, header.getChildAt(0).getVisibility());
	}

	@Test
	public void discoveryEntriesOpenTheirScreensAndFollowingAUserReloadsTheCards() throws Exception {
		launch();
		int discovery = R.id.pull_refresh_discovery_list;
		// Waits for all seven discovery cards before reading them.
		await(() -> rows(discovery) == 7);
		// my home page, most read news, most fans, top topic, tv, ya top, most graffiti
		assertEquals("测试", text(row(discovery, 0), R.id.discovery_name_tv));
		assertEquals("王四海", text(row(discovery, 1), R.id.discovery_name_tv));

		clickRow(discovery, 0);
		Intent home = started();
		assertEquals(PersonDetailActivity.class.getName(), home.getComponent().getClassName());
		// The home-page card opens the person screen with the flag to offer changing the head
		// picture.
		assertTrue(home.getBooleanExtra("popModifyHeadUrl", false));
		clickRow(discovery, 1);
		Intent news = started();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		// The most-read card passes news "5".
		assertEquals("5", news.getStringExtra("newsId"));
		clickRow(discovery, 4);
		Intent tv = started();
		assertEquals(TvGuideDetailActivity.class.getName(), tv.getComponent().getClassName());
		assertTrue(((StarEntity) tv.getSerializableExtra("starEntity")).starName.length() > 0); // a programme picked at random

		// the most-fans card suggests the user with most fans not followed yet: following them brings the next
		assertEquals("阿星", text(row(discovery, 2), R.id.discovery_name_tv));
		// The follow button on the most-fans card; row 2 is then rebuilt until it shows the next
		// suggestion.
		row(discovery, 2).findViewById(R.id.discovery_guanzhu_tv).performClick();
		await(() -> "小月".equals(text(row(discovery, 2), R.id.discovery_name_tv)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsListPagesUntilTheLastReloadsRotatedAndOpensTheDetail() throws Exception {
		launch();
		int news = R.id.pull_refresh_list;
		tapColumn(1);
		await(() -> rows(news) == 5);
		// page 1 newest first; its two picture items (showType 4/5) are rotated to the top, from position 1
		assertEquals("三川综艺彩排花絮", text(row(news, 0), R.id.news_title_tv));
		assertEquals("三川新写真九连拍", text(row(news, 1), R.id.news_title_tv));
		assertEquals("二月新剧定档", text(row(news, 2), R.id.news_title_tv));
		// The time is shown as month-day and clock time, without the year.
		assertEquals("05-02 09:00:00", text(row(news, 2), R.id.news_time_tv));
		NewsContentInfoEntity info = NewsDbController.getInstance(TouTiaoApplication.getContext())
				.queryNewsInfoByType(Constants.NewsClassify.StarNews);
		// The page count is stored with the cached star news; here page 1 of 2 is loaded.
		assertEquals("2", info.getTotalPage());

		// Pulling up at the end asks for page 2, which adds one row, so 5 become 6.
		pull(news, false);
		await(() -> rows(news) == 6);
		assertEquals("三川节目截图走红", text(row(news, 5), R.id.news_title_tv));
		pull(news, false);
		// Only the main looper is idled here; the test expects the last-page toast and an
		// unchanged count of 6 without waiting for a reply.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
		assertEquals(6, rows(news));

		// a pull down replaces the list with page 1, the rotation moved on by one
		pull(news, true);
		await(() -> rows(news) == 5);
		assertEquals("三川新写真九连拍", text(row(news, 0), R.id.news_title_tv));
		assertEquals("三川综艺彩排花絮", text(row(news, 1), R.id.news_title_tv));

		// The news row opens the detail for a result and passes the row's news_id.
		clickRow(news, 2);
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("news_id"));
	}

	@Test
	public void topicListLoadsCrownedTopicsFirstAndOpensTheTopic() throws Exception {
		launch();
		int topics = R.id.pull_refresh_topic_list;
		// No column is tapped; the topic list is filled by a pull-down reload of its own.
		pull(topics, true);
		await(() -> rows(topics) == 4);
		// The rows mix section marks and topics: rows 0 and 2 are marks, row 1 is the first topic.
		assertEquals("本周精选", text(row(topics, 0), R.id.topic_mark_tv));
		assertEquals("你最爱一星的哪首歌？", text(row(topics, 1), R.id.topic_title_tv));
		assertEquals("05-01 18:00:00", text(row(topics, 1), R.id.topic_time_tv));
		assertEquals("往期推荐", text(row(topics, 2), R.id.topic_mark_tv));

		clickRow(topics, 1);
		Intent detail = started();
		assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void tvGuideShowsWhenEachProgrammeIsOnAndFollowsOne() throws Exception {
		launch();
		int tv = R.id.pull_refresh_tv_guide_list;
		tapColumn(2);
		await(() -> rows(tv) == 2);
		Calendar now = Calendar.getInstance();
		// Minutes since midnight. 1170 is 19:30, i.e. 19 * 60 + 30.
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// 青春剧场 is on every day at 19:30, so it comes first
		assertEquals("青春剧场", text(row(tv, 0), R.id.tv_guide_star_name_tv));
		// The expected label depends on minutes left. More than 60 gives the "today" label; 31 to
		// 60 gives "soon", e.g. at 18:40 (1120) there are 50 left. Otherwise, including any time
		// after 19:30, where the difference is negative, the "on now" label is expected.
		assertEquals(1170 - minutes > 60 ? "今天19:30播出" : 1170 - minutes > 30 ? "即将在19:30播出" : "节目正在播出",
				text(row(tv, 0), R.id.tv_guide_time_tv));
		// The second programme airs on Saturday at 20:00, so on a Saturday its label is not the
		// weekday form and the check is skipped.
		if (now.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
			assertEquals("周六20:00播出", text(row(tv, 1), R.id.tv_guide_time_tv));
		}

		clickRow(tv, 0);
		Intent detail = started();
		assertEquals(TvGuideDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("tvNewsId"));

		// The add button on the first programme follows it.
		row(tv, 0).findViewById(R.id.tv_guide_star_add_iv).performClick();
		// peekNextStartedActivity leaves the intent queued, so started() can still take it on the
		// next line.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MyInterestActivity.class.getName(), started().getComponent().getClassName());
		// Following the programme puts "1002" into the user's enjoyTv list on the server.
		assertEquals("[\"1002\"]", me.getJSONArray("enjoyTv").toString());
	}

	@Test
	public void graffitiTopLikesFavouritesChangesTheSloganAndOpensTheGraffiti() throws Exception {
		// The id comes from the server, so it does not clash with the seeded graffiti. The entry
		// belongs to `me` and starts at 50 likes.
		String mine = StubServer.get().nextId("graffiti", "graffitiId");
		StubServer.get().list("graffiti").put(new JSONObject().put("graffitiId", mine).put("userId", me.getString("userId"))
				.put("starId", "4").put("newsId", "5").put("uri", "mine.png").put("upNum", 50));
		launch();
		int top = R.id.pull_refresh_tuya_top_list;
		tapColumn(3);
		await(() -> rows(top) == 1);
		// Each check re-reads the on-screen row, because the list re-binds it after every change.
		View item = firstOnScreen(top);
		assertEquals("NO.1", text(item, R.id.tuya_position_tv));
		assertEquals("来挑战我吧！", text(item, R.id.tuya_pk_tv));
		assertEquals("50", text(item, R.id.tuya_like_num_tv));
		item.findViewById(R.id.tuya_like_iv).performClick();
		// One like raises the count from 50 to 51.
		await(() -> text(firstOnScreen(top), R.id.tuya_like_num_tv).equals("51"));
		firstOnScreen(top).findViewById(R.id.tuya_collect_iv).performClick();
		await(() -> text(firstOnScreen(top), R.id.tuya_collect_num_tv).equals("1"));
		firstOnScreen(top).findViewById(R.id.tuya_like_iv).performClick(); // a second like is refused
		await(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("51", text(firstOnScreen(top), R.id.tuya_like_num_tv));

		// Changing the slogan opens a popup with a text field and a finish button.
		firstOnScreen(top).findViewById(R.id.change_slogan_tv).performClick();
		View slogan = popup().getContentView();
		((EditText) slogan.findViewById(R.id.input_slogan_et)).setText("谁来都不怕");
		slogan.findViewById(R.id.finish_slogan_tv).performClick();
		await(() -> text(firstOnScreen(top), R.id.tuya_pk_tv).equals("谁来都不怕"));
		// The new slogan is also stored on the user on the server.
		assertEquals("谁来都不怕", me.getString("slogan"));

		firstOnScreen(top).findViewById(R.id.tuya_pic_iv).performClick();
		Intent detail = started();
		assertEquals(TuyaTopDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping the picture opens the graffiti detail with the id created above.
		assertEquals(mine, detail.getStringExtra("tuya_id"));
	}

	@Test
	public void subscribingToAStarFromTheNewsListLoadsTheFollowedStarsAndGoesToMyInterest() throws Exception {
		launch();
		int news = R.id.pull_refresh_list;
		tapColumn(1);
		await(() -> rows(news) == 5);
		row(news, 0).findViewById(R.id.news_star_add_iv).performClick(); // 陈三川, not followed yet
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent interest = started();
		assertEquals(MyInterestActivity.class.getName(), interest.getComponent().getClassName());
		assertEquals("1", interest.getStringExtra("starId"));
		// The server's list goes from ["1"] to ["1","3"], and the local followed-stars table then
		// holds both.
		assertEquals("[\"1\",\"3\"]", me.getJSONArray("enjoy").toString());
		assertEquals(2, ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount());

		// a star in the followed list is not sent again
		row(news, 0).findViewById(R.id.news_star_add_iv).performClick();
		assertEquals("已经订阅", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsPanelOpensItsScreensRenamesAndUploadsANewHeadPicture() throws Exception {
		launch();
		activity.findViewById(R.id.setting_iv).performClick();
		PopupWindow panel = popup();
		View view = panel.getContentView();
		assertEquals("测试", text(view, R.id.setting_name_tv));
		// The two arrays are parallel: entry i must open screens[i], seven of each.
		int[] entries = {R.id.setting_my_tuya_tv, R.id.setting_heka_tv, R.id.setting_my_collection_tv,
				R.id.setting_my_interest_tv, R.id.setting_my_chat_tv, R.id.setting_my_home_tv, R.id.setting_about_tv};
		Class<?>[] screens = {MyTuyaActivity.class, MyHeKaActivity.class, MyCollectionActivity.class,
				MyInterestActivity.class, ChatMainActivity.class, PersonDetailActivity.class, AboutActivity.class};
		for (int i = 0; i < entries.length; i++) {
			view.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
		view.findViewById(R.id.setting_my_lottery_tv).performClick();
		// The lottery entry only shows a toast and starts no screen.
		assertEquals("本期摇奖已结束，下期更精彩", ShadowToast.getTextOfLatestToast());

		view.findViewById(R.id.setting_edit_iv).performClick();
		((EditText) view.findViewById(R.id.input_name_et)).setText("星星");
		view.findViewById(R.id.setting_finish_name_iv).performClick();
		// Renaming saves the new name locally, then updates the panel label and the user on the
		// server.
		await(() -> "星星".equals(SharedPrefer.getUserName()));
		assertEquals("星星", text(view, R.id.setting_name_tv));
		assertEquals("星星", me.getString("nickName"));

		// head picture: album, crop, upload token, upload, profile
		view.findViewById(R.id.setting_head_iv).performClick();
		// Item 0 of the choice dialog is the album pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 4-byte file in the cache serves as both the picked picture and the crop output.
		File photo = new File(activity.getCacheDir(), "cropped");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {1, 2, 3, 4});
		}
		// Returning the pick result makes the activity start the crop for a result.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		// The crop result hands back the same file through MediaStore.EXTRA_OUTPUT.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)));
		// The upload ends when the saved head picture URL ends in .jpg.
		await(() -> SharedPrefer.getUserHeadUrl().endsWith(".jpg"));
		// The key is the text after the last '/', e.g. a URL ending "/805_a.jpg" gives
		// "805_a.jpg".
		String key = SharedPrefer.getUserHeadUrl().substring(SharedPrefer.getUserHeadUrl().lastIndexOf('/') + 1);
		assertTrue(key.startsWith(me.getString("userId") + "_"));
		assertEquals(key, me.getString("photoUri"));
		// The server's store holds the uploaded bytes under that key: the 4 written above.
		assertEquals(4, StubServer.get().store.get(key).length);
	}

	@Test
	public void aDraftGraffitiMarksTheSettingsAndAChatMessageMarksTheChatColumn() throws Exception {
		// A draft picture file and a resend record for news "5" exist before launch, so the main
		// marker shows at start.
		File drafts = new File(Constants.TuyaDraftPicPath);
		drafts.mkdirs();
		new File(drafts, "draft1.jpg").createNewFile();
		TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).insertContent("5", "draft1.jpg");
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_hongdian_iv).getVisibility());

		tapColumn(4);
		View dot = activity.findViewById(R.id.chat_hongdian_iv);
		// On the chat column the chat marker starts hidden.
		assertEquals(View.GONE, dot.getVisibility());
		// An ordered broadcast of the chat library's new-message action; idling the main looper
		// delivers it.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(
				new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
	}

	@Test
	public void opensWithNoLatestTvNewsTime() throws Exception {
		SharedPrefer.saveEnjoyStarLatestNewsTimeByType(2, ""); // as WelcomeActivity saves it when the start gives no maxTvTime
		launch();
		// The test passes if the discovery list still loads with an empty saved time.
		await(() -> rows(R.id.pull_refresh_discovery_list) > 0);
	}

	@Test
	public void aQuickSecondTapOnTheColumnBarCounts() throws Exception {
		launch();
		tapColumn(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // within the double-tap time
		tapColumn(4);
		// The second tap, 100 ms after the first, must still open chat.
		assertEquals(ChatMainActivity.class.getName(), started().getComponent().getClassName());
	}
}
