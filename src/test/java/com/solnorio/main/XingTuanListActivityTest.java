/*
 * Exercises the group page end to end against the stub server. open builds it the way a push does,
 * with extras for origin, group and invitation, and returns only once the list holds more than one
 * row. Small helpers reach the inner ListView, pull it down to reload, and open the title's popup
 * menu. The tests cover content and links, joining, checking in, replacing and leaving, likes,
 * shares, invitations, and reloading on a group picked in the guide. Each test signs in its own
 * user id, and server changes are awaited because answers arrive asynchronously.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.tuya.QianDaoTuyaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class XingTuanListActivityTest extends GroupTest {

	/** Opens a group's page as a push or another screen does, and waits for its content. */
	static XingTuanListActivity open(String starId, String yaoId, String yaoName, boolean appRunning) throws Exception {
		// isAppRunning decides what back does: with false, back starts WelcomeActivity, as the
		// first test checks.
		XingTuanListActivity a = Robolectric.buildActivity(XingTuanListActivity.class, new Intent().putExtra("isFromPush", true)
				.putExtra("isAppRunning", appRunning).putExtra("starId", starId).putExtra("yaoId", yaoId)
				.putExtra("yaoName", yaoName)).setup().get();
		// The page must not be returned before the server's content has been added, so the wait is
		// for more than one adapter row.
		await(() -> list(a).getAdapter().getCount() > 1);
		return a;
	}

	static ListView list(XingTuanListActivity a) {
		// The pull-to-refresh widget wraps the ListView that holds the rows, so row lookups and
		// item clicks go through getRefreshableView.
		return ((PullToRefreshListView) a.findViewById(R.id.xingtuan_pull_refresh_list)).getRefreshableView();
	}

	static String text(XingTuanListActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Pulls the page down from its top: it loads again. */
	static void pullDown(XingTuanListActivity a) {
		View pull = a.findViewById(R.id.xingtuan_pull_refresh_list);
		// A press at y 10 released at y 400 is a 390-pixel drag down from the list's top, which
		// starts a reload.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	static View popup(XingTuanListActivity a, int item) {
		a.findViewById(R.id.title_more_iv).performClick();
		// The menu is a PopupWindow rather than a view of the activity, so it is found through the
		// application's shadow; the assert fails early if the button showed nothing.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(item);
	}

	@Test
	public void aGroupsPageShowsItsContentAndOpensWhatItLinks() throws Exception {
		signIn("611", "1");
		XingTuanListActivity a = open("1", "0", "0", false);
		ListView list = list(a);
		assertEquals("林一星星团", text(a, R.id.title_tv));
		// The expected count is read from the stub server's members array, so the check follows
		// whatever the fixture seeds.
		assertEquals("星团成员" + group("1").getJSONArray("members").length() + "人", text(a, R.id.type1_chengyuan_num_tv));
		int news = find(list, R.id.type8); // the group's own news, one picture
		assertEquals("一星巡回演唱会开票", text(row(list, news), R.id.type8_title_tv));
		assertEquals("林一星", text(row(list, find(list, R.id.type6_head1_rl)), R.id.type6_user_name_tv)); // star photos
		assertEquals("阿星", text(row(list, find(list, R.id.type9)), R.id.type9_user_name_tv)); // a member's graffiti
		assertEquals("阿星", text(row(list, find(list, R.id.type10)), R.id.type10_user_name_tv)); // check-ins

		// The click position passed is one more than the row index that find returned.
		list.performItemClick(row(list, news), news + 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("newsId"));

		a.findViewById(R.id.type1_qiandao_num_tv).performClick();
		ShadowActivity.IntentForResult rank = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(QianDaoTopActivity.class.getName(), rank.intent.getComponent().getClassName());
		// Answering the rank screen with code 20 and groupId 2 makes the page reload on group 2,
		// whose name then becomes the title.
		shadowOf(a).receiveResult(rank.intent, 20, new Intent().putExtra("groupId", 2)); // a group picked there
		await(() -> "周二月星团".equals(text(a, R.id.title_tv)));

		a.onBackPressed(); // opened from a push after the app had closed: back starts the app
		assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Waits for the page to show the group's member count as the server now has it. */
	static void awaitMembers(XingTuanListActivity a, String starId) throws InterruptedException {
		// The count is compared with the server's members array as it is now, so this works after
		// a join or a leave changes that array.
		await(() -> text(a, R.id.type1_chengyuan_num_tv).equals("星团成员" + group(starId).optJSONArray("members").length() + "人"));
	}

	@Test
	public void theGroupButtonJoinsOrChecksInOnceAndTheMenuReplacesOrLeaves() throws Exception {
		signIn("612", "2");
		XingTuanListActivity a = open("1", "0", "0", true);
		// a member of another group: the menu's replace asks first
		popup(a, R.id.xingtuan_replace_tv).performClick();
		// Replacing asks for confirmation and names both the current group and the target; the
		// positive button then moves the user, which the server shows as a member of 1 and not of
		// 2.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前在周二月星团，确定要退出再加入林一星星团吗", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> member("1", "612") && !member("2", "612"));
		awaitMembers(a, "1");

		// a member who has not checked in today goes to check in; once checked in, is told so
		a.findViewById(R.id.type1_rutuan_tv).performClick();
		Intent checkIn = shadowOf(a).getNextStartedActivity();
		assertEquals(QianDaoTuyaActivity.class.getName(), checkIn.getComponent().getClassName());
		assertEquals("1", checkIn.getStringExtra("starId"));
		// The check-in is added straight to the server's signs array with the server's current
		// time, and the pull makes the page fetch it.
		group("1").getJSONArray("signs").put(new JSONObject().put("signId", "612").put("userId", "612").put("createTime", StubServer.now()));
		pullDown(a);
		await(() -> text(a, R.id.type1_qiandao_num_tv).equals("签到排名1名")); // group 1 now leads the check-ins
		a.findViewById(R.id.type1_rutuan_tv).performClick();
		assertEquals("已经签到过了", ShadowToast.getTextOfLatestToast());

		popup(a, R.id.xingtuan_quit_tv).performClick();
		await(() -> !member("1", "612"));
		awaitMembers(a, "1");
		// in no group: the button asks to join
		a.findViewById(R.id.type1_rutuan_tv).performClick();
		// The join confirmation is a custom dialog layout, so its texts are read from the decor
		// view rather than from an AlertDialog message.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("请确认是否加入林一星星团", text(dialog, R.id.alert_dialog_content_tv));
		assertEquals("确定", text(dialog, R.id.alert_dialog_go_tv));
		dialog.findViewById(R.id.alert_dialog_go_tv).performClick();
		await(() -> member("1", "612"));
	}

	/** Likes the first thing in the first item showing container; returns that item's index. */
	static int like(ListView list, int container, int zan) throws InterruptedException {
		// The counter is parsed before the click, and the wait is for exactly one more; for
		// example, 3 must become 4.
		int i = find(list, container);
		int before = Integer.parseInt(text(row(list, i), zan));
		row(list, i).findViewById(zan).performClick();
		await(() -> text(row(list, i), zan).equals(String.valueOf(before + 1)));
		return i;
	}

	@Test
	public void eachKindIsLikedOnceAndItsCounterGoesUp() throws Exception {
		signIn("613", "1");
		XingTuanListActivity a = open("1", "0", "0", true);
		ListView list = list(a);
		int photos = like(list, R.id.type6_head1_rl, R.id.type6_pic1_zan_tv); // the star's photos
		// Both photo rows use the same counter id; they differ only in the container that find
		// looks for.
		like(list, R.id.type6_head2_rl, R.id.type6_pic1_zan_tv); // a member's photos
		like(list, R.id.type9, R.id.type9_pic1_zan_tv); // graffiti
		like(list, R.id.type10, R.id.type10_tuya1_zan_tv); // check-ins
		// Each kind of like lands in a different server collection: star photos, member photos,
		// and the group's first sign record.
		assertTrue(StubServer.get().find("starPhotos", "photoId", "2").getJSONArray("likes").toString().contains("613"));
		assertTrue(StubServer.get().find("photos", "photoId", "1").getJSONArray("likes").toString().contains("613"));
		assertTrue(group("1").getJSONArray("signs").getJSONObject(0).getJSONArray("likes").toString().contains("613"));

		String count = text(row(list, photos), R.id.type6_pic1_zan_tv);
		// A second like on the same photos gives a toast and leaves the counter text unchanged.
		row(list, photos).findViewById(R.id.type6_pic1_zan_tv).performClick();
		await(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(count, text(row(list, photos), R.id.type6_pic1_zan_tv));
	}

	@Test
	public void aSharedGraffitiCountsOnceTheShareWentOut() throws Exception {
		signIn("614", "1");
		XingTuanListActivity a = open("1", "0", "0", true);
		JSONObject g = StubServer.get().find("graffiti", "graffitiId", "1");
		// optInt gives 0 when the graffiti has no shareNum yet, so the wait is for that value plus
		// one.
		int shares = g.optInt("shareNum");
		row(list(a), find(list(a), R.id.type9)).findViewById(R.id.type9_pic1_share_tv).performClick();
		await(() -> g.optInt("shareNum") == shares + 1);
		// The share counts only through a share record for this user that the server has marked
		// done.
		assertTrue(StubServer.get().find("shares", "userId", "614").getBoolean("done"));
	}

	/** The first item showing the user's name in the invitation rows. */
	static View invitationRow(ListView list, String name) {
		// The loop stops before the adapter's last row, so that row is never checked; when no row
		// matches, the AssertionError carries the name.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			View r = row(list, i);
			// Only rows whose type5 block is visible are invitation rows.
			if (r.findViewById(R.id.type5).getVisibility() == View.VISIBLE && text(r, R.id.type5_user_name_tv).equals(name)) {
				return r;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void aMemberInvitesOneInNoGroupWhoJoinsThroughItForCoins() throws Exception {
		JSONObject guest = signIn("616", null);
		JSONObject host = signIn("615", "1");
		XingTuanListActivity a = open("1", "0", "0", true);
		invitationRow(list(a), "测试616").findViewById(R.id.type5_yaorutuan_iv).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要给他发入团邀请吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the invitation is sent, the row shows its greet button.
		await(() -> invitationRow(list(a), "测试616").findViewById(R.id.type5_dazhaohu_iv).getVisibility() == View.VISIBLE);
		JSONObject yao = StubServer.get().find("yaos", "toUserId", "616");
		assertEquals("615", yao.getString("fromUserId"));

		// the guest opens the group from the invitation (as the invitations list does) and takes it
		SharedPrefer.saveUserId("616");
		// The guest's page gets the invitation's yaoId and the inviter's name, as the invitations
		// list passes them.
		XingTuanListActivity b = open("1", yao.getString("yaoId"), "测试615", true);
		assertEquals("测试615邀你入团", text(b, R.id.type1_yaorutuan_info_tv));
		invitationRow(list(b), "测试615").findViewById(R.id.type5_qurutuan_iv).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("确定要接受测试615的邀请，加入林一星星团吗？", text(dialog, R.id.alert_dialog_content_tv));
		assertEquals("同意并加好友", text(dialog, R.id.alert_dialog_go_tv));
		dialog.findViewById(R.id.alert_dialog_go_tv).performClick();
		await(() -> member("1", "616"));
		// guest and host are the server's user records that signIn returned, so their coin fields
		// show the awards given on joining.
		assertEquals(20, guest.optInt("coin")); // the invitation's bonus
		assertEquals(30, host.optInt("coin")); // a newcomer won
	}

	@Test
	public void theGuidesPickReloadsThePageOnThatGroup() throws Exception {
		signIn("617", null);
		XingTuanListActivity a = open("1", "0", "0", true);
		// A user in no group gets a join button, and it opens the guide for a result.
		row(list(a), find(list(a), R.id.type4_canjia_iv)).findViewById(R.id.type4_canjia_iv).performClick();
		ShadowActivity.IntentForResult guide = shadowOf(a).getNextStartedActivityForResult();
		XingTuanGuideActivity g = Robolectric.buildActivity(XingTuanGuideActivity.class, guide.intent).setup().get();
		String picked = "";
		// picked starts empty so the loop runs at least once; it allows up to 100 random spins to
		// land on the second group.
		for (int i = 0; i < 100 && !picked.equals("周二月"); i++) {
			picked = XingTuanGuideActivityTest.fire(g); // the gallery stops at random
		}
		g.findViewById(R.id.find_result_rl).performClick();
		// The guide's own result code and intent are handed back to the page as if the guide had
		// returned.
		shadowOf(a).receiveResult(guide.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		await(() -> "周二月星团".equals(text(a, R.id.title_tv)));
	}
}
