/*
 * Exercises the person search screen against the stub server, signing in through helpers shared
 * with other tests. The search helper types a name and taps the search icon. The result helper
 * scans the result rows for an exact nickname match and returns null while none exists, which lets
 * polling wait for the rows to appear. The main test walks through the empty-input toast, the
 * no-match dialog, following once and then being refused, refusals to follow or chat with oneself,
 * and opening a chat or a profile.
 */
package com.solnorio.chat;

import static com.solnorio.main.GroupTest.await;
import static com.solnorio.main.GroupTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnorio.login.ServerTest;
import com.solnorio.main.PersonDetailActivity;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ChatSearchPersonActivityTest extends ServerTest {

	static void search(ChatSearchPersonActivity a, String name) {
		((EditText) a.findViewById(R.id.search_star_edittext)).setText(name);
		a.findViewById(R.id.search_concern_iv).performClick();
	}

	/** The result row of the user with this nickname. */
	static View result(ChatSearchPersonActivity a, String name) {
		ViewGroup results = (ViewGroup) a.findViewById(R.id.multi_search_person_ll);
		for (int i = 0; i < results.getChildCount(); i++) {
			if (((TextView) results.getChildAt(i).findViewById(R.id.seach_result_name_tv)).getText().toString().equals(name)) {
				return results.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void aPersonFoundByNameIsFollowedOnceAndChattedWith() throws Exception {
		// 662 is signed in only so that it exists. 661, signed in last, is the searching user, as
		// the self-follow and self-chat refusals below show.
		signIn("662", null);
		signIn("661", null);
		ChatSearchPersonActivity a = Robolectric.buildActivity(ChatSearchPersonActivity.class).setup().get();
		search(a, "");
		assertEquals("请输入想订阅的人", ShadowToast.getTextOfLatestToast());
		search(a, "没有这人");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("没有找到昵称含「没有这人」的人", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		search(a, "测试66");
		// The partial name matches both users, whose nicknames are the prefix plus their id, so
		// the test waits until both rows are built.
		await(() -> result(a, "测试662") != null && result(a, "测试661") != null);
		View other = result(a, "测试662");
		// The same icon is tapped twice: the first follow succeeds and the second is refused, each
		// awaited by its toast.
		for (String said : new String[] {"关注成功", "已经关注过了"}) {
			other.findViewById(R.id.seach_result_mark_iv).performClick();
			await(() -> said.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(StubServer.get().find("follows", "userId", "661").getString("followUserId").equals("662"));
		result(a, "测试661").findViewById(R.id.seach_result_mark_iv).performClick();
		assertEquals("请不要自恋", ShadowToast.getTextOfLatestToast());

		other.performClick();
		assertEquals("newstar_un_662", shadowOf(a).getNextStartedActivity().getStringExtra("userId"));
		result(a, "测试661").performClick();
		assertEquals("不能跟自己聊天哦", ShadowToast.getTextOfLatestToast());
		other.findViewById(R.id.seach_result_head_url_iv).performClick();
		assertEquals(PersonDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSearchKeepsItsText() throws Exception {
		signIn("663", null);
		ChatSearchPersonActivity a = Robolectric.buildActivity(ChatSearchPersonActivity.class).setup().get();
		search(a, "测试66");
		// After searching, the query stays in the box rather than being cleared.
		assertEquals("测试66", ((EditText) a.findViewById(R.id.search_star_edittext)).getText().toString());
	}
}
