/*
 * Tests the discovery screens, each listing what people connected to the signed-in user did,
 * against the stub server seeded through helpers inherited from the person test base class. The
 * open helper stores the user id, builds the screen and polls until the pull-to-refresh list shows
 * the given number of data rows beyond its header. The tests check each screen's labels, layout
 * variants, paging and follow-back, and which screen a tap starts. The last test reaches all five
 * screens through the main screen's discovery column.
 */
package com.solnorio.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.chat.ChatActivity;
import com.solnorio.main.GroupTest;
import com.solnorio.main.MainActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.main.PersonTest;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class DiscoveryTest extends PersonTest {

	/** The screen as the main screen's discovery opens it for me, once it shows rows rows. */
	static <T extends Activity> T open(Class<T> screen, String me, int rows) throws Exception {
		SharedPrefer.saveUserId(me);
		T a = Robolectric.buildActivity(screen).setup().get();
		// The header occupies adapter position 0, so it is subtracted from the count.
		await(() -> list(a).getAdapter().getCount() - 1 == rows);
		return a;
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Data row i as the list shows it (the header is position 0). */
	static View row(Activity a, int i) {
		// Calling getView with no view to reuse builds a fresh row, so rows outside the visible
		// area can be inspected too.
		return list(a).getAdapter().getView(i + 1, null, list(a));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void whoseAlbumsIFollowShowsTheirNewPhotosAndOpensThePersonOrAChat() throws Exception {
		user("1421");
		user("1422");
		// 1421 follows 1422, whose two photos appear as one row counting both.
		follow("1421", "1422");
		item("photos", "1422", "p1.png", "2024-06-01 10:00:00");
		item("photos", "1422", "p2.png", "2024-06-02 10:00:00");
		DiscoveryISeeWhoAlbum a = open(DiscoveryISeeWhoAlbum.class, "1421", 1);
		View row = row(a, 0);
		assertEquals("名1422", text(row, R.id.discovery_name_tv));
		assertEquals("Ta最新传了2张靓照", text(row, R.id.discovery_title_tv));
		// With two photos, the second picture slot is shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.type4_iv2).getVisibility());
		// Tapping the row opens the person's profile, and the chat label opens a chat with the
		// prefixed id.
		list(a).performItemClick(row, 1, 0);
		assertEquals("1422", ((UserEntity) started(a, PersonDetailActivity.class).getSerializableExtra("userEntity")).getUserId());
		row.findViewById(R.id.discovery_liaoliao_tv).performClick();
		assertEquals("newstar_un_1422", started(a, ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void graffitiOfWhomIFollowShowsNewOnesAndTheYaTopAndOpensThem() throws Exception {
		user("1423");
		user("1424");
		follow("1423", "1424");
		JSONObject g = item("graffiti", "1424", "g1.png", "2024-06-01 10:00:00");
		// tops the ya of news 5, which has three graffiti already
		JSONObject top = item("graffiti", "1424", "g2.png", "2024-05-31 10:00:00")
				.put("newsId", "5").put("starId", "4").put("upNum", 9);
		// There are two rows, both by 1424: the new graffiti and the one on the ya top.
		DiscoveryISeeWhoDongTai a = open(DiscoveryISeeWhoDongTai.class, "1423", 2);
		assertEquals("Ta最新画了涂鸦", text(row(a, 0), R.id.discovery_title_tv));
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.discovery_pic_type3_1_rl).getVisibility());
		row(a, 0).findViewById(R.id.type3_iv1).performClick();
		assertEquals(g.getString("graffitiId"), started(a, TuyaDetailActivity.class).getStringExtra("tuya_id"));
		assertEquals("Ta画的涂鸦上Ya榜了", text(row(a, 1), R.id.discovery_title_tv));
		// The ya-top graffiti opens from the third image slot, the new one from the first.
		row(a, 1).findViewById(R.id.type3_iv3).performClick();
		assertEquals(top.getString("graffitiId"), started(a, TuyaDetailActivity.class).getStringExtra("tuya_id"));
	}

	@Test
	public void whoViewedMyAlbumCanBeFollowedBackOnce() throws Exception {
		user("1425");
		user("1426");
		JSONObject p = item("photos", "1425", "p1.png", "2024-06-01 10:00:00");
		// A view record links 1426 to a photo of 1425's, making 1426 the viewer shown.
		StubServer.get().list("photoViews").put(new JSONObject().put("photoId", p.getString("photoId")).put("userId", "1426"));
		DiscoveryWhoSeeMeAlbum a = open(DiscoveryWhoSeeMeAlbum.class, "1425", 1);
		assertEquals("名1426", text(row(a, 0), R.id.discovery_name_tv));
		assertEquals("Ta最新看了你的照片", text(row(a, 0), R.id.discovery_title_tv));
		row(a, 0).findViewById(R.id.discovery_guanzhu_tv).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Following also opens the followed user's profile. The follow record is then checked in
		// the server's JSON text, with its fields in that order.
		assertEquals("1426", ((UserEntity) started(a, PersonDetailActivity.class).getSerializableExtra("userEntity")).getUserId());
		assertTrue(StubServer.get().list("follows").toString().contains("{\"userId\":\"1425\",\"followUserId\":\"1426\""));
		row(a, 0).findViewById(R.id.discovery_guanzhu_tv).performClick();
		// A second tap is refused because the follow now exists.
		await(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void whoLikedOrKeptMyGraffitiShowsWhatTheyDidAndOpensIt() throws Exception {
		user("1427");
		user("1428");
		user("1429");
		JSONObject g = item("graffiti", "1427", "g1.png", "2024-06-01 10:00:00");
		// One like and one favorite on the same graffiti give two rows, with the like first.
		g.getJSONArray("likes").put("1428");
		g.getJSONArray("favorites").put("1429");
		DiscoveryWhoSeeMeTuya a = open(DiscoveryWhoSeeMeTuya.class, "1427", 2);
		assertEquals("Ta对这张涂鸦点赞了", text(row(a, 0), R.id.discovery_title_tv));
		assertEquals("名1429", text(row(a, 1), R.id.discovery_name_tv));
		assertEquals("Ta对这张涂鸦收藏了", text(row(a, 1), R.id.discovery_title_tv));
		row(a, 1).findViewById(R.id.type3_iv3).performClick();
		assertEquals(g.getString("graffitiId"), started(a, TuyaDetailActivity.class).getStringExtra("tuya_id"));
		row(a, 1).findViewById(R.id.discovery_liaoliao_tv).performClick();
		assertEquals("newstar_un_1429", started(a, ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void myYaFansCirclePagesToTheEndAndShowsWhatWeBothFollow() throws Exception {
		// 1430 and 1431 share the second argument, which one row reports as something both follow.
		// The ten further fans, without it, show the no-shared-interest text.
		user("1430", "1");
		user("1431", "1");
		follow("1431", "1430");
		for (int i = 32; i <= 41; i++) {
			user("14" + i);
			follow("14" + i, "1430");
		}
		DiscoveryWhoSeeMeYaFansCircle a = open(DiscoveryWhoSeeMeYaFansCircle.class, "1430", 10);
		assertEquals("同关注：一星", text(row(a, 0), R.id.discovery_tongguanzhu_tv));
		assertEquals("你俩暂无共同爱好", text(row(a, 1), R.id.discovery_tongguanzhu_tv));
		View pull = a.findViewById(R.id.pull_refresh_list);
		pullUp(pull);
		// The second page brings the eleventh fan, and another pull only shows the last-page
		// toast.
		await(() -> list(a).getAdapter().getCount() - 1 == 11);
		pullUp(pull);
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
		// Data row 10 sits at list position 11 and holds 1441, the last fan.
		list(a).performItemClick(row(a, 10), 11, 0);
		assertEquals("1441", ((UserEntity) started(a, PersonDetailActivity.class).getSerializableExtra("userEntity")).getUserId());
	}

	@Test
	public void aUserWithAHeadPictureGetsTheSecondLayoutWhoseMoreIconsOpenTheirScreens() throws Exception {
		user("1442");
		JSONObject g = item("graffiti", "1442", "g.png", "2024-06-01 10:00:00");
		JSONObject p = item("photos", "1442", "p.png", "2024-06-01 10:00:00");
		for (int i = 43; i <= 46; i++) { // four fans, whom I follow back, who like my graffiti and view my photo
			user("14" + i);
			follow("14" + i, "1442");
			follow("1442", "14" + i);
			item("photos", "14" + i, "p.png", "2024-06-02 10:00:00");
			item("graffiti", "14" + i, "g.png", "2024-06-02 10:00:00");
			g.getJSONArray("likes").put("14" + i);
			StubServer.get().list("photoViews").put(new JSONObject().put("photoId", p.getString("photoId")).put("userId", "14" + i));
		}
		SharedPrefer.saveUserId("1442");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView column = ((PullToRefreshListView) m.findViewById(R.id.pull_refresh_discovery_list)).getRefreshableView();
		// Waits for at least one data row beyond the discovery column's header.
		await(() -> column.getAdapter().getCount() > 1);
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < column.getAdapter().getCount() - 1; i++) {
			View more = GroupTest.row(column, i).findViewById(R.id.discovery_label_more_iv);
			// Only rows whose more icon is shown are followed. Each screen opened must list the
			// four fans, 1443 to 1446.
			if (more.isShown()) {
				more.performClick();
				String screen = shadowOf(m).getNextStartedActivity().getComponent().getClassName();
				Activity a = open(Class.forName(screen).asSubclass(Activity.class), "1442", 4);
				assertTrue(text(row(a, 0), R.id.discovery_name_tv).matches("名144[3-6]"));
				// The simple class name is recorded so the order of the sections can be compared.
				opened.add(screen.substring(screen.lastIndexOf('.') + 1));
			}
		}
		// The five sections, in the order the column lists them.
		assertEquals(Arrays.asList("DiscoveryWhoSeeMeYaFansCircle", "DiscoveryWhoSeeMeTuya", "DiscoveryWhoSeeMeAlbum",
				"DiscoveryISeeWhoAlbum", "DiscoveryISeeWhoDongTai"), opened);
	}
}
