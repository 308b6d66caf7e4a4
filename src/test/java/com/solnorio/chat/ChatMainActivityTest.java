/*
 * Drives the chat home screen against an in-process stub server. Each test seeds the server's
 * users and follows lists, sets the signed-in user id, opens the screen and drains the main looper
 * until the expected rows appear. The tests cover paging of followed contacts with a local
 * database cache, opening a chat or a profile from a row, toggling the chat black list from a
 * row's more menu, and following a contact. The list's adapter carries one header row, so every
 * row count subtracts one and data row i sits at child or position i + 1.
 */
package com.solnorio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.database.ChatContactDbController;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The chat home: the users one follows as contacts, paged; a row opens a chat or a person, follows, black-lists. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

	private StubServer server;
	private ChatMainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		server = StubServer.get();
		// User 1 is the default signed-in user; the tests that keep it rely on the stub's own
		// data, in which user 1 has one contact, user 2.
		SharedPrefer.saveUserId("1");
	}

	/**
	 * Runs queued main-looper tasks and sleeps briefly in turn, so background network replies can
	 * post back to the screen. After 200 rounds, about 4 seconds of sleeping, it returns silently
	 * and leaves the following assertion to fail.
	 */
	private static void drainUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Opens the chat home and waits for its rows (the list's own header row is not counted). */
	private void open(int rows) throws InterruptedException {
		activity = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		drainUntil(() -> list.getAdapter().getCount() - 1 == rows);
	}

	/** A finger dragging up at the list's end. */
	private void pullUp() {
		// Moving to the last adapter position first makes the drag below a pull from the list's
		// end.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.findViewById(R.id.list);
		// Down at y 400 and up at y 50 a tenth of a second later gives a 350-pixel upward drag
		// with no move events in between.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 50, 0));
	}

	private TextView moreItem(int id) {
		// Child 1 is the first data row under the header. Its more icon opens a dialog whose
		// window holds the menu items, which are looked up by id.
		list.getChildAt(1).findViewById(R.id.more_iv).performClick();
		return (TextView) ShadowAlertDialog.getLatestDialog().getWindow().findViewById(id);
	}

	@Test
	public void contactsComePagedUntilTheLastPage() throws Exception {
		JSONArray users = server.list("users"), follows = server.list("follows");
		// Twelve users, 9001 to 9012, are all followed by user 9000, so the first page shows ten
		// and the pull-up loads the remaining two.
		for (int i = 9001; i <= 9012; i++) {
			users.put(new JSONObject().put("userId", "" + i).put("nickName", "星友" + i).put("photoUri", ""));
			follows.put(new JSONObject().put("userId", "9000").put("followUserId", "" + i));
		}
		SharedPrefer.saveUserId("9000");
		open(10);
		pullUp();
		drainUntil(() -> list.getAdapter().getCount() - 1 == 12);
		assertEquals("星友9012", ((UserEntity) list.getAdapter().getItem(12)).getUserName());
		List<UserEntity> cached = new ArrayList<UserEntity>();
		// Type 1 is the type under which the screen caches followed contacts. All twelve are
		// stored after both pages, not just the last page.
		ChatContactDbController.getInstance(activity).queryAllChatListByType(1, cached);
		assertEquals(12, cached.size());

		pullUp();
		// With no further page, the pull only shows the last-page toast. The toast is checked
		// without draining, and the 12 rows plus the header stay at 13.
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
		assertEquals(13, list.getAdapter().getCount());
	}

	@Test
	public void aContactOpensItsChatAndItsPerson() throws Exception {
		open(1);
		// Position 1 is the first contact. Its chat intent carries the prefixed chat id, the
		// display name and an avatar URL built from the stub's image base.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("newstar_un_2", chat.getStringExtra("userId"));
		assertEquals("小月", chat.getStringExtra("chatToName"));
		assertEquals(server.img() + "user2.png", chat.getStringExtra("receiverHeadUrl"));

		list.getChildAt(1).findViewById(R.id.avatar).performClick();
		Intent person = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.solnorio.main.PersonDetailActivity", person.getComponent().getClassName());
		assertEquals("2", ((UserEntity) person.getSerializableExtra("userEntity")).getUserId());
	}

	@Test
	public void aContactGoesIntoTheBlackListAndOutAgain() throws Exception {
		open(1);
		TextView black = moreItem(R.id.more_black_tv);
		assertEquals("加入黑名单", black.getText().toString());
		black.performClick();
		// Black-listing completes asynchronously, so the row's black icon turning visible is the
		// signal that the result reached the screen.
		drainUntil(() -> list.getChildAt(1).findViewById(R.id.black_iv).getVisibility() == View.VISIBLE);
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains("newstar_un_2"));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.black_iv).getVisibility());

		// The menu is reopened so its label reflects the new state; the same item now removes the
		// contact from the black list.
		black = moreItem(R.id.more_black_tv);
		assertEquals("移出黑名单", black.getText().toString());
		black.performClick();
		drainUntil(() -> list.getChildAt(1).findViewById(R.id.black_iv).getVisibility() == View.GONE);
		assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains("newstar_un_2"));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.black_iv).getVisibility());
	}

	@Test
	public void followingAContactReachesTheServer() throws Exception {
		open(1);
		moreItem(R.id.more_add_fans_tv).performClick();
		// User 1 already follows user 2 in the seed data, so the server refuses the first attempt.
		drainUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已经关注过了", ShadowToast.getTextOfLatestToast());

		JSONArray follows = server.list("follows");
		follows.remove(0); // user 1 stopped following user 2 on another phone
		moreItem(R.id.more_add_fans_tv).performClick();
		// Once the old follow record is removed, the same action appends a new record to the end
		// of the list object the server holds, which is checked below.
		drainUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", follows.getJSONObject(follows.length() - 1).getString("followUserId"));
	}
}
