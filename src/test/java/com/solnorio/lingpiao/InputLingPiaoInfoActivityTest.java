/*
 * Tests the prize claim form for a ticket the stub server holds for the signed-in user. Submit is
 * tapped before each field is filled, so each tap must report the first field still empty: the
 * text fields first, then the three photos. Each photo goes through an album pick and a crop,
 * whose results the test answers itself by copying a bundled drawable to the crop's output path.
 * After confirming, the test waits for the ticket's status to reach 3 and compares the uploaded
 * bytes with the drawables.
 */
package com.solnorio.lingpiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.solnorio.main.PiaoTest;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

/** The form shows each cropped picture, so it runs with real graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputLingPiaoInfoActivityTest extends PiaoTest {

	/** Pictures a phone's album could hold. */
	private static final String[] PICTURES = {"input_lingpiao_head_pic.png", "input_lingpiao_id_card_zheng.png", "input_lingpiao_id_card_fan.png"};

	@Test
	public void theWinnersFormChecksEachFieldThenSendsThePhotos() throws Exception {
		signIn("1380", null);
		JSONObject p = piao("1380", "2", 4, 1, System.currentTimeMillis());
		Intent in = new Intent(RuntimeEnvironment.getApplication(), InputLingPiaoInfoActivity.class).putExtra("piaoId", p.getString("piaoId"));
		InputLingPiaoInfoActivity a = Robolectric.buildActivity(InputLingPiaoInfoActivity.class, in).setup().get();
		Object[][] fields = {{R.id.name_et, "请输入姓名", "李雷"}, {R.id.id_card_et, "请输入身份证号码", "11010120000101123X"},
				{R.id.phone_et, "请填写手机号码", "13912345678"}, {R.id.address_et, "请输入地址信息", "北京市朝阳区"}};
		// Each tap reports the field still empty; the test then fills it, so the next tap moves on
		// to the next field.
		for (Object[] f : fields) {
			a.findViewById(R.id.submit_info_iv).performClick();
			assertEquals(f[1], ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById((Integer) f[0])).setText((String) f[2]);
		}
		int[] pics = {R.id.upload_pic_iv, R.id.upload_zheng_card_iv, R.id.upload_fan_card_iv};
		String[] missing = {"请上传本人照片", "请上传身份证正面照片", "请上传身份证反面照片"};
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.submit_info_iv).performClick();
			assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
			shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(5)); // the crops' files are named by the time
			a.findViewById(pics[i]).performClick(); // pick from the album, then crop (other apps' screens answer here)
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_album_tv).performClick();
			// The test answers the album picker with a content URI, and the screen then starts the
			// crop.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/" + i)));
			Intent crop = shadowOf(a).getNextStartedActivity();
			Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// No crop runs here, so the test writes the picture the crop would have produced to
			// the output path the screen chose.
			Files.copy(Paths.get("src/main/res/drawable", PICTURES[i]), Paths.get(cropped.getPath()));
			shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		}
		a.findViewById(R.id.submit_info_iv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> p.optInt("piaoStatus") == 3); // under review
		assertEquals("李雷", p.getString("name"));
		for (int i = 0; i < 3; i++) {
			// Each stored upload is looked up under the URI field the ticket records for that
			// photo, in the same order as the pictures.
			assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable", PICTURES[i])),
					StubServer.get().store.get(p.getString(new String[] {"photoUri", "uri", "otherUri"}[i])));
		}
		// The screen finishes itself once the submission completes, and the phone number entered
		// is saved locally.
		await(a::isFinishing);
		assertEquals("13912345678", SharedPrefer.getPhoneNum());
	}
}
