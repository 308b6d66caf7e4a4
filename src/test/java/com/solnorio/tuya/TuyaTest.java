package com.solnorio.tuya;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solnorio.main.GroupTest;
import com.solnorio.main.PersonTest;
import com.solnorio.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/** Helpers of the graffiti and greeting card tests: users 11xx and what they made (dropped after each test). */
public abstract class TuyaTest extends GroupTest {

	/** No drafts left by an earlier test. */
	@Before
	public void dropDrafts() {
		File[] drafts = new File(Constants.TuyaDraftPicPath).listFiles();
		for (int i = 0; drafts != null && i < drafts.length; i++) {
			drafts[i].delete();
		}
	}

	@After
	public void dropUsers() throws Exception {
		for (String key : new String[] {"users", "follows", "graffiti", "greetings", "shares"}) {
			JSONArray a = StubServer.get().list(key);
			for (int i = a.length() - 1; i >= 0; i--) {
				JSONObject o = a.getJSONObject(i);
				if ((o.optString("userId") + o.optString("fromUserId") + o.optString("followUserId")).startsWith("11")) {
					a.remove(i);
				}
			}
		}
	}

	/** A graffiti of userId under newsId with upNum likes (by nobody in particular). */
	public static JSONObject graffiti(String userId, String newsId, int upNum, String time) throws Exception {
		JSONObject g = new JSONObject().put("graffitiId", StubServer.get().nextId("graffiti", "graffitiId"))
				.put("userId", userId).put("newsId", newsId).put("starId", "2").put("uri", "t" + userId + ".png")
				.put("createTime", time).put("upNum", upNum).put("downNum", 0).put("favoriteNum", 0)
				.put("likes", new JSONArray()).put("favorites", new JSONArray());
		StubServer.get().list("graffiti").put(g);
		return g;
	}

	/** A finger stroke over a view through the points (x, y, x, y ...). */
	public static void stroke(View v, float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
		if (xy.length == 2) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
		}
	}

	/** Drags a pull-to-refresh list, grid or scroll view up at its end, asking for more. */
	public static void pullUp(PullToRefreshBase<?> pull) {
		View inner = pull.getRefreshableView();
		if (inner instanceof AbsListView) {
			((AbsListView) inner).setSelection(((AbsListView) inner).getCount() - 1);
		} else {
			inner.scrollTo(0, 100000);
		}
		shadowOf(Looper.getMainLooper()).idle();
		PersonTest.pullUp(pull);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the latest dialog's positive button. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs body while the server answers path (or, ending in "/", every path under it) with a bodiless error
	 * status, which the app's handlers take as a failed request.
	 */
	@SuppressWarnings("unchecked")
	public static void failing(String path, Body body) throws Exception {
		Field f = StubServer.class.getDeclaredField(path.endsWith("/") ? "prefixes" : "routes");
		f.setAccessible(true);
		Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) f.get(StubServer.get());
		StubServer.Handler h = routes.put(path, r -> 304);
		try {
			body.run();
		} finally {
			routes.put(path, h);
		}
	}

	public interface Body {
		void run() throws Exception;
	}
}
