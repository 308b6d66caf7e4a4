/*
 * Tests the greeting-card screens with native graphics. The card helper adds a greeting record to
 * the stub server and returns it, so a test can read flags the server sets on it. MyHeKaActivity
 * lists received cards and, on its second tab, made cards, and each can be opened or deleted.
 * HekaDetailActivity shows a received card, and replying leads into DrawTuyaActivity, where a
 * drawn stroke is sent back to the sender.
 */
package com.solnorio.setting;

import static com.solnorio.main.PersonTest.started;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solnorio.model.TuyaEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.tuya.TuyaTest;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyHeKaActivityTest extends TuyaTest {

	static JSONObject card(String id, String from, String to, String time) throws Exception {
		// Ids are derived from the id: 9002 gives cardId c9002 and uri card9002.png, which
		// reappears later with the server's image prefix.
		JSONObject c = new JSONObject().put("greetingId", id).put("cardId", "c" + id).put("fromUserId", from)
				.put("toUserId", to).put("uri", "card" + id + ".png").put("createTime", time);
		StubServer.get().list("greetings").put(c);
		return c;
	}

	@Test
	public void cardsReceivedAndMadeAreListedOpenedAndDeleted() throws Exception {
		signIn("1172", null);
		signIn("1171", null);
		// Only the card addressed to 1171 shows in the received tab, so 1171 is the viewing user
		// here.
		JSONObject got = card("9001", "1172", "1171", "2024-06-02 10:00:00");
		card("9002", "1171", "1172", "2024-06-03 10:00:00");
		MyHeKaActivity a = Robolectric.buildActivity(MyHeKaActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.my_heka_pull_gv)).getRefreshableView();
		await(() -> grid.getAdapter().getCount() == 1);
		assertEquals("接收时间：2024-06-02 10:00:00", text(grid.getAdapter().getView(0, null, grid), R.id.tuya_time_tv));
		// A null view is passed because only the position is used to open the card.
		grid.performItemClick(null, 0, 0);
		assertEquals("1172", ((TuyaEntity) started(a, HekaDetailActivity.class).getSerializableExtra("tuyaEntity"))
				.getTuyaOwnerUserId());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_tuya_rl).performClick();
		confirm();
		await(() -> grid.getAdapter().getCount() == 0);
		// got is the stored server object, so the toDeleted flag the server sets on deletion can
		// be read here.
		assertTrue(got.getBoolean("toDeleted"));

		a.findViewById(R.id.my_publish_tv).performClick();
		await(() -> grid.getAdapter().getCount() == 1);
		assertEquals("制作时间：2024-06-03 10:00:00", text(grid.getAdapter().getView(0, null, grid), R.id.tuya_time_tv));
		grid.performItemClick(null, 0, 0);
		Intent again = started(a, DrawTuyaActivity.class);
		assertEquals("-2", again.getStringExtra("newsId"));
		// The background passed for a made card is the server's image prefix followed by the
		// card's uri.
		assertEquals(StubServer.get().img() + "card9002.png", again.getStringExtra("backgroundBg"));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_tuya_rl).performClick();
		confirm();
		await(() -> grid.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nothing_heka_rl).getVisibility());
	}

	@Test
	public void pullingUpAddsTheNextPageOfReceivedCards() throws Exception {
		signIn("1176", null);
		signIn("1175", null);
		// This seeds 21 cards with seconds 10 to 30. The first page holds 20, the pull adds the
		// 21st, and that is the one at second 10, so the newest cards come first.
		for (int i = 10; i <= 30; i++) {
			card("91" + i, "1176", "1175", "2024-06-01 10:00:" + i);
		}
		MyHeKaActivity a = Robolectric.buildActivity(MyHeKaActivity.class).setup().get();
		PullToRefreshGridView pull = (PullToRefreshGridView) a.findViewById(R.id.my_heka_pull_gv);
		GridView grid = pull.getRefreshableView();
		await(() -> grid.getAdapter().getCount() == 20); // the server's page of cards
		pullUp(pull);
		await(() -> grid.getAdapter().getCount() != 20);
		assertEquals(21, grid.getAdapter().getCount());
		assertEquals("接收时间：2024-06-01 10:00:10", text(grid.getAdapter().getView(20, null, grid), R.id.tuya_time_tv));
		pullUp(pull);
		// A further pull finds no more cards and shows the last-page toast.
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReceivedCardIsAnsweredWithACardDrawnForItsSender() throws Exception {
		signIn("1174", null);
		signIn("1173", null);
		card("9003", "1174", "1173", "2024-06-02 10:00:00");
		TuyaEntity e = new TuyaEntity();
		// c9003 matches the cardId that card gave the seeded greeting, which links the entity to
		// that greeting.
		e.setTuyaId("c9003");
		e.setTuyaOwnerUserId("1174");
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HekaDetailActivity.class)
				.putExtra("tuyaEntity", e);
		HekaDetailActivity h = Robolectric.buildActivity(HekaDetailActivity.class, in).setup().get();
		await(() -> text(h.getWindow().getDecorView(), R.id.tuya_owner_tv).equals("测试1174"));
		assertEquals("已收贺卡", text(h.getWindow().getDecorView(), R.id.heka_title_tv));
		h.findViewById(R.id.return_heka_iv).performClick();
		Intent reply = started(h, DrawTuyaActivity.class);
		// Replying sends to the card's owner, 1174.
		assertEquals("1174", reply.getStringExtra("toUserId"));

		DrawTuyaActivity d = Robolectric.buildActivity(DrawTuyaActivity.class, reply).setup().get();
		stroke(d.findViewById(R.id.drawTuyaView), 20, 60, 100, 60, 180, 60);
		d.findViewById(R.id.send_tuya_tv).performClick();
		confirm();
		// Sending is confirmed in a dialog, and the screen finishes once the card has been sent.
		await(d::isFinishing);
		assertEquals("贺卡已经成功发送给好友", ShadowToast.getTextOfLatestToast());
		// The new greeting from 1173 is addressed to the sender of the card being answered.
		assertEquals("1174", StubServer.get().find("greetings", "fromUserId", "1173").getString("toUserId"));
	}
}
