/*
 * Robolectric tests of the graffiti detail screen. One test starts from My collection and opens
 * the detail with the intent the list started. Like, share and unfavour there change both the
 * counters and the stub's record. The chat, news and owner links start their screens, and going
 * back returns a result that makes the list drop the item. The other test opens from a push while
 * the app is not running, loads the graffiti by id alone and leaves to the welcome screen.
 */
package com.solnorio.setting;

import static com.solnorio.main.PersonTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solnorio.chat.ChatActivity;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.NewsDetailActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.tuya.TuyaTest;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TuyaDetailActivityTest extends TuyaTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aFavouredGraffitiShowsItsNewsAndCountsAndLeavesTheListWhenUnfavoured() throws Exception {
		signIn("1142", null);
		// 1141 signs in last and is the user in the graffiti's favorites list, so its collection
		// holds this one item.
		signIn("1141", null);
		// g is the record the stub serves, so the changes the screen makes through the server show
		// up in it.
		JSONObject g = graffiti("1142", "2", 3, "2024-06-01 10:00:00").put("favoriteNum", 1)
				.put("favorites", new JSONArray("['1141']"));
		MyCollectionActivity c = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) c.findViewById(R.id.my_collection_pull_gv)).getRefreshableView();
		await(() -> grid.getAdapter().getCount() == 1);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("测试1142", ((TextView) cell.findViewById(R.id.tuya_owner_tv)).getText().toString());
		assertEquals("收藏时间：2024-06-01 10:00:00", ((TextView) cell.findViewById(R.id.tuya_time_tv)).getText().toString());
		grid.performItemClick(cell, 0, 0);
		// The intent the list started builds the detail, so the detail gets the same extras and
		// the intent can be handed back with the result.
		Intent in = started(c, TuyaDetailActivity.class);

		TuyaDetailActivity a = Robolectric.buildActivity(TuyaDetailActivity.class, in).setup().get();
		await(() -> text(a, R.id.news_title_tv).equals("二月新剧定档"));
		assertEquals("测试1142", text(a, R.id.tuya_owner_tv));
		assertEquals("3", text(a, R.id.tuya_like));
		a.findViewById(R.id.tuya_like).performClick();
		// Each tap updates its counter after the reply: likes 3 to 4, shares 0 to 1, favourites 1
		// to 0.
		await(() -> text(a, R.id.tuya_like).equals("4"));
		a.findViewById(R.id.tuya_share).performClick();
		await(() -> text(a, R.id.tuya_share).equals("1"));
		a.findViewById(R.id.tuya_collect).performClick();
		await(() -> text(a, R.id.tuya_collect).equals("0"));
		assertEquals(0, g.getJSONArray("favorites").length());

		a.findViewById(R.id.tuya_chat_with_owner_tv).performClick();
		// The chat id is the user id with the newstar_un_ prefix.
		assertEquals("newstar_un_1142", started(a, ChatActivity.class).getStringExtra("userId"));
		a.findViewById(R.id.news_link_tv).performClick();
		assertEquals("2", started(a, NewsDetailActivity.class).getStringExtra("news_id"));
		a.findViewById(R.id.tuya_owner_head_pic_iv).performClick();
		assertEquals("1142", ((UserEntity) started(a, PersonDetailActivity.class).getSerializableExtra("userEntity")).getUserId());

		a.onBackPressed();
		// Back reports that the item was unfavoured.
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("cancelCollect", false));
		// Feeding that result back to the collection empties its grid at once, with no await.
		shadowOf(c).receiveResult(in, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void fromAPushWhileTheAppIsClosedItLoadsByIdAndLeavesToTheWelcome() throws Exception {
		signIn("1143", null);
		JSONObject g = graffiti("1143", "101", 0, "2024-06-01 10:00:00");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TuyaDetailActivity.class).putExtra("fromPush", true)
				.putExtra("tuya_id", g.getString("graffitiId")).putExtra("isAppRunning", false);
		TuyaDetailActivity a = Robolectric.buildActivity(TuyaDetailActivity.class, in).setup().get();
		await(() -> text(a, R.id.news_title_tv).equals("你最爱一星的哪首歌？"));
		// Opened from a push, the owner's name stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.tuya_owner_tv).getVisibility());
		a.findViewById(R.id.tuya_chat_with_owner_tv).performClick();
		// Chat starts nothing in this mode.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.onBackPressed();
		// With the app not running, back starts the welcome screen.
		started(a, WelcomeActivity.class);
	}
}
