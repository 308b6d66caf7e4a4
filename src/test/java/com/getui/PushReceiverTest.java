/*
 * Drives the push receiver under Robolectric by broadcasting push-service intents with a JSON
 * payload and checking which activity each one starts. A stub server holds the news, users and
 * push acknowledgements. The tests cover routing by pushType, news that no longer exists, an app
 * that is already running, the saved card-seen time, a non-JSON payload and the client id upload.
 */
package com.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.utils.SharedPrefer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;

import stubserver.StubServer;

/** Push messages as the push service hands them to the receiver: each opens its screen and is acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private Application app;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		server = StubServer.get();
		// User id 1 is the one later looked up among the server's pushCallbacks and users.
		SharedPrefer.saveUserId("1");
		app = RuntimeEnvironment.getApplication();
	}

	/** Delivers a message as the push service does and returns the screen it opened (null if none within 2 s). */
	private Intent push(String payload) throws InterruptedException {
		// The extras give action code 10001, the payload as bytes, and task and message ids.
		// setPackage keeps the broadcast inside the app.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.solnorio").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.getBytes())
				.putExtra("taskid", "task").putExtra("messageid", "msg"));
		// Up to 100 rounds of 20 ms, about 2 s. Each round runs queued main-thread work and then
		// checks for a started activity, so work finishing on other threads is waited for.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private Intent push(JSONObject data) throws Exception {
		// Each built payload nests data under a data key with a fixed pushTime, which the card
		// test parses to get its expected seen time.
		return push(new JSONObject().put("data", data.put("pushTime", "2024-05-01 10:00:00")).toString());
	}

	private static JSONObject type(String pushType) throws Exception {
		return new JSONObject().put("pushType", pushType);
	}

	private static void assertOpens(Intent intent, String screen, String key, String value) {
		assertEquals(screen, intent.getComponent().getClassName());
		assertEquals(value, String.valueOf(intent.getExtras().get(key)));
	}

	private static void assertOpensWelcome(Intent intent) {
		assertEquals("com.solnorio.login.WelcomeActivity", intent.getComponent().getClassName());
	}

	@Test
	public void eachPushTypeOpensItsScreenAndIsAcknowledged() throws Exception {
		Intent fans = push(type("4").put("pushId", "p4"));
		assertOpens(fans, ChatMainActivity.class.getName(), "fromPush", "true");
		assertOpens(push(type("5").put("graffitiId", "7")), "com.solnorio.setting.TuyaTopDetailActivity", "tuya_id", "7");
		assertOpens(push(type("6").put("graffitiId", "8")), "com.solnorio.setting.TuyaDetailActivity", "tuya_id", "8");
		assertOpens(push(type("7").put("cardId", "3")), "com.solnorio.setting.HekaDetailActivity", "tuya_id", "3");
		assertOpens(push(type("9").put("tvNewsId", "2")), "com.solnorio.main.TvGuideDetailActivity", "tvId", "2");
		Intent tv = push(type("10").put("tvIdList", new org.json.JSONArray().put("1001")));
		assertOpens(tv, "com.solnorio.setting.MyInterestActivity", "starId", "1001");
		assertEquals(true, tv.getBooleanExtra("isFromPush", false));
		// The acknowledgement is recorded asynchronously, so the test waits up to about 2 s for
		// pushId p4 to appear before checking its user id.
		for (int i = 0; i < 100 && server.find("pushCallbacks", "pushId", "p4") == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("1", server.find("pushCallbacks", "pushId", "p4").getString("userId"));
	}

	@Test
	public void newsOpensOnlyWhileItStillExists() throws Exception {
		assertOpens(push(type("1").put("newsId", "1")), "com.solnorio.main.NewsDetailActivity", "newsId", "1");
		assertOpensWelcome(push(type("1").put("newsId", "999")));
		// several news: the star of the first one that still exists
		Intent star = push(type("3").put("newsIdList", new org.json.JSONArray().put("999").put("2"))
				.put("starIdList", new org.json.JSONArray().put("5").put("2")));
		// News 999 is skipped, so star 2 is opened: the second star matches the second news, the
		// first one that still exists.
		assertOpens(star, "com.solnorio.setting.MyInterestActivity", "starId", "2");
	}

	@Test
	public void whileTheAppRunsAChatOrGonePushOpensNothing() throws Exception {
		assertOpensWelcome(push(type("2")));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// A faked running task with ChatMainActivity on top makes the app look as if it is
		// running.
		task.topActivity = task.baseActivity = new ComponentName(app, ChatMainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// While the app runs, a type 2 push or a news that no longer exists opens nothing, and an
		// existing news opens with isAppRunning true.
		assertNull(push(type("2")));
		assertNull(push(type("1").put("newsId", "999")));
		assertOpens(push(type("1").put("newsId", "1")), "com.solnorio.main.NewsDetailActivity", "isAppRunning", "true");
	}

	@Test
	public void aCardPushMovesOnlyTheTimeTheCardsWereSeen() throws Exception {
		String seen = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 10:00:00").getTime());
		// star news seen later than the card's push: the card's time is still kept
		SharedPrefer.saveEnjoyStarLatestNewsTimeByType(1, String.valueOf(Long.parseLong(seen) + 1000));
		push(type("7").put("cardId", "3"));
		// The card push sets the card-seen time to its own push time, even though star news are
		// marked seen 1 s later.
		assertEquals(seen, SharedPrefer.getLatestReceivedHekaTimeByType(1));
		// cards seen later than the push keep their later time
		SharedPrefer.saveLatestReceivedHekaTimeByType(1, String.valueOf(Long.parseLong(seen) + 2000));
		SharedPrefer.saveEnjoyStarLatestNewsTimeByType(1, "0");
		push(type("9").put("tvNewsId", "2"));
		assertEquals(String.valueOf(Long.parseLong(seen) + 2000), SharedPrefer.getLatestReceivedHekaTimeByType(1));
	}

	@Test
	public void aPayloadThatIsNotJsonOpensNothing() throws Exception {
		assertNull(push("hello"));
	}

	@Test
	public void theClientIdReachesTheServerAtStart() throws Exception {
		PushManager.getInstance().initialize(app);
		JSONObject me = server.find("users", "userId", "1");
		// The user record gains pushToken once the client id reaches the server; the loop allows
		// about 2 s for that.
		for (int i = 0; i < 100 && !me.has("pushToken"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(me.optString("pushToken").length() > 0);
	}
}
