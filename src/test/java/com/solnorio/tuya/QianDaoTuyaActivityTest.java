/*
 * Robolectric tests for the check-in graffiti screen drive it through a simulated microphone,
 * touches, dialogs and answered activity results, then check what the stub server and the app's
 * files hold. start signs a user in, installs an AudioRecord source that yields a ±1200 square
 * wave, and builds the activity for group "2"; micOff removes that source after each test. record
 * holds the microphone button until a given number of samples has arrived, and reply answers the
 * next activity started for result. mSamples and mLimit are shared between the test thread and the
 * thread that reads the source.
 */
package com.solnorio.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carcool.mp3codec.MP3Encoder;
import com.solnorio.setting.QiandaoTest;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Native graphics let Bitmap.compress write a real PNG for the album pick and let the board draw
 * the strokes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QianDaoTuyaActivityTest extends QiandaoTest {

	/** Samples the microphone has given; it gives 640 samples of ±1200 a read, at four times real time. */
	private final AtomicInteger mSamples = new AtomicInteger();
	/** Past this many samples the microphone gives none, each read taking a second. */
	private volatile int mLimit = Integer.MAX_VALUE;
	/**
	 * Kept so a test can destroy the activity itself, as the last test does.
	 */
	private ActivityController<QianDaoTuyaActivity> mController;

	/**
	 * Signs in to group "2", the same group the Intent's starId names and the one the first test
	 * reads the new sign from.
	 */
	private QianDaoTuyaActivity start(String userId) throws Exception {
		signIn(userId, "2");
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				try {
					// At 640 samples per 10 ms read the source gives 64000 samples a second, four
					// times a 16000-a-second rate; past the limit each read idles a full second
					// instead.
					Thread.sleep(mSamples.get() >= mLimit ? 1000 : 10);
					// Checked again after the sleep because mLimit is volatile and the test thread
					// may lower it while this thread sleeps.
					if (mSamples.get() >= mLimit) {
						return 0;
					}
				} catch (InterruptedException e) {
					// An interrupt ends the read with no samples instead of letting the exception
					// escape the source.
					return 0;
				}
				// Caps a read at 640 samples even when the recorder asks for more, so the reads
				// needed are easy to count.
				int n = Math.min(size, 640);
				for (int i = 0; i < n; i++) {
					// Even and odd samples alternate in sign, so the mean square is exactly 1200²
					// however many samples are read.
					a[offset + i] = (short) (i % 2 == 0 ? 1200 : -1200);
				}
				// Counted only after the buffer is filled, so a test that waits on mSamples never
				// races ahead of delivered data.
				mSamples.addAndGet(n);
				return n;
			}
		});
		Intent in = new Intent(RuntimeEnvironment.getApplication(), QianDaoTuyaActivity.class).putExtra("starId", "2");
		mController = Robolectric.buildActivity(QianDaoTuyaActivity.class, in).setup();
		return mController.get();
	}

	@After
	public void micOff() {
		// The AudioRecord source is static, so it is cleared so that no later test reads this one.
		ShadowAudioRecord.clearSource();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down and event times are both 0 and meta state is 0; the tapped views here only look at
		// the action and position.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Holds the record button until the microphone has given samples. */
	private void record(Activity a, int samples) throws Exception {
		// The start count is read before pressing, so only this recording's samples count toward
		// the target; the looper is idled before release so posted UI work runs first.
		View mic = a.findViewById(R.id.qiandao_voice_iv);
		int from = mSamples.get();
		touch(mic, MotionEvent.ACTION_DOWN, 1, 1);
		await(() -> mSamples.get() - from >= samples);
		shadowOf(Looper.getMainLooper()).idle();
		touch(mic, MotionEvent.ACTION_UP, 1, 1);
	}

	private static Intent reply(ShadowActivity sa, int resultCode, Intent data) {
		// Consumes the next started-for-result intent, answers it, and returns it so the caller
		// can check which screen was asked for.
		Intent started = sa.getNextStartedActivityForResult().intent;
		sa.receiveResult(started, resultCode, data);
		return started;
	}

	@Test
	public void aCheckInWithPictureTextAndVoiceIsSent() throws Exception {
		// a user who has seen the photo and voice guides (their photo view needs java.io opened to Robolectric)
		SharedPrefer.saveQianDaoTuyaGuide("2");
		SharedPrefer.saveQianDaoTuyaGuide("3");
		// Waits for the sign tag to load, then checks that it is one of the server's signTags,
		// quoted as it appears in the JSON.
		QianDaoTuyaActivity a = start("1201");
		ShadowActivity sa = shadowOf(a);
		TextView tag = a.findViewById(R.id.guide_1_tag_tv);
		await(() -> tag.getText().length() > 0);
		JSONArray tags = StubServer.get().list("signTags");
		assertTrue(tags.toString().contains("\"" + tag.getText() + "\""));

		// the first guide leads to picking a photo, which is cropped
		a.findViewById(R.id.guide_1_i_know_iv).performClick();
		AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		pick.getWindow().findViewById(R.id.select_album_tv).performClick();
		// Writes a real 40×40 PNG to the cache and answers the album pick with its file Uri.
		File photo = new File(a.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		reply(sa, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The crop request is only peeked; the photo is copied to its EXTRA_OUTPUT path so the
		// answered crop points at an existing file.
		Intent crop = sa.peekNextStartedActivityForResult().intent;
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
		reply(sa, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		View board = a.findViewById(R.id.drawTuyaView);
		touch(board, MotionEvent.ACTION_DOWN, 100, 100);
		touch(board, MotionEvent.ACTION_UP, 100, 100);

		// a line, then a text from the text screen
		touch(board, MotionEvent.ACTION_DOWN, 20, 20);
		touch(board, MotionEvent.ACTION_MOVE, 80, 60);
		touch(board, MotionEvent.ACTION_UP, 80, 60);
		a.findViewById(R.id.select_color_tv).performClick();
		Intent text = reply(sa, Activity.RESULT_OK, new Intent().putExtra("content", "今天真开心").putExtra("font", "默认字体")
				.putExtra("fontSize", "小字体").putExtra("fontColor", 0xff0030ff));
		// Checks that the text came from TuyaInputTextActivity.
		assertEquals(TuyaInputTextActivity.class.getName(), text.getComponent().getClassName());
		touch(board, MotionEvent.ACTION_DOWN, 120, 200);
		touch(board, MotionEvent.ACTION_UP, 120, 200);

		// a voice greeting, kept
		a.findViewById(R.id.tuya_voice_iv).performClick();
		// 16000 × 3 = 48000 samples, or 75 reads of 640 at 10 ms each, which takes about 0.75 s of
		// test time.
		record(a, 16000 * 3);
		// A recording this long brings up the send-voice dialog; the short one in the next test
		// does not.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_send_voice_dialog_rl).getVisibility());
		a.findViewById(R.id.confirm_voice_tv).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.mark_voice_iv).getVisibility());

		a.findViewById(R.id.send_tuya_tv).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Sending runs in the background, so the test waits until the activity finishes before it
		// reads the result code, the result extra and the coin toast.
		await(a::isFinishing);
		assertEquals(20, sa.getResultCode());
		assertEquals(100, sa.getResultIntent().getIntExtra("result", 0));
		assertEquals("获得20金币", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_jinbi_tv)).getText().toString());
		JSONArray signs = group("2").getJSONArray("signs");
		// The new sign is the last one in group "2"'s list.
		JSONObject sign = signs.getJSONObject(signs.length() - 1);
		assertEquals("1201", sign.getString("userId"));
		byte[] mp3 = StubServer.get().store.get(sign.getString("mp3Uri"));
		// At least 2048 bytes, and the first two bytes carry an MPEG audio frame sync: eleven set
		// bits (0xFF, then the top three bits 0xE0).
		assertTrue(mp3.length >= 2048 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
		assertTrue(StubServer.get().store.containsKey(sign.getString("uri")));
		assertTrue(StubServer.get().store.containsKey(sign.getString("photoUri")));
	}

	@Test
	public void theVolumeShowsWhileRecordingAndTooShortARecordingIsDropped() throws Exception {
		QianDaoTuyaActivity a = start("1202");
		a.findViewById(R.id.tuya_voice_iv).performClick();
		ImageView volume = a.findViewById(R.id.local_voice_volume_iv);
		View mic = a.findViewById(R.id.qiandao_voice_iv);
		touch(mic, MotionEvent.ACTION_DOWN, 1, 1);
		// Waits for three full reads (1920 samples), then idles the main looper so the volume
		// image has been updated from them.
		await(() -> mSamples.get() >= 640 * 3);
		shadowOf(Looper.getMainLooper()).idle();
		// mean square 1200² / 10000 = 144, halved: 72, the third of six levels
		assertEquals(R.drawable.qiandao_micro_volume_2, shadowOf(volume.getDrawable()).getCreatedFromResId());
		// Released after only a few reads, the recording is dropped with a toast and no send
		// dialog.
		touch(mic, MotionEvent.ACTION_UP, 1, 1);
		assertEquals("录音太短啦", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.rl_send_voice_dialog_rl).getVisibility());
	}

	@Test
	public void theMp3HoldsTheWholeRecording() throws Exception {
		QianDaoTuyaActivity a = start("1203");
		a.findViewById(R.id.tuya_voice_iv).performClick();
		// 640 × 75 = 48000: the source stops at exactly this count, so the recording ends on a
		// whole read.
		mLimit = 640 * 75;
		record(a, mLimit);
		File raw = new File(a.getCacheDir(), "all.raw");
		// Rebuilds the same 48000 samples as big-endian shorts and encodes them with the
		// activity's own settings as a reference MP3.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(raw))) {
			for (int i = 0; i < mLimit; i++) {
				out.writeShort(i % 2 == 0 ? 1200 : -1200);
			}
		}
		File all = new File(a.getCacheDir(), "all.mp3");
		MP3Encoder encoder = new MP3Encoder();
		encoder.initEncoder(QianDaoTuyaActivity.NUM_CHANNELS, QianDaoTuyaActivity.SAMPLE_RATE, QianDaoTuyaActivity.BITRATE,
				QianDaoTuyaActivity.MODE, QianDaoTuyaActivity.QUALITY);
		encoder.encodeFile(raw.getPath(), all.getPath());
		File[] mp3 = new File(Constants.SaveAppFilePath).listFiles((d, name) -> name.startsWith("1203_") && name.endsWith(".mp3"));
		// The app's MP3 for user 1203 must match the reference length, so a read lost or added in
		// the app's file would change its size.
		assertEquals(all.length(), mp3[0].length());
	}

	@Test
	public void aRawFileThatCannotBeWrittenShowsItsErrorAndTheBlinkingStopsAtDestroy() throws Exception {
		QianDaoTuyaActivity a = start("1204");
		// The save directory is replaced by a plain file, so the .raw file cannot be created when
		// recording starts.
		File dir = new File(Constants.SaveAppFilePath);
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
		dir.createNewFile();
		a.findViewById(R.id.tuya_voice_iv).performClick();
		touch(a.findViewById(R.id.qiandao_voice_iv), MotionEvent.ACTION_DOWN, 1, 1);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The directory is restored before the asserts, so later tests can write there even if
		// this one fails.
		dir.delete();
		dir.mkdir();
		assertTrue(ShadowToast.getTextOfLatestToast().contains(".raw"));

		ImageView mark = a.findViewById(R.id.mark_voice_iv);
		mController.destroy();
		// The mark's tag after destroy is compared with its tag after 500 ms of looper time; an
		// unchanged tag shows that nothing still blinks.
		Object shown = mark.getTag();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(shown, mark.getTag());
	}
}
