/*
 * Robolectric tests of the star search screen, which is opened with the caller's current follows
 * as a serialized list in the myConcernList extra. search() resets the box, types a name, presses
 * search, and waits until result rows appear or an alert dialog shows. The same helper therefore
 * serves names the server knows and names it does not. Follows are checked through
 * ConcernActivityTest's user() and followed(), which share the stub server's user object and the
 * local follow table.
 */
package com.solnorio.main;

import static com.solnorio.main.ConcernActivityTest.followed;
import static com.solnorio.main.ConcernActivityTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorio.model.StarEntity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.login.ServerTest;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

public class ConcernSearchActivityTest extends ServerTest {

	private ConcernSearchActivity open(ArrayList<StarEntity> myConcernList) {
		// The ArrayList goes in as a Serializable extra, so StarEntity has to be serializable for
		// the intent to carry it.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ConcernSearchActivity.class)
				.putExtra("myConcernList", myConcernList);
		return Robolectric.buildActivity(ConcernSearchActivity.class, in).setup().get();
	}

	private static LinearLayout search(ConcernSearchActivity a, String name) throws Exception {
		// Clear is pressed before each search, and setText then replaces the box's text.
		a.findViewById(R.id.search_concern_clear_iv).performClick();
		((EditText) a.findViewById(R.id.search_star_edittext)).setText(name);
		a.findViewById(R.id.search_concern_iv).performClick();
		final LinearLayout results = (LinearLayout) a.findViewById(R.id.multi_search_person_ll);
		// Returning on a dialog as well lets callers search for unknown names, for which the
		// result layout may stay empty.
		await(() -> results.getChildCount() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
		return results;
	}

	private static StarEntity star(String id, String name) {
		// Only id and name are set, which is all the refusal checks below need.
		StarEntity s = new StarEntity();
		s.starId = id;
		s.starName = name;
		return s;
	}

	@Test
	public void searchFindsStarsAndProgrammesOpensThemAndFollowsAStar() throws Exception {
		JSONObject u = user("903", "[]", "[]");
		ConcernSearchActivity a = open(new ArrayList<StarEntity>());
		LinearLayout results = search(a, "星");

		// The query "星" matches one star and one programme, with the star listed first.
		assertEquals(2, results.getChildCount());
		assertEquals("林一星", ((TextView) results.getChildAt(0).findViewById(R.id.seach_result_name_tv)).getText().toString());
		assertEquals("星光夜话", ((TextView) results.getChildAt(1).findViewById(R.id.seach_result_name_tv)).getText().toString());
		// Tapping a star row opens its news screen and a programme row opens the programme list,
		// each carrying the found entity.
		results.getChildAt(0).performClick();
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(StarNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1", ((StarEntity) news.getSerializableExtra("starEntity")).starId);
		results.getChildAt(1).performClick();
		Intent tv = shadowOf(a).getNextStartedActivity();
		assertEquals(TvStarNewsListActivity.class.getName(), tv.getComponent().getClassName());
		assertEquals("1001", ((StarEntity) tv.getSerializableExtra("starEntity")).starId);

		// The mark icon follows star 1. It is stored locally and added to the server's enjoy, then
		// the interest screen starts with its id and the screen closes with toFinish.
		results.getChildAt(0).findViewById(R.id.seach_result_mark_iv).performClick();
		await(a::isFinishing);
		assertEquals("1", followed().get(0).starId);
		assertEquals("[\"1\"]", u.getJSONArray("enjoy").toString());
		Intent interest = shadowOf(a).getNextStartedActivity();
		assertEquals(MyInterestActivity.class.getName(), interest.getComponent().getClassName());
		assertEquals("1", interest.getStringExtra("starId"));
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("toFinish", false));
	}

	@Test
	public void emptySearchAlreadyFollowedAndTenFollowedAreRefused() throws Exception {
		user("904", "[]", "[]");
		ArrayList<StarEntity> mine = new ArrayList<StarEntity>();
		mine.add(star("1", "一星"));
		// mine ends up holding star 1 plus x2 to x10, ten follows in all.
		for (int i = 2; i <= 10; i++) {
			mine.add(star("x" + i, "x" + i));
		}
		ConcernSearchActivity a = open(mine);
		// Searching with the box still empty only brings a toast.
		a.findViewById(R.id.search_concern_iv).performClick();
		assertEquals("请输入想订阅的人", ShadowToast.getTextOfLatestToast());

		// "一星" matches a follow already in the list and is refused as such; "二月" is not in it, but
		// ten follows already fill the limit.
		search(a, "一星").getChildAt(0).findViewById(R.id.seach_result_mark_iv).performClick();
		assertEquals("已经订阅", ShadowToast.getTextOfLatestToast());
		search(a, "二月").getChildAt(0).findViewById(R.id.seach_result_mark_iv).performClick();
		assertEquals("最大订阅10个", ShadowToast.getTextOfLatestToast());

		// A name the server does not know brings the ask dialog; confirming closes the screen with
		// toFinish, yet no local follow is kept here.
		search(a, "无此人");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(a::isFinishing);
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("toFinish", false));
		assertTrue(followed().isEmpty());
	}

	@Test
	public void anUnknownNameIsAskedForAndKeptAsUnchecked() throws Exception {
		JSONObject u = user("905", "[]", "[]");
		ConcernSearchActivity a = open(new ArrayList<StarEntity>());
		// After confirming, the stub server holds a new star under the typed name; its id goes
		// into the user's enjoy list, and the local entry uses the negated id.
		search(a, "孙六河");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("孙六河"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(a::isFinishing);

		String starId = StubServer.get().find("stars", "name", "孙六河").getString("starId");
		assertEquals("[\"" + starId + "\"]", u.getJSONArray("enjoy").toString());
		assertEquals("-" + starId, followed().get(0).starId); // an unchecked star shows under its negated id
		assertEquals("订阅成功，审核通过后新闻第一时间送达", ShadowToast.getTextOfLatestToast());
	}
}
