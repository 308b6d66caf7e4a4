/*
 * Drives the group guide screen under Robolectric. The fire helper spins the gallery, advances the
 * main looper past the spin and reads the group name it stopped on. The test uses it to check two
 * things: switching area changes which groups can be picked, and tapping the result either sends
 * an unregistered user to registration or returns the picked group to the caller.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solnorio.login.RegisterActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class XingTuanGuideActivityTest extends GroupTest {

	/** Fires the guide's cannon (from the rotating gallery) and returns the group it lands on. */
	static String fire(XingTuanGuideActivity a) {
		View send = a.findViewById(R.id.send_bt_iv);
		// While a result is still showing, the first click only returns to the gallery, so the
		// second click starts a fresh spin; without it the helper would read the old result.
		if (a.findViewById(R.id.find_result_rl).getVisibility() == View.VISIBLE) {
			send.performClick(); // back to the gallery
		}
		send.performClick();
		// 1600 ms of virtual time on the main looper lets the spin's delayed steps run before the
		// result text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return ((TextView) a.findViewById(R.id.find_result_tv1)).getText().toString();
	}

	@Test
	public void theGalleryPicksAGroupOfTheChosenAreaToJoin() throws Exception {
		signIn("621", null);
		XingTuanGuideActivity a = Robolectric.buildActivity(XingTuanGuideActivity.class).setup().get();
		List<String> chinese = Arrays.asList("林一星", "周二月", "陈三川", "王四海", "赵五岳");
		List<String> korean = Arrays.asList("金敏浩", "李秀妍", "朴智勋", "崔恩熙");
		// The gallery stops at random, so the test fires until a pick from the chosen area comes
		// up.
		await(() -> chinese.contains(fire(a)));
		a.findViewById(R.id.hanguo_iv).performClick();
		await(() -> korean.contains(fire(a)));
		// This fires once more and derives the expected id from the new pick: the Korean names map
		// to ids counting from 6, so index 0 gives "6" and index 3 gives "9".
		String starId = String.valueOf(korean.indexOf(fire(a)) + 6);

		SharedPrefer.saveUserId("0"); // not registered: sent to register first
		a.findViewById(R.id.find_result_head_rl).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("亲！注册用户才能玩哟，现在注册得金币呀！", ShadowToast.getTextOfLatestToast());

		SharedPrefer.saveUserId("621");
		a.findViewById(R.id.find_result_rl).performClick();
		// Result code 20 with a groupId extra is what the group page accepts when it reloads on a
		// picked group.
		assertEquals(20, shadowOf(a).getResultCode());
		assertEquals(Integer.parseInt(starId), shadowOf(a).getResultIntent().getIntExtra("groupId", 0));
		assertTrue(a.isFinishing());
	}
}
