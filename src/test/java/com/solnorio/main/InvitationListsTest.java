/*
 * Robolectric tests of the three invitation lists, built on GroupTest. invite() writes an
 * invitation straight into the stub server's yaos list under the next free id. list() waits until
 * a list holds more than its header, and started() checks the class of the next started screen and
 * returns its intent. The tests sign users in, seed invitations, open the lists and follow their
 * buttons to the screens they start.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.chat.ChatActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Who invited me, whom I invited, and who invited one of them. */
public class InvitationListsTest extends GroupTest {

	static String invite(String from, String to, String starId) throws Exception {
		// Each invitation is of type 1, worth 20 coins, and stamped with the server's current
		// time, so it reads as just sent.
		String id = StubServer.get().nextId("yaos", "yaoId");
		StubServer.get().list("yaos").put(new JSONObject().put("yaoId", id).put("fromUserId", from).put("toUserId", to)
				.put("starId", starId).put("type", "1").put("coinNum", 20).put("createTime", StubServer.now()));
		return id;
	}

	static ListView list(Activity a) throws InterruptedException {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.follow_pull_refresh_list)).getRefreshableView();
		// More than one entry means at least one item besides the header row.
		await(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	static Intent started(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void anInvitationToMeOpensItsGroupToJoin() throws Exception {
		signIn("631", null);
		// 631 has no group and is invited by user 2 to group 2.
		String yaoId = invite("2", "631", "2");
		WhoYaoWoListActivity a = Robolectric.buildActivity(WhoYaoWoListActivity.class).setup().get();
		View row = row(list(a), 0);
		assertEquals("有1人已邀请我", text(a.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("小月", text(row, R.id.whoyaowo_user_name_tv));
		assertEquals("邀你入周二月·星团", text(row, R.id.whoyaowo_title_tv));
		assertEquals("20", text(row, R.id.whoyaowo_coin_tv));
		// Accepting opens the group list with the star id, the invitation id and the inviter's
		// name.
		row.findViewById(R.id.whoyaowo_i_accept_iv).performClick();
		Intent group = started(a, XingTuanListActivity.class);
		assertEquals("2", group.getStringExtra("starId"));
		assertEquals(yaoId, group.getStringExtra("yaoId"));
		assertEquals("小月", group.getStringExtra("yaoName"));
		row.findViewById(R.id.whoyaowo_user_head_iv).performClick();
		assertEquals("2", ((UserEntity) started(a, PersonDetailActivity.class).getSerializableExtra("userEntity")).getUserId());
	}

	@Test
	public void myInvitationsShowWhetherTheyJoinedAndWhoElseInvitedThem() throws Exception {
		signIn("633", null);
		// 633 has no group and 634 is in group 1. 632, signed in last and also in group 1, is the
		// viewer. 632 invites both, and user 2 also invites 633.
		signIn("634", "1");
		signIn("632", "1");
		invite("2", "633", "2");
		invite("632", "633", "1");
		invite("632", "634", "1");
		WoYaoWhoListActivity a = Robolectric.buildActivity(WoYaoWhoListActivity.class).setup().get();
		ListView list = list(a);
		assertEquals("有2人我已邀请", text(a.getWindow().getDecorView(), R.id.title_tv));
		View joined = row(list, 0), waiting = row(list, 1); // newest first
		// 634, invited last and already in a group, shows as joined with a 30-coin reward, and its
		// card button opens the drawing screen addressed to 634.
		assertEquals("Ta已经成功入团，你获得30个金币奖励", text(joined, R.id.woyaowho_title_tv));
		joined.findViewById(R.id.woyaowho_zengheka_iv).performClick();
		assertEquals("634", started(a, DrawTuyaActivity.class).getStringExtra("toUserId"));

		// 633 has not joined. Chat opens with its id prefixed "newstar_un_", and the label
		// counting its two inviters opens the list of who invited it, titled with the same text.
		assertEquals("未入团·加紧提醒", text(waiting, R.id.woyaowho_tips_tv));
		waiting.findViewById(R.id.woyaowho_chat_iv).performClick();
		assertEquals("newstar_un_633", started(a, ChatActivity.class).getStringExtra("userId"));
		assertEquals("刚刚2人邀请Ta", text(waiting, R.id.woyaowho_user_label_tv));
		waiting.findViewById(R.id.woyaowho_user_label_tv).performClick();
		Intent who = started(a, WhoYaoWhoListActivity.class);
		assertEquals("刚刚2人邀请Ta", who.getStringExtra("title"));

		// The inviters list, built from that intent, shows two inviters after the header: 632 for
		// group 1 first, then the invitation to group 2.
		WhoYaoWhoListActivity b = Robolectric.buildActivity(WhoYaoWhoListActivity.class, who).setup().get();
		ListView inviters = list(b);
		await(() -> inviters.getAdapter().getCount() == 3);
		assertEquals("测试632", text(row(inviters, 0), R.id.woyaowho_user_name_tv));
		assertEquals("邀Ta入林一星团", text(row(inviters, 0), R.id.woyaowho_title_tv));
		assertEquals("邀Ta入周二月团", text(row(inviters, 1), R.id.woyaowho_title_tv));
	}
}
