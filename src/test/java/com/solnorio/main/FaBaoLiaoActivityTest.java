/*
 * Robolectric tests of the news posting screen against the stub server. Small static helpers type
 * into fields, click and return the latest toast, or confirm the latest alert and drain the main
 * looper. addPicture plays the album pick and the crop result back into the screen, and pickStar
 * searches a name and takes the single match. The first test walks the screen's input checks in
 * order. The second posts with three pictures and a picked place, checks what the server stored,
 * then finds the post in the star's news list and its detail screen.
 */
package com.solnorio.main;

import static com.solnorio.main.TopicListActivityTest.await;
import static com.solnorio.main.TopicListActivityTest.user;
import static com.solnorio.main.TopicListActivityTest.text;
import static com.solnorio.main.TopicDetailActivityTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soundcloud.android.crop.CropImageActivity;
import com.solnorio.login.ServerTest;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

public class FaBaoLiaoActivityTest extends ServerTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * If the click shows no toast, this returns one left by an earlier click, so callers compare
	 * against the text they expect.
	 */
	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work queued by the confirm run before the caller checks its
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a picture from the album and crops it, as the album and the crop screen answer; returns the crop's file. */
	static Uri addPicture(FaBaoLiaoActivity a) throws Exception {
		// The pick is answered with a file URI, then the crop intent names the output URI. The
		// crop answer hands that URI back, so the returned URI is the file the screen later
		// uploads.
		a.findViewById(R.id.pick_pic_iv).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///album/1.png")));
		Intent crop = started(a, CropImageActivity.class);
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		return out;
	}

	/** Searches stars by the name and picks the one found. */
	static void pickStar(FaBaoLiaoActivity a, String name) throws Exception {
		type(a, R.id.input_mingxing_et, name);
		click(a, R.id.cha_mingxing_iv);
		GridView stars = (GridView) a.findViewById(R.id.mingxing_result_list);
		// The wait is for exactly one match, so the name must find a single star.
		await(() -> stars.getAdapter().getCount() == 1);
		stars.performItemClick(null, 0, 0);
	}

	@Test
	public void theCodesChecksShowTheirMessages() throws Exception {
		user("1031");
		FaBaoLiaoActivity a = Robolectric.buildActivity(FaBaoLiaoActivity.class).setup().get();
		// Posting before a star is chosen, searching with an empty box, and a one-character name
		// each show their own message; an unknown name shows the no-result text.
		assertEquals("请先搜索明星", click(a, R.id.send_baoliao_bt));
		assertEquals("请输入要查的明星", click(a, R.id.cha_mingxing_iv));
		type(a, R.id.input_mingxing_et, "川");
		assertEquals("搜索内容不能少于2个字", click(a, R.id.cha_mingxing_iv));
		type(a, R.id.input_mingxing_et, "无名氏");
		click(a, R.id.cha_mingxing_iv);
		await(() -> a.findViewById(R.id.mingxing_result_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_nothing_tv).getVisibility());

		pickStar(a, "三川");
		assertEquals("陈三川", text(a, R.id.mingxing_label));
		type(a, R.id.input_biaoti_et, "三川综艺");
		// The title needs five characters, and "三川综艺" has four. The content needs ten, and
		// "今天在电视台门口" has eight, which is also what the counter shows out of 300.
		assertEquals("标题至少填写5个字", click(a, R.id.send_baoliao_bt));
		type(a, R.id.input_biaoti_et, "三川新综艺开录");
		type(a, R.id.input_content_et, "今天在电视台门口");
		assertEquals("内容至少填写10个字", click(a, R.id.send_baoliao_bt));
		assertEquals("8/300", text(a, R.id.left_content_text_size_tv));
	}

	@Test
	public void postingUploadsEachPictureThenPostsAndTheNewsIsListed() throws Exception {
		user("1032");
		// The app's default head picture serves as the bytes of every crop, so each upload can be
		// compared byte for byte.
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/user_default_head_pic.png").toPath());
		FaBaoLiaoActivity a = Robolectric.buildActivity(FaBaoLiaoActivity.class).setup().get();
		pickStar(a, "三川");
		type(a, R.id.input_biaoti_et, "三川新综艺开录");
		type(a, R.id.input_content_et, "今天在电视台门口见到了三川本人。");
		// the cropped files are written after the thumbnails are set: this host's legacy graphics cannot decode them
		Uri[] cropped = {addPicture(a), addPicture(a), addPicture(a)};
		for (Uri out : cropped) {
			Files.write(new File(out.getPath()).toPath(), png);
		}
		// With three pictures added, a fourth is refused, and posting is refused while any picture
		// lacks a description.
		assertEquals("最多上传3张照片", click(a, R.id.pick_pic_iv));
		assertEquals("图片描述不能为空", click(a, R.id.send_baoliao_bt));
		LinearLayout pics = (LinearLayout) a.findViewById(R.id.multi_upload_pic_ll);
		for (int i = 0; i < 3; i++) {
			((EditText) pics.getChildAt(i).findViewById(R.id.input_miaoshu_et)).setText("图" + i);
		}
		// the place, picked on the place list
		a.findViewById(R.id.location_tv).performClick();
		Intent places = started(a, FaBaoLiaoLocListActivity.class);
		// The place list is built on its own at the square's coordinates, and its result is then
		// handed to the posting screen as the answer to the intent it started.
		FaBaoLiaoLocListActivity loc = FaBaoLiaoLocListActivityTest.open(39.915, 116.404);
		await(() -> TopicListActivityTest.rows(loc, R.id.follow_pull_refresh_list) > 0);
		// Position 1 is the first place because row 0 is the list's header.
		TopicListActivityTest.list(loc, R.id.follow_pull_refresh_list).performItemClick(null, 1, 0);
		shadowOf(a).receiveResult(places, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
		assertEquals("星光广场", text(a, R.id.location_tv));

		a.findViewById(R.id.send_baoliao_bt).performClick();
		// The first confirm sends the post, which uploads each picture before posting; the success
		// toast ends the wait.
		ok();
		await(() -> "发布爆料成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray news = StubServer.get().list("news");
		// The new post is the last entry of the server's news list. photoAlt puts "<>" after each
		// description ("图0<>图1<>图2<>"), and photoUri joins three upload keys the same way. split
		// drops the trailing empty piece, which leaves three keys, each holding the PNG's bytes.
		JSONObject posted = news.getJSONObject(news.length() - 1);
		assertEquals("三川新综艺开录", posted.getString("title"));
		assertEquals("图0<>图1<>图2<>", posted.getString("photoAlt"));
		assertEquals("星光广场", posted.getString("address"));
		String[] keys = posted.getString("photoUri").split("<>");
		assertEquals(3, keys.length);
		for (String key : keys) {
			assertArrayEquals(key, png, StubServer.get().store.get(key));
		}
		// The second confirm opens the posted news in the detail screen and closes the posting
		// screen.
		ok();
		Intent detail = started(a, NewsDetailActivity.class);
		assertEquals(posted.getString("newsId"), detail.getStringExtra("newsId"));
		assertTrue(a.isFinishing());

		// the star's news list it first, with its three pictures, and its detail shows them
		StarNewsActivity star = Robolectric.buildActivity(StarNewsActivity.class,
				new Intent().putExtra("starEntity", StarNewsActivityTest.star("3", "陈三川"))).setup().get();
		ListView list = ((PullToRefreshListView) star.findViewById(R.id.interest_pull_refresh_list)).getRefreshableView();
		await(() -> list.getAdapter().getCount() > 1);
		// Row 1 is the first news item after the header, and its third picture view shows because
		// the post has three pictures.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.news_type_2_pic3_iv).getVisibility());
		list.performItemClick(null, 1, 0);
		NewsDetailActivity d = NewsDetailActivityTest.open(shadowOf(star).getNextStartedActivity());
		assertEquals(posted.getString("title"), text(d, R.id.news_title_tv));
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.multi_pic_ll)).getChildCount()); // after the first
		// The post is taken out of the shared server news list once the checks are done.
		news.remove(news.length() - 1);
	}
}
