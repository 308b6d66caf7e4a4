/*
 * Tests the screen listing who liked, favoured and shared a graffiti. The graffiti belongs to 1131
 * and is liked by 1132 and 1133, favoured by 1131 and shared once by 1133. The counts arrive as
 * intent extras. The likes tab shows first; tapping the share and favourite totals switches tabs.
 * A row's follow button writes a follow record on the server, which `followOf` looks up.
 */
package com.solnorio.main;

import static com.solnorio.main.PersonTest.started;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.model.UserEntity;
import com.solnorio.tuya.TuyaTest;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class TuyaDiscoveryActivityTest extends TuyaTest {

	static String name(ListView list, int row) {
		return ((TextView) row(list, row).findViewById(R.id.fans_name_tv)).getText().toString();
	}

	@Test
	public void showsWhoLikedFavouredAndSharedAndFollowsThem() throws Exception {
		signIn("1132", null);
		signIn("1133", null);
		// 1131 is signed in last and so views the screen, as the follow record from 1131 and the
		// self-follow refusal below show.
		signIn("1131", null);
		JSONObject g = graffiti("1131", "2", 2, "2024-06-01 10:00:00").put("likes", new JSONArray("['1132','1133']"))
				.put("favorites", new JSONArray("['1131']"));
		StubServer.get().list("shares").put(new JSONObject().put("shareId", "s1132").put("userId", "1133")
				.put("graffitiId", g.getString("graffitiId")).put("done", true));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TuyaDiscoveryActivity.class)
				.putExtra("tuyaId", g.getString("graffitiId")).putExtra("likeNum", "2").putExtra("favoriteNum", "1")
				.putExtra("shareNum", "1");
		TuyaDiscoveryActivity a = Robolectric.buildActivity(TuyaDiscoveryActivity.class, in).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.my_collection_pull_gv)).getRefreshableView();
		// One header row plus the two likers.
		await(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals("点赞 2", ((TextView) a.findViewById(R.id.like_total_number_tv)).getText().toString());
		assertEquals("测试1132", name(list, 0));

		row(list, 0).findViewById(R.id.add_fans_iv).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(followOf("1131", "1132"));
		// The second follow of the same user is refused by the server.
		row(list, 0).findViewById(R.id.add_fans_iv).performClick();
		await(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
		// List position 2 is data row 1, user 1133.
		list.performItemClick(row(list, 1), 2, 0);
		assertEquals("1133", ((UserEntity) started(a, PersonDetailActivity.class).getSerializableExtra("userEntity")).getUserId());

		a.findViewById(R.id.share_total_number_tv).performClick();
		// The share tab holds one row, the sharer 1133.
		await(() -> list.getAdapter().getCount() == 1 + 1 && name(list, 0).equals("测试1133"));
		a.findViewById(R.id.favorite_total_number_tv).performClick();
		await(() -> name(list, 0).equals("测试1131"));
		row(list, 0).findViewById(R.id.add_fans_iv).performClick();
		// The favourite tab shows the viewer 1131, and following oneself is refused at once,
		// without waiting for the server.
		assertEquals("请不要自恋", ShadowToast.getTextOfLatestToast());
	}

	static JSONObject followOf(String userId, String followUserId) throws Exception {
		// Returns the first record whose `userId` and `followUserId` match, or null; `optString`
		// gives "" for a missing field, so such records never match.
		JSONArray f = StubServer.get().list("follows");
		for (int i = 0; i < f.length(); i++) {
			if (f.getJSONObject(i).optString("userId").equals(userId)
					&& f.getJSONObject(i).optString("followUserId").equals(followUserId)) {
				return f.getJSONObject(i);
			}
		}
		return null;
	}
}
