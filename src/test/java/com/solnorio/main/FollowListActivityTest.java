/*
 * Robolectric test of one user's fans list, built on GroupTest's server helpers. It puts four
 * followers into the stub server's follows list and signs in as a group member. It then opens the
 * list for user 652 and checks paging, each fan's group label, inviting a fan with no group, and
 * the search button.
 */
package com.solnorio.main;

import static com.solnorio.main.StarNewsActivityTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.chat.ChatSearchPersonActivity;
import com.solnorio.model.UserEntity;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class FollowListActivityTest extends GroupTest {

	@Test
	public void fansPageToTheEndAndOneInNoGroupIsInvitedOnce() throws Exception {
		signIn("652", null);
		signIn("653", "2");
		// 653 was already signed in as a member of group 2, so only the other three fans are
		// created here; all four follow 652.
		for (String fan : new String[] {"653", "654", "655", "656"}) {
			if (!fan.equals("653")) {
				signIn(fan, null);
			}
			StubServer.get().list("follows").put(new JSONObject().put("userId", fan).put("followUserId", "652"));
		}
		// Signing in last makes 651, a member of group 1, the viewer and the sender of
		// invitations.
		signIn("651", "1");
		UserEntity user = new UserEntity();
		user.setUserId("652");
		FollowListActivity a = Robolectric.buildActivity(FollowListActivity.class, new Intent().putExtra("userEntity", user)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.follow_pull_refresh_list);
		ListView list = pull.getRefreshableView();
		// The first page brings three fans, a pull brings the fourth, and a further pull shows the
		// last-page toast; each count adds one for the header.
		await(() -> list.getAdapter().getCount() == 1 + 3);
		pullUp(pull);
		await(() -> list.getAdapter().getCount() == 1 + 4);
		pullUp(pull);
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());

		// Row 0 is 653, in group 2, with no invite button; row 1 is a fan with no group.
		View grouped = row(list, 0), free = row(list, 1);
		assertEquals("测试653", text(grouped, R.id.follow_name_tv));
		assertEquals("归属团：周二月·粉丝团", text(grouped, R.id.tong_rutuan_tv));
		assertEquals(View.GONE, grouped.findViewById(R.id.yaoqingrutuan_iv).getVisibility());
		// The group label opens that group with star id 2, and the head opens the person screen
		// for 653.
		grouped.findViewById(R.id.tong_rutuan_tv).performClick();
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("starId"));
		grouped.findViewById(R.id.follow_head_civ).performClick();
		Intent person = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("653", ((UserEntity) person.getSerializableExtra("userEntity")).getUserId());

		assertEquals("归属团：暂无", text(free, R.id.tong_rutuan_tv));
		// The same fan is invited twice: the first is accepted, the second answered as already
		// invited, and the server keeps 651 as the sender.
		for (String said : new String[] {"邀请成功", "你已经邀请过Ta了"}) {
			free.findViewById(R.id.yaoqingrutuan_iv).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("邀请Ta加入林一星星团吗？", shadowOf(ask).getMessage().toString());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(() -> said.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("651", StubServer.get().find("yaos", "toUserId", "654").getString("fromUserId"));

		a.findViewById(R.id.search_iv).performClick();
		assertEquals(ChatSearchPersonActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
