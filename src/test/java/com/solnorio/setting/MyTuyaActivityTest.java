/*
 * Robolectric tests, with native graphics so strokes make real pixels, of the My graffiti screen.
 * In one test an upload fails and the drawing is kept as a draft. The test then adds a second kept
 * draft for another news and an image file with no resend row. It checks that the screen lists all
 * three, offers to resend the two kept ones and sends each, leaving only the plain file. The other
 * test pages through 23 published graffiti ten at a time and opens the newest.
 */
package com.solnorio.setting;

import static com.solnorio.main.PersonTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solnorio.database.TuyaResendDbController;
import com.solnorio.model.TuyaEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.tuya.TuyaTest;
import com.solnorio.utils.Constants;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTuyaActivityTest extends TuyaTest {

	static GridView grid(MyTuyaActivity a) {
		// The pull-to-refresh wrapper holds the inner GridView whose adapter the tests count and
		// click.
		return ((PullToRefreshGridView) a.findViewById(R.id.my_tuya_pull_gv)).getRefreshableView();
	}

	@Test
	public void anUploadThatFailsIsKeptAsADraftAndSentAgain() throws Exception {
		signIn("1161", null);
		DrawTuyaActivity d = Robolectric.buildActivity(DrawTuyaActivity.class, new android.content.Intent(
				RuntimeEnvironment.getApplication(), DrawTuyaActivity.class).putExtra("newsId", "2")).setup().get();
		stroke(d.findViewById(R.id.drawTuyaView), 20, 60, 100, 60, 180, 60);
		d.findViewById(R.id.send_tuya_tv).performClick();
		// Both confirmations run while /qiniu/ requests fail, so the first one's upload meets the
		// failure and the save-to-drafts question follows; the second answers it.
		failing("/qiniu/", () -> {
			confirm();
			await(() -> "网络不好，你需要保存涂鸦到草稿箱吗？".equals(
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
			confirm();
		});
		assertTrue(d.isFinishing());
		// The first file in the draft directory is taken as the drawing just kept.
		File draft = new File(Constants.TuyaDraftPicPath).listFiles()[0];
		TuyaResendDbController db = TuyaResendDbController.getInstance(RuntimeEnvironment.getApplication());
		// The draft's file name is tied to the news it was drawn for.
		assertEquals("2", db.queryDraftNewsIdByTuyaName(draft.getName()));
		assertNull(StubServer.get().find("graffiti", "userId", "1161"));
		// another kept one, for another news, and a draft only saved
		Files.copy(draft.toPath(), new File(draft.getParent(), "kept.jpg").toPath());
		// kept.jpg gets a resend row for news 101; saved.jpg below gets none, so it is only a
		// saved draft.
		db.insertContent("101", "kept.jpg");
		Files.copy(draft.toPath(), new File(draft.getParent(), "saved.jpg").toPath());

		// My graffiti opens on the drafts, the kept ones first, offers to send those again and does, one by one
		MyTuyaActivity a = Robolectric.buildActivity(MyTuyaActivity.class).setup().get();
		assertEquals(3, grid(a).getAdapter().getCount());
		// Positions 0 and 1 hold the two with resend rows and show the resend mark; the plain
		// draft comes last without it.
		assertEquals(View.VISIBLE, grid(a).getAdapter().getView(1, null, grid(a)).findViewById(R.id.tuya_resend_iv).getVisibility());
		assertEquals(View.GONE, grid(a).getAdapter().getView(2, null, grid(a)).findViewById(R.id.tuya_resend_iv).getVisibility());
		assertEquals("有未发布涂鸦，确认要重新发布吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// Once both resends are sent and dropped, only the plain draft is left.
		await(() -> grid(a).getAdapter().getCount() == 1);
		JSONArray all = StubServer.get().list("graffiti");
		List<String> news = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("userId").equals("1161")) {
				news.add(all.getJSONObject(i).getString("newsId"));
			}
		}
		// Sorted as strings, "101" comes before "2".
		Collections.sort(news);
		assertEquals(Arrays.asList("101", "2"), news);
		// The resent draft's file and every resend row are gone, while the plain draft stays.
		assertFalse(draft.exists());
		assertTrue(db.queryAllDraftTuyaName().isEmpty());
		assertTrue(new File(draft.getParent(), "saved.jpg").exists());
	}

	@Test
	public void publishedGraffitiComeTenAtATimeUntilTheLastPage() throws Exception {
		signIn("1162", null);
		// Minutes 10 to 32 give 23 graffiti with distinct times.
		for (int i = 10; i < 33; i++) {
			graffiti("1162", "2", 0, "2024-06-01 10:" + i + ":00");
		}
		MyTuyaActivity a = Robolectric.buildActivity(MyTuyaActivity.class).setup().get();
		a.findViewById(R.id.my_publish_tv).performClick();
		// Pages hold ten: 10, then 20, then the last 3 make 23, and a fourth pull only reports the
		// last page.
		await(() -> grid(a).getAdapter().getCount() == 10);
		PullToRefreshGridView pull = a.findViewById(R.id.my_tuya_pull_gv);
		pullUp(pull);
		assertEquals(20, grid(a).getAdapter().getCount());
		pullUp(pull);
		await(() -> grid(a).getAdapter().getCount() == 23);
		pullUp(pull);
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
		assertEquals(23, grid(a).getAdapter().getCount());

		// Position 0 holds the newest, the one made at minute 32.
		grid(a).performItemClick(null, 0, 0);
		TuyaEntity newest = (TuyaEntity) started(a, TuyaDetailActivity.class).getSerializableExtra("tuyaEntity");
		assertEquals("2024-06-01 10:32:00", newest.getCreateTime());
	}
}
