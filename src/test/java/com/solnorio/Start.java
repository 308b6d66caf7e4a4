/*
 * Launches one activity under Robolectric with native graphics, chosen by the start.activity and
 * start.extras properties, then follows the app screen by screen. Each activity is built and run
 * for up to 4 s until it starts another, then drawn at 480 by 800 to a PNG. This repeats for at
 * most ten screens, or until a target class is missing.
 */
package com.solnorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the program as a phone's launcher (or a notification) would, with the stub server:
 * mvn -q -B test -Dtest=Start [-Dstart.activity=com.solnorio.x.YActivity] [-Dstart.extras=k=v,n:int=1,b:bool=true]
 * Each screen it reaches is printed and drawn to target/screens/. Not a test: surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("stub server at " + StubServer.start());
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				System.getProperty("start.activity", "com.solnorio.login.WelcomeActivity"));
		String extras = System.getProperty("start.extras", "");
		// Extras are comma-separated key=value pairs, and a :int or :bool suffix on the key
		// converts the value; for example, n:int=1 puts the integer 1 under n.
		for (String kv : extras.isEmpty() ? new String[0] : extras.split(",")) {
			String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
			if (k.endsWith(":int")) intent.putExtra(k.substring(0, k.length() - 4), Integer.parseInt(v));
			else if (k.endsWith(":bool")) intent.putExtra(k.substring(0, k.length() - 5), Boolean.parseBoolean(v));
			else intent.putExtra(k, v);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int n = 1; intent != null && n <= 10; n++) {
			Class<? extends Activity> cls;
			try {
				// A target class that is not in the build ends the walk with a message instead of
				// failing.
				cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("reached " + intent + " (" + intent.getComponent().getClassName() + " is not in the build)");
				return;
			}
			// Rebinds the intent to the loaded class so buildActivity receives a component it can
			// create.
			intent.setClass(RuntimeEnvironment.getApplication(), cls);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			System.out.println("screen " + n + ": " + cls.getName());
			// run as a phone would for up to 4 s: the clock moves on while the server answers
			intent = null;
			for (int t = 0; t < 80 && intent == null; t++) {
				// The looper clock and real time both move 50 ms per round, so posted timers and
				// server threads both progress; 80 rounds make the 4 s.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			View decor = activity.getWindow().getDecorView();
			// The decor view is measured and laid out by hand at 480 by 800 so the drawing has a
			// size even though no window is shown.
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  drawn to " + png.getPath());
		}
	}
}
