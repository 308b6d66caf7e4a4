/*
 * Exercises the start screen. A new phone gets a server user, an id file and its stars cached. A
 * known or reinstalled user is loaded instead of created. Main opens only after the start delay,
 * and only if the screen is still alive. Each test begins without the id file and with an empty
 * star cache, so every test starts from a fresh phone.
 */
package com.solnorio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.main.MainActivity;
import com.solnorio.model.StarEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class WelcomeActivityTest extends ServerTest {

	/**
	 * The id file under the app's storage, which lets a reinstalled phone find its user again.
	 */
	private final File idFile = new File(Constants.SaveAppFilePath + "id.txt");

	@Before
	public void freshPhone() {
		idFile.delete();
		// Clears the cached stars so the counts waited on in start match only this test's user.
		ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();
	}

	private static List<StarEntity> cached() {
		List<StarEntity> stars = new ArrayList<StarEntity>();
		ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(stars);
		return stars;
	}

	/** Runs the start until the stars are cached, then lets its delay pass: it opens MainActivity. */
	private static WelcomeActivity start(int stars) throws Exception {
		WelcomeActivity a = Robolectric.setupActivity(WelcomeActivity.class);
		// Main must not be started before the cached stars reach the expected count.
		await(() -> cached().size() == stars);
		assertNull(shadowOf(a).getNextStartedActivity());
		// Advancing the looper's clock by 2500 ms lets the delayed start fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return a;
	}

	private static JSONObject user(String id, String name, String enjoy) throws Exception {
		// The enjoy array holds star ids. The server then holds this user for the start screen to
		// find.
		JSONObject u = new JSONObject().put("userId", id).put("nickName", name).put("photoUri", "u" + id + ".png")
				.put("enjoy", new JSONArray(enjoy)).put("enjoyTv", new JSONArray());
		StubServer.get().list("users").put(u);
		return u;
	}

	@Test
	public void newPhoneGetsAnIdCachesItsStarsAndOpensMain() throws Exception {
		// The server records this device id as the new user's uid.
		Settings.Secure.putString(TouTiaoApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-801");
		start(3);

		String id = SharedPrefer.getUserId();
		JSONObject user = StubServer.get().find("users", "userId", id);
		assertEquals("phone-801", user.getString("uid"));
		assertEquals("星客", SharedPrefer.getUserName());
		// The id is written with writeUTF, so it is read back the same way.
		try (DataInputStream in = new DataInputStream(new FileInputStream(idFile))) {
			assertEquals(id, in.readUTF());
		}
		assertEquals("一星", cached().get(0).starName);
		// The chat user name is "newstar_un_" followed by the user id, and it is set
		// asynchronously.
		await(() -> ("newstar_un_" + id).equals(TouTiaoApplication.getInstance().getUserName()));
		JSONObject startup = StubServer.get().find("startups", "userId", id);
		assertEquals(31.23, startup.getDouble("lat"), 0.001);
	}

	@Test
	public void knownUserSkipsInitAndLoadsItsStarsAndUncheckedOnes() throws Exception {
		user("known802", "老友", "[\"2\",\"5\"]");
		SharedPrefer.saveUserId("known802");
		// The user count is kept to prove that no new user is created for a known id.
		int users = StubServer.get().list("users").length();
		start(1);

		assertEquals(users, StubServer.get().list("users").length());
		List<StarEntity> unchecked = new ArrayList<StarEntity>();
		ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllReviewListByType(unchecked);
		assertEquals("赵五岳", unchecked.get(0).starName);
	}

	@Test
	public void leavingBeforeTheDelayOpensNoMain() throws Exception {
		user("known804", "老友", "[\"2\"]");
		SharedPrefer.saveUserId("known804");
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		await(() -> cached().size() == 1);
		// Backing out and destroying before the delay means nothing is started when it elapses.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void reinstalledPhoneGetsItsUserBackFromTheIdFile() throws Exception {
		idFile.getParentFile().mkdirs();
		// Writes the id file the way the start screen does, as left behind from before a
		// reinstall.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(idFile))) {
			out.writeUTF("re803");
		}
		user("re803", "旧机", "[\"3\"]");
		start(1);

		assertEquals("re803", SharedPrefer.getUserId());
		assertEquals("旧机", SharedPrefer.getUserName());
		// The head URL is the image base plus the user's photoUri.
		assertEquals(StubServer.get().img() + "ure803.png", SharedPrefer.getUserHeadUrl());
		assertEquals("三川", cached().get(0).starName);
	}
}
