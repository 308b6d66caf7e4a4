/*
 * Base for tests that talk to the local stub server. It starts the server once per test class and
 * resets its data. It also offers polling helpers that run the main looper, so callbacks posted
 * from network threads get handled while a test waits.
 */
package com.solnorio.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnorio.utils.Constants;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server before the app's Constants load; waits for the server's answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		StubServer.get().reset();
		// Fails the class at once if the app's server address is not the local stub.
		assertTrue(Constants.SERVER_NEWSTAR.startsWith("http://127.0.0.1:"));
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms (about ten seconds). Each round first runs the tasks posted to
		// the main looper, then sleeps.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last check after the loop turns a timeout into a failed assertion.
		assertTrue("no answer in time", done.getAsBoolean());
	}

	public static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The code the server texted to the phone. */
	static String smsCode(String phone) throws Exception {
		JSONArray sms = StubServer.get().list("sms");
		// Searches from the newest message back, so the latest code for the phone wins. Returns
		// null if none was sent.
		for (int i = sms.length() - 1; i >= 0; i--) {
			if (sms.getJSONObject(i).getString("phoneNum").equals(phone)) {
				return sms.getJSONObject(i).getString("code");
			}
		}
		return null;
	}
}
