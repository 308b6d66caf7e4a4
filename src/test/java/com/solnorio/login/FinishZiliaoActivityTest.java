/*
 * Checks the profile-completion screen. It refuses to continue until both the name and the head
 * picture have been changed. The cropped picture is uploaded to the stub server, and then the
 * screen opens main while the new name is saved on the server and locally.
 */
package com.solnorio.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.solnorio.main.MainActivity;
import com.solnorio.main.PersonDetailActivityTest;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class FinishZiliaoActivityTest extends ServerTest {

	@Test
	public void newNameAndCroppedHeadPictureReachTheServerThenMain() throws Exception {
		// The empty photoUri means no head picture yet. The test keeps this object to read back
		// what the server writes into it.
		JSONObject user = new JSONObject().put("userId", "804").put("nickName", "星客").put("photoUri", "")
				.put("enjoy", new JSONArray()).put("enjoyTv", new JSONArray());
		StubServer.get().list("users").put(user);
		SharedPrefer.saveUserId("804");
		SharedPrefer.saveUserName("星客");
		FinishZiliaoActivity a = Robolectric.setupActivity(FinishZiliaoActivity.class);
		EditText name = (EditText) a.findViewById(R.id.owner_name_et);
		assertEquals("星客", name.getText().toString());
		a.findViewById(R.id.go_main_bt).performClick();
		// The unchanged name is refused first, before the picture is checked.
		assertEquals("请修改姓名", ShadowToast.getTextOfLatestToast());
		name.setText("新星");
		a.findViewById(R.id.go_main_bt).performClick();
		assertEquals("请修改头像", ShadowToast.getTextOfLatestToast());

		// the head picture: pick from the album, then crop (both other apps' screens answer here)
		a.findViewById(R.id.owner_head_pic_iv).performClick();
		byte[] picture = {1, 2, 3, 4};
		// Answers the album and crop screens with these bytes, which then upload.
		PersonDetailActivityTest.pickAndCrop(a, picture);
		await(() -> !SharedPrefer.getUserHeadUrl().isEmpty());

		// The server writes the stored key into photoUri; the local head URL is the image base
		// plus that key, and the store holds exactly the cropped bytes.
		String key = user.getString("photoUri");
		assertEquals(StubServer.get().img() + key, SharedPrefer.getUserHeadUrl());
		assertArrayEquals(picture, StubServer.get().store.get(key));
		a.findViewById(R.id.go_main_bt).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The name is saved asynchronously after main is started, so the test waits for it.
		await(() -> "新星".equals(SharedPrefer.getUserName()));
		assertEquals("新星", user.getString("nickName"));
	}
}
