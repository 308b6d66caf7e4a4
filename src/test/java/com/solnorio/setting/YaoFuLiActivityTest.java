/*
 * Robolectric tests of the shake-for-welfare screen. start signs a user in and registers a shadow
 * accelerometer before the activity starts. shake sends one strong reading and lets two virtual
 * seconds pass for the result request. It then waits until the status picture changes and lets
 * five more seconds pass so the next shake counts. The outcome follows the user's state in the
 * stub: with no check-in today it offers a check-in, and with no group it offers a group. After a
 * check-in the first shake pays coins and a later one the same day pays none.
 */
package com.solnorio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorio.main.XingTuanListActivity;
import com.solnorio.tuya.QianDaoTuyaActivity;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

public class YaoFuLiActivityTest extends QiandaoTest {

	/**
	 * Set by start for each test and read by shake.
	 */
	private ShadowSensorManager mSensors;
	private Sensor mAccelerometer;

	private YaoFuLiActivity start(String userId, String group) throws Exception {
		signIn(userId, group);
		// Added before the activity is set up, so the screen can find an accelerometer when it
		// starts.
		mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		mSensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		mSensors.addSensor(mAccelerometer);
		return Robolectric.setupActivity(YaoFuLiActivity.class);
	}

	/** A shake; the result is asked for two seconds on, and the next shake counts five seconds on. */
	private void shake(YaoFuLiActivity a) throws Exception {
		// One reading with 20 on the x axis and gravity on z.
		mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mAccelerometer)
				.setValues(new float[] {20, 0, 9.8f}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Waits until the status is no longer yaofuli_status1, the sign that the result has come
		// in.
		await(() -> status(a) != R.drawable.yaofuli_status1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private static int status(YaoFuLiActivity a) {
		// Reads back which drawable resource the status image was made from.
		return shadowOf(((ImageView) a.findViewById(R.id.yaofuli_status_iv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aShakeBeforeTodaysCheckInLeadsToCheckingIn() throws Exception {
		YaoFuLiActivity a = start("1221", "2");
		shake(a);
		View result = a.findViewById(R.id.result_rl);
		assertEquals(View.VISIBLE, result.getVisibility());
		// The tip names group 2 and the coins a check-in brings.
		assertEquals("今天还没在周二月星团签到，签到就送20个金币", ((TextView) a.findViewById(R.id.result_tips_tv)).getText().toString());
		result.performClick();
		Intent checkIn = shadowOf(a).getNextStartedActivity();
		assertEquals(QianDaoTuyaActivity.class.getName(), checkIn.getComponent().getClassName());
		// The check-in screen opens for the same group.
		assertEquals("2", checkIn.getStringExtra("starId"));
	}

	@Test
	public void welfareOffersAGroupThenPaysOnceADayAfterTheCheckIn() throws Exception {
		YaoFuLiActivity a = start("1222", null);
		shake(a);
		a.findViewById(R.id.result_rl).performClick();
		Intent group = shadowOf(a).getNextStartedActivity();
		assertEquals(XingTuanListActivity.class.getName(), group.getComponent().getClassName());
		// The tip names the very group the list is opened for.
		assertTrue(((TextView) a.findViewById(R.id.result_tips_tv)).getText().toString()
				.contains(group("" + group.getStringExtra("starId")).getString("starName")));
		assertEquals("0", group.getStringExtra("yaoId"));

		// Joining group 3 and checking in today in the stub turns the next shake into a payout.
		group("3").getJSONArray("members").put("1222");
		group("3").getJSONArray("signs").put(new JSONObject().put("signId", "1222").put("userId", "1222")
				.put("createTime", StubServer.now()));
		shake(a);
		assertEquals("10", ((TextView) a.findViewById(R.id.result_coin_num_tv)).getText().toString());
		// The 10 coins are stored on the user, not only shown.
		assertEquals(10, StubServer.get().find("users", "userId", "1222").getInt("coin"));
		a.findViewById(R.id.result_rl).performClick();
		assertEquals("获得10金币", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_jinbi_tv)).getText().toString());

		shake(a);
		// A third shake the same day shows status3, hides the result and leaves the coins at 10.
		assertEquals(R.drawable.yaofuli_status3, status(a));
		assertEquals(View.GONE, a.findViewById(R.id.result_rl).getVisibility());
		assertEquals(10, StubServer.get().find("users", "userId", "1222").getInt("coin"));
	}
}
