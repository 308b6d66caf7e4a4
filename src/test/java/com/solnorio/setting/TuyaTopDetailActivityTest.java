/*
 * Robolectric tests of the top graffiti detail screen. open builds it from a graffiti's news and
 * id and waits until both the owner and the onlooker count are filled. The first test ranks one
 * graffiti against two others on the same news and pages through its eleven onlookers. It then
 * follows one onlooker and checks the profile, chat, challenge and back links. The second test has
 * the owner change the slogan through a popup and checks that the stub stored it.
 */
package com.solnorio.setting;

import static com.solnorio.main.PersonTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solnorio.chat.ChatActivity;
import com.solnorio.main.MainActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.tuya.TuyaTest;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class TuyaTopDetailActivityTest extends TuyaTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static TuyaTopDetailActivity open(JSONObject g) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TuyaTopDetailActivity.class)
				.putExtra("newsId", g.getString("newsId")).putExtra("tuya_id", g.getString("graffitiId"));
		TuyaTopDetailActivity a = Robolectric.buildActivity(TuyaTopDetailActivity.class, in).setup().get();
		// Waiting on both texts lets a test read either one at once.
		await(() -> text(a, R.id.tuya_owner_tv).length() > 0 && text(a, R.id.tuya_weiguan_tv).length() > 0);
		return a;
	}

	@Test
	public void aTopGraffitiShowsItsRankAndOnlookersPageByPageAndFollowsThem() throws Exception {
		signIn("1152", null);
		signIn("1151", null);
		JSONObject g = graffiti("1152", "2", 50, "2024-06-01 10:00:00");
		// With 50, 40 and 30 likes on news 2, g ranks first and there are enough graffiti for a
		// rank to show.
		graffiti("1153", "2", 40, "2024-06-01 11:00:00");
		graffiti("1154", "2", 30, "2024-06-01 12:00:00");
		JSONArray likes = g.getJSONArray("likes");
		// Likers 1152 to 1162, eleven in all, count as onlookers.
		for (int i = 1; i <= 11; i++) {
			likes.put(String.valueOf(1151 + i));
		}
		TuyaTopDetailActivity a = open(g);
		assertEquals("NO1", text(a, R.id.tuya_position_tv));
		assertEquals("杭州", text(a, R.id.tuya_owner_location_tv));
		assertEquals("来挑战我吧！", text(a, R.id.tuya_pk_tv));
		assertEquals("11人围观Ta", text(a, R.id.tuya_weiguan_tv));
		assertEquals(View.GONE, a.findViewById(R.id.change_slogan_tv).getVisibility());
		ListView onlookers = a.findViewById(R.id.related_weiguan_list_view);
		// The first page holds ten; one pull loads the eleventh and the next finds no more.
		assertEquals(10, onlookers.getAdapter().getCount());
		PullToRefreshScrollView pull = a.findViewById(R.id.scrollpullrefreshview);
		pullUp(pull);
		await(() -> onlookers.getAdapter().getCount() == 11);
		pullUp(pull);
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());

		// Following the first onlooker is judged by the success toast alone.
		onlookers.getAdapter().getView(0, null, onlookers).findViewById(R.id.add_fans_iv).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Tapping a row opens that onlooker's profile.
		onlookers.performItemClick(null, 1, 0);
		started(a, PersonDetailActivity.class);
		a.findViewById(R.id.tuya_chat_with_owner_tv).performClick();
		assertEquals("newstar_un_1152", started(a, ChatActivity.class).getStringExtra("userId"));
		a.findViewById(R.id.tuya_pk_iv).performClick();
		// The challenge opens the drawing screen on the same news, flagged as a challenge.
		Intent pk = started(a, DrawTuyaActivity.class);
		assertEquals("2", pk.getStringExtra("newsId"));
		assertTrue(pk.getBooleanExtra("pk", false));
		a.onBackPressed();
		// Back goes to the main screen, asked to show the top list.
		assertTrue(started(a, MainActivity.class).getBooleanExtra("toTuyaTop", false));
	}

	@Test
	public void itsOwnerChangesTheSlogan() throws Exception {
		signIn("1155", null);
		JSONObject g = graffiti("1155", "2", 50, "2024-06-01 10:00:00");
		TuyaTopDetailActivity a = open(g);
		// under three graffiti on its news there is no rank
		assertEquals(View.GONE, a.findViewById(R.id.tuya_position_tv).getVisibility());
		// The challenge button is hidden for this graffiti as well.
		assertEquals(View.GONE, a.findViewById(R.id.tuya_pk_iv).getVisibility());
		a.findViewById(R.id.change_slogan_tv).performClick();
		// Runs the click's posted work so the slogan popup exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.input_slogan_et)).setText("谁来比比");
		pop.findViewById(R.id.finish_slogan_tv).performClick();
		await(() -> text(a, R.id.tuya_pk_tv).equals("谁来比比"));
		// The slogan is stored on the user in the stub, not only shown.
		assertEquals("谁来比比", StubServer.get().find("users", "userId", "1155").getString("slogan"));
	}
}
