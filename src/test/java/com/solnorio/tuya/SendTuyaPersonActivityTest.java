/*
 * Runs the greeting-card path end to end: two followers of user 1111, a card drawn and sent to
 * friends, the friend chooser filled from the stub server, one follower chosen, and the chooser's
 * result handed back to the drawing screen. 1111 signs in last and is the card's sender, as the
 * final check shows. The chooser is built from the intent the drawing screen started, and its
 * result code and data are then delivered to that screen by hand, which finishes it and shows the
 * sent toast. The test checks the chooser's paging toast, its warning when nobody is picked and
 * its count of picked friends, and that only 1113 receives a card whose image the server stored.
 */
package com.solnorio.tuya;

import static com.solnorio.main.PersonTest.follow;
import static com.solnorio.main.PersonTest.pullUp;
import static com.solnorio.main.PersonTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Native graphics let the drawing view render the stroke that the card is made from.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendTuyaPersonActivityTest extends TuyaTest {

	@Test
	public void aCardDrawnGoesToTheFansChosen() throws Exception {
		signIn("1112", null);
		signIn("1113", null);
		signIn("1111", null);
		follow("1112", "1111");
		follow("1113", "1111");
		DrawTuyaActivity a = DrawTuyaActivityTest.open(DrawTuyaActivityTest.draw("-2"));
		assertEquals("发贺卡", ((TextView) a.findViewById(R.id.title_iv)).getText().toString());
		stroke(a.findViewById(R.id.drawTuyaView), 20, 60, 100, 60, 180, 60);
		a.findViewById(R.id.send_tuya_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.send_friends_tv).performClick();
		Intent choose = started(a, SendTuyaPersonActivity.class);

		SendTuyaPersonActivity p = Robolectric.buildActivity(SendTuyaPersonActivity.class, choose).setup().get();
		ListView list = ((PullToRefreshListView) p.findViewById(R.id.list)).getRefreshableView();
		// The adapter counts one entry more than the two followers, which is why list positions
		// run one ahead of the row indexes.
		await(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals("测试1112", ((TextView) row(list, 0).findViewById(R.id.contact_owner_tv)).getText().toString());
		pullUp(p.findViewById(R.id.list));
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.send_heka_iv).performClick();
		assertEquals("你还未选择任何好友", ShadowToast.getTextOfLatestToast());
		// List position 2 is row 1, the second follower, 1113; the card check at the end confirms
		// who was picked.
		list.performItemClick(row(list, 1), 2, 0);
		assertEquals("已选择1人", ((TextView) p.findViewById(R.id.check_status_tv)).getText().toString());
		p.findViewById(R.id.send_heka_iv).performClick();
		confirm();
		assertTrue(p.isFinishing());

		// Delivers the chooser's result to the drawing screen in the way a finished child screen's
		// result would reach it.
		shadowOf(a).receiveResult(choose, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		await(a::isFinishing);
		assertEquals("贺卡已经成功发送给好友", ShadowToast.getTextOfLatestToast());
		JSONObject card = StubServer.get().find("greetings", "fromUserId", "1111");
		assertEquals("1113", card.getString("toUserId"));
		assertTrue(StubServer.get().store.containsKey(card.getString("uri")));
	}
}
