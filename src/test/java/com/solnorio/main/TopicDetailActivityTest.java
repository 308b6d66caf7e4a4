/*
 * Robolectric tests of the topic detail screen, which they reach the way a user does: clicking a
 * row of the topic list served by the stub server. `open` builds the list, clicks a row and builds
 * the detail activity from the intent the list fired. It then waits until related topics and
 * readers have loaded. Each test signs in a fresh user and may add topics to the server. The
 * `@After` hook puts back the topic array that `TopicListActivityTest.addTopic` snapshotted.
 * `started` consumes the next intent an activity fired and checks where it goes.
 */
package com.solnorio.main;

import static com.solnorio.main.TopicListActivityTest.await;
import static com.solnorio.main.TopicListActivityTest.followed;
import static com.solnorio.main.TopicListActivityTest.user;
import static com.solnorio.main.TopicListActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnorio.database.NewsContentDbController;
import com.solnorio.login.ServerTest;
import com.solnorio.model.TopicContentEntity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class TopicDetailActivityTest extends ServerTest {

	@After
	public void restoreTopics() throws Exception {
		// `savedTopics` is static, so any instance restores the snapshot that `addTopic` took
		// during this test; the new instance is only a way to call the hook.
		new TopicListActivityTest().restoreTopics();
	}

	/** Opens the topic at a row of the topic list, as the list starts it, once its related topics are in. */
	static TopicDetailActivity open(int rows, int row) throws Exception {
		TopicListActivity list = TopicListActivityTest.open(true, rows);
		// The pull-to-refresh list's position 0 is its header row, so data row `row` sits at list
		// position `row + 1`.
		TopicListActivityTest.list(list, R.id.pull_refresh_topic_list).performItemClick(null, row + 1, 0);
		// Robolectric does not launch the next activity itself, so the intent the list recorded is
		// replayed into a new activity controller.
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		ListView related = (ListView) a.findViewById(R.id.related_topic_list_view);
		GridView readers = (GridView) a.findViewById(R.id.random_user_list);
		// Related topics may be absent: the wait also ends when the related label is hidden, as
		// for the mixed topic, whose list never gets rows.
		await(() -> related.getAdapter() != null && readers.getAdapter().getCount() > 0 && (related.getAdapter().getCount() > 0
				|| a.findViewById(R.id.related_topic_label_rl).getVisibility() == View.GONE));
		return a;
	}

	static Intent started(Activity a, Class<?> screen) {
		// `getNextStartedActivity` removes the intent it returns, so consecutive calls walk the
		// started screens in order; with no started screen, `in` is null and the next line throws.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), in.getComponent().getClassName());
		return in;
	}

	@Test
	public void aTopicShowsTextPictureRelatedTopicsGraffitiAndReadersAndOpensEach() throws Exception {
		user("1021");
		// Topic 103 is by star 1, the same star as topic 101, which gives 101 the one related
		// topic checked below.
		TopicListActivityTest.addTopic("103", "1", "2024-04-01 08:00:00");
		JSONObject topic = StubServer.get().find("topics", "newsId", "101");
		// The click count is read before opening so the wait below can prove that opening the
		// topic reported exactly one click to the server.
		int seen = topic.getInt("countClick");
		TopicDetailActivity a = open(5, 1);
		await(() -> topic.optInt("countClick") == seen + 1);

		assertEquals("你最爱一星的哪首歌？", text(a, R.id.topic_title_tv));
		// The screen indents each paragraph with six spaces, while the copy cached in the local
		// content table below keeps the server's unindented text.
		assertEquals("      林一星出道以来唱过很多歌。\n      你最爱哪一首？", text(a, R.id.topic_content_text_tv));
		assertEquals("林一星出道以来唱过很多歌。\n你最爱哪一首？",
				NewsContentDbController.getInstance(RuntimeEnvironment.getApplication()).queryNewsContentByContentId("101"));
		assertEquals("话题", text(a, R.id.topic_first_pic_tv));
		assertEquals("话题 3", text(a, R.id.topic_tv));
		assertEquals("涂鸦 1", text(a, R.id.tuya_tv));
		ListView related = (ListView) a.findViewById(R.id.related_topic_list_view);
		assertEquals(1, related.getAdapter().getCount());
		GridView tuya = (GridView) a.findViewById(R.id.topic_tuya_gv);
		assertEquals(1, tuya.getAdapter().getCount());
		assertEquals("阿星", text(tuya.getAdapter().getView(0, null, tuya), R.id.tuya_owner_tv));
		GridView readers = (GridView) a.findViewById(R.id.random_user_list);
		assertEquals("阿星", text(readers.getAdapter().getView(0, null, readers), R.id.daka_owner_tv));

		// Each click below starts one screen and `started` consumes it, so the checks must stay in
		// click order.
		a.findViewById(R.id.topic_first_pic_iv).performClick();
		Intent slide = started(a, SlideImageActivity.class);
		assertEquals(StubServer.get().img() + "topic1.png", slide.getStringExtra("selectImageUri"));
		tuya.performItemClick(null, 0, 0);
		Intent tuyaDetail = started(a, TuyaDetailActivity.class);
		assertEquals(3, tuyaDetail.getIntExtra("fromType", 0));
		assertEquals("1", ((TuyaEntity) tuyaDetail.getSerializableExtra("tuyaEntity")).getTuyaId());
		readers.performItemClick(null, 0, 0);
		assertEquals("1", ((UserEntity) started(a, PersonDetailActivity.class).getSerializableExtra("userEntity")).getUserId());
		related.performItemClick(null, 0, 0);
		assertEquals("103", ((TopicContentEntity) started(a, TopicDetailActivity.class)
				.getSerializableExtra("topicEntity")).getTopicId());

		// drawing a graffiti: the count goes up and the new one shows
		a.findViewById(R.id.write_tuya_bt).performClick();
		Intent draw = started(a, DrawTuyaActivity.class);
		assertEquals("101", draw.getStringExtra("newsId"));
		StubServer.get().list("graffiti").put(new JSONObject().put("graffitiId", "1021").put("userId", "1021")
				.put("starId", "1").put("newsId", "101").put("uri", "g821.png").put("createTime", StubServer.now()));
		// This fakes the drawing screen returning result code 1 with result 100: the count label
		// updates at once, while the grid reloads from the server and needs a wait.
		shadowOf(a).receiveResult(draw, 1, new Intent().putExtra("result", 100));
		assertEquals("涂鸦 2", text(a, R.id.tuya_tv));
		await(() -> tuya.getAdapter().getCount() == 2);
		// Drops the graffiti added above so later tests see the server's seed list.
		StubServer.get().list("graffiti").remove(StubServer.get().list("graffiti").length() - 1);
	}

	@Test
	public void aMixedTopicShowsTextAndPicturesInOrderAndFollowingItsStarOpensTheFollowedStars() throws Exception {
		JSONObject u = user("1022");
		// Row 3 of the four seed rows is the mixed text-and-picture topic.
		TopicDetailActivity a = open(4, 3);
		// A mixed body skips the plain text block and is built as child views of
		// `multi_pic_txt_mix_ll`: text, picture, text.
		assertEquals(View.GONE, a.findViewById(R.id.news_content_rl).getVisibility());
		LinearLayout mix = (LinearLayout) a.findViewById(R.id.multi_pic_txt_mix_ll);
		assertEquals(3, mix.getChildCount());
		assertEquals("      二月新剧第一集播出了。", text(mix.getChildAt(0), R.id.topic_detail_txt_tv));
		assertEquals("话题", text(mix.getChildAt(1), R.id.topic_detail_pic_tv));
		assertEquals("      欢迎留言和涂鸦。", text(mix.getChildAt(2), R.id.topic_detail_txt_tv));
		assertEquals(View.GONE, a.findViewById(R.id.related_topic_label_rl).getVisibility());
		mix.getChildAt(1).findViewById(R.id.topic_detail_pic_iv).performClick();
		assertEquals(1, started(a, SlideImageActivity.class).getStringArrayListExtra("imageList").size());

		a.findViewById(R.id.add_concern_iv).performClick();
		// Following goes through the server, so the test waits for the intent; `peek` leaves it
		// for `started` to consume.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("2", started(a, MyInterestActivity.class).getStringExtra("starId"));
		assertEquals("[\"2\"]", u.getJSONArray("enjoy").toString());
		assertEquals("2", followed().get(0).starId);
		// followed now: straight to the followed stars
		a.findViewById(R.id.add_concern_iv).performClick();
		assertEquals("2", started(a, MyInterestActivity.class).getStringExtra("starId"));
	}

	@Test
	public void aTopicWithoutBodyDropsTheLoadingCover() throws Exception {
		user("1023");
		TopicListActivityTest.addTopic("103", "1", "2024-04-01 08:00:00"); // content id "0"
		// Row 4 is the added topic 103, the newest of the five rows.
		TopicDetailActivity a = open(5, 4);
		assertEquals("话题103", text(a, R.id.topic_title_tv));
		// The loading cover is hidden even though there is no body to fetch.
		assertEquals(View.GONE, a.findViewById(R.id.loading_rl).getVisibility());
	}

	@Test
	public void aPictureCaptionWithBracketsShowsThePictureInTheText() throws Exception {
		user("1024");
		TopicListActivityTest.addTopic("104", "1", "2024-04-01 08:00:00");
		// The caption contains brackets, and the body marks the picture with a `===见图:caption===`
		// line that must match the caption character for character.
		StubServer.get().find("topics", "newsId", "104").put("contentId", "104").put("photoAlt", "新歌(现场)")
				.put("photoUri", "topic4.png");
		StubServer.get().list("contents").put(new JSONObject().put("contentId", "104")
				.put("text", "一星唱了新歌。\n===见图:新歌(现场)===\n全场合唱。"));
		TopicDetailActivity a = open(5, 4);
		LinearLayout mix = (LinearLayout) a.findViewById(R.id.multi_pic_txt_mix_ll);
		// The marker line splits the body into text, picture, text, and the picture row shows the
		// caption.
		assertEquals(3, mix.getChildCount());
		assertEquals("      一星唱了新歌。", text(mix.getChildAt(0), R.id.topic_detail_txt_tv));
		assertEquals("新歌(现场)", text(mix.getChildAt(1), R.id.topic_detail_pic_tv));
		assertEquals("      全场合唱。", text(mix.getChildAt(2), R.id.topic_detail_txt_tv));
	}
}
