package com.solnorio.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorio.login.ServerTest;
import com.solnorio.utils.SharedPrefer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;

import stubserver.StubServer;

/** Helpers of the star group screens' tests: waiting for the server, users and groups in its state, list rows. */
public abstract class GroupTest extends ServerTest {


	/** Signs in as a new user with no group (or a member of group, when given); returns its state. */
	public static JSONObject signIn(String userId, String group) throws Exception {
		JSONObject u = new JSONObject().put("userId", userId).put("nickName", "测试" + userId).put("photoUri", "u.png")
				.put("province", "杭州").put("enjoy", new JSONArray()).put("enjoyTv", new JSONArray());
		StubServer.get().list("users").put(u);
		if (group != null) {
			group(group).getJSONArray("members").put(userId);
		}
		SharedPrefer.saveUserId(userId);
		return u;
	}

	public static JSONObject group(String starId) {
		try {
			return StubServer.get().find("starGroups", "starId", starId);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static boolean member(String starId, String userId) {
		return group(starId).optJSONArray("members").toString().contains("\"" + userId + "\"");
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Item i (from 0) of a pull-to-refresh list (whose header is row 0), scrolled into view. */
	public static View row(ListView list, int i) {
		list.setSelection(i + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** The first item whose view id shows (with its containers), or -1. */
	public static int find(ListView list, int id) {
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			if (row(list, i).findViewById(id).isShown()) {
				return i;
			}
		}
		return -1;
	}
}
