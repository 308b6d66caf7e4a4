/*
 * Tests the graffiti leaderboard screen. Three graffiti with 300, 200 and 100 likes are put on the
 * stub server, by 1122 twice and by 1121. `open` builds the screen and waits for its list. `press`
 * clicks a button in a row and waits until that button's label reads the expected text, since the
 * new count comes back from the server. The first test also checks the screen while the
 * leaderboard endpoint fails; the second checks that a like and an unlike exclude each other.
 */
package com.solnorio.main;

import static com.solnorio.main.PersonTest.started;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.chat.ChatActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.tuya.TuyaTest;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TuyaTopActivityTest extends TuyaTest {

	static ListView open() throws Exception {
		TuyaTopActivity a = Robolectric.buildActivity(TuyaTopActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_tuya_top_list)).getRefreshableView();
		// More than three adapter entries are needed before row 3 can be read.
		await(() -> list.getAdapter().getCount() > 3);
		return list;
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	static void press(ListView list, int row, int id, String want) throws Exception {
		row(list, row).findViewById(id).performClick();
		// Rows are fetched fresh on each check, so the wait sees the label after the server's
		// answer.
		await(() -> text(list, row, id).equals(want));
	}

	@Test
	public void theMostLikedComeFirstAndCanBeFavouredSharedAndChattedWith() throws Exception {
		signIn("1122", null);
		signIn("1121", null);
		JSONObject top = graffiti("1122", "2", 300, "2024-06-01 10:00:00");
		graffiti("1122", "2", 200, "2024-06-01 11:00:00");
		graffiti("1121", "2", 100, "2024-06-01 12:00:00");
		ListView list = open();
		// Ranks are labelled: first "状元", third "探花", and from the fourth "第4名".
		assertEquals("状元", text(list, 0, R.id.tuya_top_label_tv));
		assertEquals("测试1122", text(list, 0, R.id.tuya_owner_tv));
		assertEquals("周二月☆星闻", text(list, 0, R.id.tuya_related_news_tv));
		assertEquals("探花", text(list, 2, R.id.tuya_top_label_tv));
		assertEquals("第4名", text(list, 3, R.id.tuya_top_label_tv));

		press(list, 0, R.id.tuya_collect, "1");
		// 1121, signed in last, is the one added to the top graffiti's favourites.
		assertTrue(top.getJSONArray("favorites").toString().contains("1121"));
		press(list, 0, R.id.tuya_share, "1");
		assertEquals(1, top.getInt("shareNum"));

		// The list's context is the activity, needed to read the screens it starts.
		TuyaTopActivity a = (TuyaTopActivity) list.getContext();
		row(list, 0).findViewById(R.id.tuya_chat_with_owner_tv).performClick();
		Intent chat = started(a, ChatActivity.class);
		// The chat id is "newstar_un_" followed by the owner's user id.
		assertEquals("newstar_un_1122", chat.getStringExtra("userId"));
		assertEquals("测试1122", chat.getStringExtra("chatToName"));
		row(list, 2).findViewById(R.id.tuya_chat_with_owner_tv).performClick();
		// Row 2 is 1121's own graffiti, so chatting is refused with a toast.
		assertEquals("不能跟自己聊天哦", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.tuya_owner_head_pic_iv).performClick();
		assertEquals("1122", ((UserEntity) started(a, PersonDetailActivity.class).getSerializableExtra("userEntity")).getUserId());
		row(list, 0).findViewById(R.id.tuya_pic_iv).performClick();
		// The picture opens the news item the graffiti was drawn for, news 2.
		assertEquals("2", started(a, NewsDetailActivity.class).getStringExtra("newsId"));

		// without the server the list kept from the last answer shows
		failing("/newstar/top/graffiti", () -> {
			TuyaTopActivity b = Robolectric.buildActivity(TuyaTopActivity.class).setup().get();
			await(() -> "你的网络不给力噢".equals(ShadowToast.getTextOfLatestToast()));
			ListView cached = ((PullToRefreshListView) b.findViewById(R.id.pull_refresh_tuya_top_list)).getRefreshableView();
			// The new screen shows as many rows as the live list did, read from what the earlier
			// answer left behind.
			assertEquals(list.getAdapter().getCount(), cached.getAdapter().getCount());
			assertEquals("测试1122", text(cached, 0, R.id.tuya_owner_tv));
		});
	}

	@Test
	public void aLikeAndAnUnlikeExcludeEachOtherAndCountBothWays() throws Exception {
		signIn("1123", null);
		JSONObject g = graffiti("1123", "2", 300, "2024-06-01 10:00:00");
		ListView list = open();
		press(list, 0, R.id.tuya_like, "301");
		// The server's like count rose with the label, from 300 to 301.
		assertEquals(301, g.getInt("upNum"));
		// liked: an unlike is refused without asking the server, a second like takes the like back
		row(list, 0).findViewById(R.id.tuya_unlike).performClick();
		press(list, 0, R.id.tuya_like, "300");
		assertEquals(0, g.getInt("downNum"));
		press(list, 0, R.id.tuya_unlike, "1");
		// While unliked, a like is refused without asking the server, so no wait is needed.
		row(list, 0).findViewById(R.id.tuya_like).performClick();
		press(list, 0, R.id.tuya_unlike, "0");
		assertEquals(0, g.getInt("downNum"));
		// After the like was taken back and the unlike taken back, both counts are at their
		// starting values.
		assertEquals(300, g.getInt("upNum"));
	}
}
