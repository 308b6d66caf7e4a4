package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solnorio.login.ServerTest;
import com.solnorio.model.UserEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;


import stubserver.StubServer;

/** Helpers of the person page and discovery tests: users 14xx and what they did in the server's state (dropped after each test). */
public abstract class PersonTest extends ServerTest {

	@After
	public void dropUsers() throws Exception {
		for (String key : new String[] {"users", "follows", "photos", "photoViews", "graffiti"}) {
			JSONArray a = StubServer.get().list(key);
			for (int i = a.length() - 1; i >= 0; i--) {
				if (a.getJSONObject(i).optString("userId").startsWith("14")
						|| a.getJSONObject(i).optString("followUserId").startsWith("14")) {
					a.remove(i);
				}
			}
		}
	}


	/** A user named 名<id> in 杭州 who follows the stars given. */
	public static JSONObject user(String id, String... stars) throws Exception {
		JSONObject u = new JSONObject().put("userId", id).put("nickName", "名" + id).put("photoUri", "u" + id + ".png")
				.put("province", "杭州").put("enjoy", new JSONArray(stars)).put("enjoyTv", new JSONArray());
		StubServer.get().list("users").put(u);
		return u;
	}

	public static void follow(String userId, String followUserId) throws Exception {
		StubServer.get().list("follows").put(new JSONObject().put("userId", userId).put("followUserId", followUserId));
	}

	/** A photo (key "photos") or a graffiti of the user, made at time. */
	public static JSONObject item(String key, String userId, String uri, String time) throws Exception {
		boolean photo = key.equals("photos");
		String id = photo ? "photoId" : "graffitiId";
		JSONObject o = new JSONObject().put(id, StubServer.get().nextId(key, id)).put("userId", userId)
				.put(photo ? "photoUri" : "uri", uri).put("createTime", time);
		if (!photo) {
			o.put("newsId", "p14").put("likes", new JSONArray()).put("favorites", new JSONArray());
		}
		StubServer.get().list(key).put(o);
		return o;
	}

	/** The user as the screens that open a person's page give it. */
	public static UserEntity entity(String id) {
		UserEntity e = new UserEntity();
		e.setUserId(id);
		e.setUserName("名" + id);
		e.setUserHeadUrlPre(StubServer.get().img());
		e.setUserHeadUri("u" + id + ".png");
		return e;
	}

	/** Drags a pull-to-refresh view up at its end, asking for the next page. */
	public static void pullUp(View pull) {
		View inner = ((PullToRefreshBase<?>) pull).getRefreshableView();
		if (inner instanceof ListView) {
			((ListView) inner).setSelection(((ListView) inner).getCount() - 1);
		} else {
			inner.scrollTo(0, ((ViewGroup) inner).getChildAt(0).getHeight());
		}
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 10, 0));
	}

	/** The screen the activity started last, which must be of class c. */
	public static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}
}
