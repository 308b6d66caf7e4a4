/*
 * Robolectric tests of the lottery screen against the shared stub server. draw presses start and
 * lets the looper run until the stub has logged one more draw. It then advances six virtual
 * seconds so the disc stops and the result shows. One user draws three times, hits the daily limit
 * and fills in the winner's form; another has its day's draws used up by entries added straight to
 * the stub before it presses start. Win or loss follows the stub's lotteryDraws count, so draws
 * logged by other users shift which turn wins.
 */
package com.solnorio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

public class MyLotteryActivityTest extends QiandaoTest {

	/** One turn of the disc: the draw is asked for as it starts, the result shows as it stops. */
	private static void draw(MyLotteryActivity a) throws Exception {
		// The array is read again on every check in the await below, so the wait ends once the
		// stub has appended exactly one draw after the click.
		JSONArray draws = StubServer.get().list("lotteryDraws");
		int before = draws.length();
		a.findViewById(R.id.start_lottery_bt).performClick();
		// A short virtual step lets the click's posted work start before the wait for the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(() -> draws.length() == before + 1);
		// Alternating idles and real sleeps let replies from other threads be posted to and run on
		// the main looper, about 200 ms of wall time in all.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	@Test
	public void drawsUntilAWinThenTheWinnersAddress() throws Exception {
		signIn("1241", null);
		MyLotteryActivity a = Robolectric.setupActivity(MyLotteryActivity.class);
		TextView big = a.findViewById(R.id.big_lottery_tv);
		await(() -> big.getText().length() > 0);
		assertEquals("明星签名照", big.getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.marquee_lottery_tv)).getText().toString().contains("恭喜小月抽中演唱会门票"));

		// every third draw of all users wins; three draws a day
		for (int i = 0; i < 3; i++) {
			// Decided before drawing: with 5 draws logged this one is the 6th and wins; with 6
			// logged, the 7th loses. Three turns in a row cover three consecutive numbers, so
			// exactly one of them wins if nobody else draws meanwhile.
			boolean wins = (StubServer.get().list("lotteryDraws").length() + 1) % 3 == 0;
			draw(a);
			// Checked only on a win, since after a loss this may be an older dialog or none at
			// all.
			AlertDialog result = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			if (wins) {
				assertTrue(shadowOf(result).getMessage().toString().startsWith("中大奖啦--"));
				result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			} else {
				assertEquals("很遗憾", ((TextView) a.findViewById(R.id.got_lottery_tv)).getText().toString());
			}
		}
		a.findViewById(R.id.start_lottery_bt).performClick();
		assertEquals("超过每天抽奖次数啦，请明天再来哈", ShadowToast.getTextOfLatestToast());

		// The form's start is read from the shadow's queue only now, after the over-limit click,
		// so the earlier start must still be waiting there.
		assertEquals(SubmitLotteryInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Built fresh rather than from the queued intent, so it runs without that intent's extras.
		SubmitLotteryInfoActivity form = Robolectric.setupActivity(SubmitLotteryInfoActivity.class);
		form.findViewById(R.id.submit_lottery_info_bt).performClick();
		assertEquals("姓名和手机号不能为空哈", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.input_name_et)).setText("张三");
		((EditText) form.findViewById(R.id.input_phone_number_et)).setText("13800001241");
		((EditText) form.findViewById(R.id.input_address_et)).setText("北京市朝阳区");
		form.findViewById(R.id.submit_lottery_info_bt).performClick();
		await(form::isFinishing);
		JSONObject won = null;
		JSONArray draws = StubServer.get().list("lotteryDraws");
		for (int i = 0; i < draws.length(); i++) {
			// Keeps the last of this user's draws that carries a name, which is the entry the
			// submitted form filled in.
			won = draws.getJSONObject(i).optString("userId").equals("1241") && draws.getJSONObject(i).has("name") ? draws.getJSONObject(i) : won;
		}
		assertEquals("13800001241", won.getString("mobileNum"));
		assertEquals("北京市朝阳区", won.getString("address"));
	}

	@Test
	public void aDrawTheServerRefusesShowsItsMessageAndNoLoss() throws Exception {
		signIn("1242", null);
		MyLotteryActivity a = Robolectric.setupActivity(MyLotteryActivity.class);
		TextView big = a.findViewById(R.id.big_lottery_tv);
		await(() -> big.getText().length() > 0); // three draws left
		// Holding the stub's monitor keeps any server code synchronized on the same object from
		// reading the list partway through the three appends.
		synchronized (StubServer.get()) { // meanwhile the day's draws are used up elsewhere
			// Three entries for this user, stamped now, use up the day's three draws while the
			// screen still counts three left.
			for (int i = 0; i < 3; i++) {
				StubServer.get().list("lotteryDraws").put(new JSONObject().put("userId", "1242")
						.put("createTime", StubServer.now()).put("lotteryName", ""));
			}
		}
		a.findViewById(R.id.start_lottery_bt).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The refusal comes back as the over-limit toast, not as a loss.
		awaitToast("超过每天抽奖次数啦，请明天再来哈");
		// Six virtual seconds cover a normal spin, so a result dialog would have appeared by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(ShadowAlertDialog.getLatestDialog());
		// The start button must be usable again after the refusal.
		assertTrue(a.findViewById(R.id.start_lottery_bt).isEnabled());
	}
}
