/*
 * Opens NewsDetailActivity against the stub server, both from the extras a news list passes and
 * from a push that carries only a news id. It checks the body text, pictures, videos, graffiti and
 * readers, the screens each one opens, and following the news star. The tests share await, text,
 * user and followed with TopicListActivityTest, and each signs in its own user. open waits for the
 * loading cover to go before any check.
 */
package com.solnorio.main;

import static com.solnorio.main.TopicListActivityTest.await;
import static com.solnorio.main.TopicListActivityTest.followed;
import static com.solnorio.main.TopicListActivityTest.text;
import static com.solnorio.main.TopicListActivityTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import com.solnorio.database.ConcernDbController;
import com.solnorio.database.NewsContentDbController;
import com.solnorio.login.ServerTest;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.Constants.StarClassify;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class NewsDetailActivityTest extends ServerTest {

	/** The extras a news list hands the detail (as StarNewsActivity puts them). */
	static Intent news(String newsId, String starId, String starName, String photoUri, String photoAlt) {
		// The content id equals the news id. Picture URIs and their captions are joined with "<>"
		// in the same order, so "a<>b" and "x<>y" pair a with x.
		return new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news_id", newsId)
				.putExtra("news_content_id", newsId).putExtra("news_title", "标题" + newsId)
				.putExtra("news_time", "2024-05-02 09:00:00").putExtra("news_from", "星闻网")
				.putExtra("news_star_id", starId).putExtra("news_star_name", starName)
				.putExtra("news_photo_uri", photoUri).putExtra("news_photo_alt", photoAlt).putExtra("news_photo_url", "")
				.putExtra("news_photo_url_pre", StubServer.get().img()).putExtra("news_show_type", "1")
				.putExtra("news_have_seen_number", "30");
	}

	/** Opens the detail and waits until its graffiti are in (the loading cover goes away then). */
	static NewsDetailActivity open(Intent in) throws Exception {
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, in).setup().get();
		await(() -> a.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void aNewsShowsTextPicturesGraffitiAndReadersAndOpensEach() throws Exception {
		user("news1");
		JSONObject n2 = StubServer.get().find("news", "newsId", "2");
		// The click count is read before opening, so the rise made by the visit can be checked.
		int seen = n2.getInt("countClick");
		NewsDetailActivity a = open(news("2", "2", "周二月", "news2.png<>news2b.png", "新剧<>海报"));

		// The shown text starts with six spaces of indent, and the raw text is cached under the
		// content id.
		assertEquals("      周二月主演的新剧下月开播。", text(a, R.id.news_content_text_tv));
		assertEquals("周二月主演的新剧下月开播。",
				NewsContentDbController.getInstance(RuntimeEnvironment.getApplication()).queryNewsContentByContentId("2"));
		assertEquals("新剧", text(a, R.id.news_first_pic_tv));
		// The first picture has its own slot; each further one adds a child here, so two pictures
		// give one child.
		ViewGroup more = (ViewGroup) a.findViewById(R.id.multi_pic_ll);
		assertEquals(1, more.getChildCount());
		assertEquals("海报", text(more.getChildAt(0), R.id.news_detail_pic_tv));
		await(() -> n2.optInt("countClick") == seen + 1);

		// pictures open in the slide screen at the one tapped
		more.getChildAt(0).findViewById(R.id.news_detail_pic_iv).performClick();
		Intent slide = shadowOf(a).getNextStartedActivity();
		// Each URI is prefixed with the server's image path, in order.
		assertEquals(Arrays.asList(StubServer.get().img() + "news2.png", StubServer.get().img() + "news2b.png"),
				slide.getStringArrayListExtra("imageList"));
		ViewPager pager = (ViewPager) Robolectric.buildActivity(SlideImageActivity.class, slide).setup().get()
				.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// The slide screen starts at index 1, the second picture, which was the one tapped.
		assertEquals(1, pager.getCurrentItem());

		// The graffiti grid reuses the id pull_refresh_list.
		GridView tuya = (GridView) a.findViewById(R.id.pull_refresh_list);
		assertEquals("小月", text(tuya.getChildAt(0), R.id.tuya_owner_tv));
		tuya.performItemClick(tuya.getChildAt(0), 0, 0);
		Intent tuyaDetail = shadowOf(a).getNextStartedActivity();
		assertEquals(TuyaDetailActivity.class.getName(), tuyaDetail.getComponent().getClassName());
		assertEquals("2", ((TuyaEntity) tuyaDetail.getSerializableExtra("tuyaEntity")).getTuyaId());

		GridView readers = (GridView) a.findViewById(R.id.random_user_list);
		assertEquals("阿星", text(readers.getChildAt(0), R.id.daka_owner_tv));
		readers.performItemClick(readers.getChildAt(0), 0, 0);
		Intent person = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonDetailActivity.class.getName(), person.getComponent().getClassName());
		// The first reader is user "1".
		assertEquals("1", ((UserEntity) person.getSerializableExtra("userEntity")).getUserId());

		a.findViewById(R.id.write_tuya_bt).performClick();
		Intent draw = shadowOf(a).getNextStartedActivity();
		assertEquals(DrawTuyaActivity.class.getName(), draw.getComponent().getClassName());
		assertEquals("2", draw.getStringExtra("newsId"));
	}

	@Test
	public void theBodySplitsIntoTextPicturesAndVideosAtWholeMarkerLines() throws Exception {
		user("news2");
		NewsDetailActivity a = open(news("3", "", "", "news3.png", "颁奖"));
		// The news body holds a picture marker, so the plain text block is hidden and the body
		// goes into the mixed layout.
		assertEquals(View.GONE, a.findViewById(R.id.news_content_rl).getVisibility());
		ViewGroup mix = (ViewGroup) a.findViewById(R.id.multi_pic_txt_mix_ll);
		assertEquals(3, mix.getChildCount());
		assertEquals("      年度音乐颁奖礼名单公布。", text(mix.getChildAt(0), R.id.topic_detail_txt_tv));
		assertEquals("颁奖", text(mix.getChildAt(1), R.id.topic_detail_pic_tv));
		// A picture child shows only its caption; its text view is hidden.
		assertEquals(View.GONE, mix.getChildAt(1).findViewById(R.id.topic_detail_txt_tv).getVisibility());
		assertEquals("      林一星获最佳男歌手。", text(mix.getChildAt(2), R.id.topic_detail_txt_tv));

		// News "5" holds a video marker, whose child sits between two text blocks.
		a = open(news("5", "4", "王四海", "news5.png", "赛跑"));
		mix = (ViewGroup) a.findViewById(R.id.multi_pic_txt_mix_ll);
		assertEquals(3, mix.getChildCount());
		View video = mix.getChildAt(1);
		assertEquals("百米决赛", text(video, R.id.video_detail_pic_tv));
		assertEquals("1分钟5秒", text(video, R.id.video_time_tv)); // time 105: minutes * 100 + seconds
		video.findViewById(R.id.topic_detail_pic_iv).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		// The video URL is built from the server address and the video's id.
		assertEquals(Constants.SERVER_NEWSTAR + "/newstar/video/v5", play.getStringExtra("videoUrl"));
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		assertEquals("百米决赛", text(v, R.id.title_tv));
		assertEquals(Constants.SERVER_NEWSTAR + "/newstar/video/v5",
				shadowOf((VideoView) v.findViewById(R.id.video_view)).getVideoURIString());
	}

	@Test
	public void aNewsWithoutBodyShowsItsPictureAndGraffiti() throws Exception {
		user("news5");
		// News "4" has no body on the server.
		assertNull(StubServer.get().find("contents", "contentId", "4"));
		// A graffiti by user "1" is added for news "4", so the grid has exactly one entry.
		StubServer.get().list("graffiti").put(new JSONObject().put("graffitiId", "news5").put("userId", "1")
				.put("starId", "").put("newsId", "4").put("uri", "g4.png").put("createTime", StubServer.now()));
		NewsDetailActivity a = open(news("4", "", "", "news4.png", "手机"));
		assertEquals(View.GONE, a.findViewById(R.id.news_content_text_tv).getVisibility());
		assertEquals("手机", text(a, R.id.news_first_pic_tv));
		GridView tuya = (GridView) a.findViewById(R.id.pull_refresh_list);
		assertEquals(1, tuya.getAdapter().getCount());
		assertEquals("阿星", text(tuya.getChildAt(0), R.id.tuya_owner_tv));
	}

	@Test
	public void followingTheNewsStarStoresItFirstOnceAndTellsTheCaller() throws Exception {
		user("news3");
		NewsDetailActivity a = open(news("2", "2", "周二月", "news2.png", "新剧"));
		// Following sends the star, then opens my interests with its id.
		a.findViewById(R.id.add_concern_iv).performClick();
		await(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new star is first in the followed list.
		assertEquals("2", followed().get(0).starId);
		assertTrue(StubServer.get().find("users", "userId", "news3").getJSONArray("enjoy").toString().contains("\"2\""));
		Intent interest = shadowOf(a).getNextStartedActivity();
		assertEquals(MyInterestActivity.class.getName(), interest.getComponent().getClassName());
		assertEquals("2", interest.getStringExtra("starId"));

		// followed already: straight to my interests, no second request
		a.findViewById(R.id.add_concern_iv).performClick();
		assertEquals(MyInterestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Leaving after a follow sets result code 20 with addConcern true.
		a.onBackPressed();
		assertEquals(20, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("addConcern", false));

		// at ten followed stars no more
		List<StarEntity> ten = new ArrayList<StarEntity>();
		for (int i = 0; i < 10; i++) {
			StarEntity e = new StarEntity();
			e.starId = "x" + i;
			ten.add(e);
		}
		// Ten stars "x0" to "x9" replace the followed table, reaching the limit.
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
		ConcernDbController.getInstance(RuntimeEnvironment.getApplication()).insertMultiEnjoy(ten, StarClassify.EnjoyStar);
		a.findViewById(R.id.add_concern_iv).performClick();
		assertEquals("最大订阅10个", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPushedNewsLoadsByIdAndBackGoesToWelcome() throws Exception {
		user("news4");
		NewsDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("isFromPush", true).putExtra("newsId", "1").putExtra("isAppRunning", false));
		assertEquals("一星巡回演唱会开票", text(a, R.id.news_title_tv));
		assertEquals("林一星", text(a, R.id.title_tv));
		assertEquals("      林一星的巡回演唱会今日开票，首站北京。", text(a, R.id.news_content_text_tv));
		// With isAppRunning false, going back starts WelcomeActivity.
		a.onBackPressed();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDiscoveryTopicCardOpensTheTopicInTheDetail() throws Exception {
		user("news9");
		NewsDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("newsId", "101").putExtra("isFromPush", true)); // as MainActivity's topic card gives it
		// The topic "101" loads its title and star like a news.
		assertEquals("你最爱一星的哪首歌？", text(a, R.id.news_title_tv));
		assertEquals("林一星", text(a, R.id.title_tv));
	}
}
