/*
 * Drives the person page screens, PersonDetailActivity and PersonOldDetailActivity, under
 * Robolectric against the stub server, whose state each test seeds through the user, follow and
 * item helpers of PersonTest. Each test opens a page through open, which first saves the viewer's
 * id and then waits for the first load. Assertions read adapter counts and cell texts through
 * count, cell and text, and check the screens started, the latest toasts and the server's lists
 * for side effects such as follows, photo views and stored bytes. Each test uses its own 14xx ids.
 */
package com.solnorio.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatActivity;
import com.solnorio.database.ChatContactDbController;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class PersonDetailActivityTest extends PersonTest {

	/** The page of user id as seen by me, once its first answers are in. */
	static <T extends Activity> T open(Class<T> screen, String me, String id) throws Exception {
		// Saved before the build because setup runs onCreate. The page compares this id with the
		// entity's: tests with equal ids get the own-page labels and the head change icon.
		SharedPrefer.saveUserId(me);
		T a = Robolectric.buildActivity(screen, new Intent().putExtra("userEntity", entity(id))).setup().get();
		// The first load is done either when the related label is hidden or when the list has
		// rows. Without this wait, the assertions would race the page's background requests.
		await(() -> a.findViewById(R.id.related_topic_label_rl).getVisibility() == View.GONE
				|| count(a, R.id.related_topic_list_view) > 0);
		return a;
	}

	static int count(Activity a, int id) {
		// Returns 0 while no adapter is set, so it can be polled inside await before the first
		// answer arrives. Otherwise it counts whatever rows the adapter reports, including the
		// album's add cell.
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	static View cell(Activity a, int id, int i) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// Builds a fresh view for position i through getView instead of reading a laid-out child,
		// so it also works for rows that are off screen. A click on one of its children runs
		// whatever listener getView attached.
		return v.getAdapter().getView(i, null, v);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the whole window, so ids inside headers or included layouts are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void anotherUsersPageShowsProfileGraffitiAlbumAndPagesItsFans() throws Exception {
		user("1401");
		user("1402");
		// Creates eleven users, 1410 to 1420, each following 1402. This gives the fan count of 11,
		// a first page of 10 and one more row on the next page.
		for (int i = 10; i <= 20; i++) {
			user("14" + i);
			follow("14" + i, "1402");
		}
		item("graffiti", "1402", "g1402a.png", "2024-06-01 10:00:00");
		// Made a day after the first graffiti, so it is the one the grid shows at cell 0 and the
		// one whose id the detail screen gets.
		JSONObject newest = item("graffiti", "1402", "g1402b.png", "2024-06-02 10:00:00");
		JSONObject photo = item("photos", "1402", "p1402.png", "2024-06-01 10:00:00");
		PersonDetailActivity a = open(PersonDetailActivity.class, "1401", "1402");
		assertEquals(10, count(a, R.id.related_topic_list_view));
		assertEquals("名1402", text(a, R.id.topic_owner_tv));
		assertEquals("杭州", text(a, R.id.location_tv));
		// Counts only the two graffiti; the photo added below is not included.
		assertEquals("作品 2", text(a, R.id.topic_tv));
		assertEquals("粉丝 11", text(a, R.id.fans_number_tv));
		assertEquals("发布时间: 2024-06-02 10:00:00", text(cell(a, R.id.topic_tuya_gv, 0), R.id.tuya_time_tv));
		assertEquals(2, count(a, R.id.topic_tuya_gv));
		// Both graffiti are already shown, so asking for more only toasts.
		a.findViewById(R.id.more_tuya_iv).performClick();
		assertEquals("没有更多啦", ShadowToast.getTextOfLatestToast());
		// another's album: its photos, no add cell, no editing, no head change
		assertEquals(1, count(a, R.id.person_album_gv));
		assertEquals(View.GONE, a.findViewById(R.id.person_album_edit_tv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.modify_head_pic_iv).getVisibility());

		pullUp(a.findViewById(R.id.scrollpullrefreshview));
		// The second page holds just the eleventh fan: 10 plus 1.
		await(() -> count(a, R.id.related_topic_list_view) == 11);
		pullUp(a.findViewById(R.id.scrollpullrefreshview));
		// With all eleven shown, a further pull gets no request and only a toast.
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());

		GridView album = (GridView) a.findViewById(R.id.person_album_gv);
		// Position 0 is the photo itself, since another user's album has no add cell.
		album.performItemClick(cell(a, R.id.person_album_gv, 0), 0, 0);
		Intent slide = started(a, SlideImageActivity.class);
		assertEquals(StubServer.get().img() + "p1402.png", slide.getStringExtra("selectImageUri"));
		assertEquals(1, slide.getStringArrayListExtra("imageList").size());
		// The view is recorded by a background request, so the test polls the server's photoViews
		// list for an entry of this photo by viewer 1401.
		await(() -> String.valueOf(StubServer.get().db.opt("photoViews"))
				.contains("{\"photoId\":\"" + photo.optString("photoId") + "\",\"userId\":\"1401\""));

		GridView tuya = (GridView) a.findViewById(R.id.topic_tuya_gv);
		tuya.performItemClick(cell(a, R.id.topic_tuya_gv, 0), 0, 0);
		Intent detail = started(a, TuyaDetailActivity.class);
		assertEquals(1, detail.getIntExtra("fromType", 0));
		assertEquals(newest.getString("graffitiId"), ((TuyaEntity) detail.getSerializableExtra("tuyaEntity")).getTuyaId());
	}

	@Test
	public void followingFromTheTitleCountsOnceAndChatOpensWithTheChatId() throws Exception {
		user("1403");
		user("1404");
		PersonDetailActivity a = open(PersonDetailActivity.class, "1403", "1404");
		assertEquals("粉丝 0", text(a, R.id.fans_number_tv));
		// Following from the title adds the viewer, 1403, as the only row of the fans list and
		// raises the count from 0 to 1.
		a.findViewById(R.id.add_fans_iv).performClick();
		await(() -> count(a, R.id.related_topic_list_view) == 1);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("名1403", text(cell(a, R.id.related_topic_list_view, 0), R.id.fans_name_tv));
		assertEquals("粉丝 1", text(a, R.id.fans_number_tv));
		a.findViewById(R.id.add_fans_iv).performClick();
		// A second follow is refused by the server's duplicate check, so the count must stay at 1.
		await(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("粉丝 1", text(a, R.id.fans_number_tv));

		a.findViewById(R.id.chat_bt).performClick();
		Intent chat = started(a, ChatActivity.class);
		// The chat id is the user id prefixed with newstar_un_, not the bare id.
		assertEquals("newstar_un_1404", chat.getStringExtra("userId"));
		assertEquals("名1404", chat.getStringExtra("chatToName"));
		assertEquals(StubServer.get().img() + "u1404.png", chat.getStringExtra("receiverHeadUrl"));
	}

	@Test
	public void myOwnPageListsAndCachesMyFollowsThenSwitchesToMyFans() throws Exception {
		user("1405");
		user("1406");
		user("1407");
		// 1405 follows 1406 and is followed by 1407. The own page starts on its follows (1406),
		// and switching leads to its fans (1407).
		follow("1405", "1406");
		follow("1407", "1405");
		PersonDetailActivity a = open(PersonDetailActivity.class, "1405", "1405");
		assertEquals("  我的关注", text(a, R.id.fans_label_tv));
		assertEquals("关注 1", text(a, R.id.fans_number_tv));
		assertEquals("切换至我的粉丝", text(a, R.id.change_label_tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.modify_head_pic_iv).getVisibility());
		ChatContactDbController db = ChatContactDbController.getInstance(TouTiaoApplication.getContext());
		List<UserEntity> cached = new ArrayList<>();
		// The follows shown are also written to the local contact database, along with a total
		// page count of "1".
		db.queryAllChatListByType(ChatContactDbController.TYPE_CONCERN_CONTACT_LIST, cached);
		assertEquals("1406", cached.get(0).getUserId());
		assertEquals("1", db.queryChatListInfoByType(ChatContactDbController.TYPE_CONCERN_CONTACT_LIST).getTotalPage());
		pullUp(a.findViewById(R.id.scrollpullrefreshview));
		// Only one page exists, so pulling up just toasts.
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());

		// a followed user's row chats; my own chat button does not
		cell(a, R.id.related_topic_list_view, 0).findViewById(R.id.add_fans_iv).performClick();
		assertEquals("newstar_un_1406", started(a, ChatActivity.class).getStringExtra("userId"));
		a.findViewById(R.id.chat_bt).performClick();
		assertEquals("不能跟自己聊天哦", ShadowToast.getTextOfLatestToast());
		// Checks that no screen was started, only the toast.
		assertNull(shadowOf(a).getNextStartedActivity());

		// my fans: following one back
		a.findViewById(R.id.change_label_tv).performClick();
		await(() -> "名1407".equals(text(cell(a, R.id.related_topic_list_view, 0), R.id.fans_name_tv)));
		assertEquals("  我的粉丝", text(a, R.id.fans_label_tv));
		cell(a, R.id.related_topic_list_view, 0).findViewById(R.id.add_fans_iv).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Following a fan back writes a follow row from 1405 to 1407 on the server.
		assertTrue(StubServer.get().list("follows").toString().contains("{\"userId\":\"1405\",\"followUserId\":\"1407\""));
	}

	@Test
	public void myFansListPagesItsOwnNextPage() throws Exception {
		user("1415");
		user("1416");
		// A follow of 1415's own, so the fans list differs from the follows list shown first.
		follow("1415", "1416");
		// Eleven fans, 1430 to 1440: 10 on the first fans page and 1 on the next.
		for (int i = 30; i <= 40; i++) {
			user("14" + i);
			follow("14" + i, "1415");
		}
		PersonDetailActivity a = open(PersonDetailActivity.class, "1415", "1415");
		a.findViewById(R.id.change_label_tv).performClick();
		await(() -> count(a, R.id.related_topic_list_view) == 10); // the server's page of fans
		pullUp(a.findViewById(R.id.scrollpullrefreshview));
		await(() -> count(a, R.id.related_topic_list_view) == 11);
		// Index 10 is the single row added by the fans list's second page.
		assertEquals("名1440", text(cell(a, R.id.related_topic_list_view, 10), R.id.fans_name_tv));
		pullUp(a.findViewById(R.id.scrollpullrefreshview));
		assertEquals("已经最后一页啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOwnPageOpensTheBackgroundChoiceAndShowsTheChosenOne() throws Exception {
		// themeType 4 is expected to pick the drawable person_detail_top4 for the top area.
		user("1408").put("themeType", 4);
		PersonDetailActivity a = open(PersonDetailActivity.class, "1408", "1408");
		View top = a.findViewById(R.id.star_info_rl);
		assertEquals(R.drawable.person_detail_top4, shadowOf(top.getBackground()).getCreatedFromResId());
		// On the viewer's own page the title button opens the background choice for a result,
		// preselecting the current theme.
		a.findViewById(R.id.add_fans_iv).performClick();
		IntentForResult choice = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(HomePageBgActivity.class.getName(), choice.intent.getComponent().getClassName());
		assertEquals(4, choice.intent.getIntExtra("selectedPos", 0));
		// Answers with result code 1 and position 6 under the key postion, as the screen reads it.
		// The top area then switches to person_detail_top6.
		shadowOf(a).receiveResult(choice.intent, 1, new Intent().putExtra("postion", 6));
		assertEquals(R.drawable.person_detail_top6, shadowOf(top.getBackground()).getCreatedFromResId());
	}

	/** Picks a picture in the chooser the screen shows, and crops it to these bytes. */
	public static void pickAndCrop(Activity a, byte[] picture) throws Exception {
		// Item 0 of the chooser leads to the gallery pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Acts as the gallery returning a picked image, which makes the screen start the crop.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop screen never runs, so the test writes the bytes into the output file the screen
		// asked for, where the screen will read the cropped image.
		Files.write(new File(cropped.getPath()).toPath(), picture);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
	}

	@Test
	public void myAlbumTakesACroppedPhotoAndMyHeadPictureChanges() throws Exception {
		JSONObject me = user("1409");
		PersonDetailActivity a = open(PersonDetailActivity.class, "1409", "1409");
		// An empty own album still has one cell, the add cell, and shows the tip for creating an
		// album.
		assertEquals(1, count(a, R.id.person_album_gv)); // the add cell only
		assertEquals(View.VISIBLE, cell(a, R.id.person_album_gv, 0).findViewById(R.id.album_add_pic_iv).getVisibility());
		assertEquals("小提示：创建自己的个人相册，让朋友发现你的美", text(a, R.id.person_album_tips_tv));
		((GridView) a.findViewById(R.id.person_album_gv)).performItemClick(cell(a, R.id.person_album_gv, 0), 0, 0);
		pickAndCrop(a, new byte[] {1, 2, 3});
		// After the upload there are two cells, the new photo and the add cell.
		await(() -> count(a, R.id.person_album_gv) == 2);
		String key = StubServer.get().find("photos", "userId", "1409").getString("photoUri");
		// The server's store holds the uploaded bytes under the photo's key.
		assertArrayEquals(new byte[] {1, 2, 3}, StubServer.get().store.get(key));
		// The photo takes cell 0, ahead of the add cell.
		assertEquals(View.VISIBLE, cell(a, R.id.person_album_gv, 0).findViewById(R.id.album_pic_iv).getVisibility());

		a.findViewById(R.id.topic_owner_head_pic_iv).performClick();
		pickAndCrop(a, new byte[] {4, 5});
		// The head upload answers in the background; the saved head URL stays empty until it is
		// done.
		await(() -> !SharedPrefer.getUserHeadUrl().isEmpty());
		// me is the object held in the server's users list, and its photoUri is read after the
		// upload.
		assertEquals(StubServer.get().img() + me.getString("photoUri"), SharedPrefer.getUserHeadUrl());
		assertArrayEquals(new byte[] {4, 5}, StubServer.get().store.get(me.getString("photoUri")));
	}

	@Test
	public void deletingAPhotoOfMyAlbumAsksFirstAndLeavesEditing() throws Exception {
		user("1411");
		JSONObject photo = item("photos", "1411", "p1411.png", "2024-06-01 10:00:00");
		PersonDetailActivity a = open(PersonDetailActivity.class, "1411", "1411");
		// Two cells: the stored photo and the add cell.
		await(() -> count(a, R.id.person_album_gv) == 2);
		assertEquals("小提示：点编辑可以删除相册中的图片", text(a, R.id.person_album_tips_tv));
		a.findViewById(R.id.person_album_edit_tv).performClick();
		assertEquals("关闭", text(a, R.id.person_album_edit_tv));
		// In edit mode only photo cells show a delete icon; cell 1, the add cell, does not.
		assertEquals(View.GONE, cell(a, R.id.person_album_gv, 1).findViewById(R.id.album_delete_pic_iv).getVisibility());
		View delete = cell(a, R.id.person_album_gv, 0).findViewById(R.id.album_delete_pic_iv);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the dialog must leave the photo on the server.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNotNull(StubServer.get().find("photos", "photoId", photo.getString("photoId")));
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> count(a, R.id.person_album_gv) == 1);
		assertNull(StubServer.get().find("photos", "photoId", photo.getString("photoId")));
		assertEquals("编辑", text(a, R.id.person_album_edit_tv));
		// With the album empty again, editing is ended: the label goes back to 编辑 and is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.person_album_edit_tv).getVisibility());
	}

	@Test
	public void theOldPersonPageShowsTheProfileFollowsAndOpensAFansPage() throws Exception {
		user("1412");
		user("1413");
		user("1414");
		follow("1414", "1413");
		PersonOldDetailActivity a = open(PersonOldDetailActivity.class, "1412", "1413");
		assertEquals("粉丝 1", text(a, R.id.fans_number_tv));
		assertEquals("作品 0", text(a, R.id.topic_tv));
		a.findViewById(R.id.add_fans_iv).performClick();
		// The viewer, 1412, joins 1414 as a fan, so the list and the count both reach 2.
		await(() -> count(a, R.id.related_topic_list_view) == 2);
		assertEquals("粉丝 2", text(a, R.id.fans_number_tv));
		((ListView) a.findViewById(R.id.related_topic_list_view)).performItemClick(null, 0, 0);
		Intent fan = started(a, PersonOldDetailActivity.class);
		assertEquals("1414", ((UserEntity) fan.getSerializableExtra("userEntity")).getUserId());
	}
}
