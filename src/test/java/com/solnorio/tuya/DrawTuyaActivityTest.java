/*
 * Robolectric tests of the drawing screen, with native graphics. They draw with touch strokes,
 * switch brush, colour, rubber, sticker and text, and check the result by reading pixels. rgb
 * scales a view point into the 650-pixel published image and near compares colours channel by
 * channel, while pixel renders the view itself to see the hint picture. The tests cover publishing
 * with a name prompt, undo and reset, and leaving with a draft that the picture house lists and
 * hands back as a new drawing's background.
 */
package com.solnorio.tuya;

import static com.solnorio.main.PersonTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTuyaActivityTest extends TuyaTest {

	static DrawTuyaActivity open(Intent in) {
		return Robolectric.buildActivity(DrawTuyaActivity.class, in).setup().get();
	}

	static Intent draw(String newsId) {
		return new Intent(RuntimeEnvironment.getApplication(), DrawTuyaActivity.class).putExtra("newsId", newsId);
	}

	/**
	 * Taps a grid cell by position, with no view, as a user choosing the n-th option.
	 */
	static void pick(DrawTuyaActivity a, int grid, int position) {
		((GridView) a.findViewById(grid)).performItemClick(null, position, 0);
	}

	/** The colour at (x, y) of the view as the published image (650 px wide) has it. */
	static int[] rgb(BufferedImage img, TuyaView v, int x, int y) {
		// Both axes scale by the width, so the image is read as square; with a view 1300 wide,
		// (100, 60) maps to (50, 30).
		int c = img.getRGB(x * 650 / v.getWidth(), y * 650 / v.getWidth());
		// Splits the packed pixel into red, green and blue, dropping alpha.
		return new int[] {(c >> 16) & 255, (c >> 8) & 255, c & 255};
	}

	static void near(int color, int[] rgb) {
		int[] want = {(color >> 16) & 255, (color >> 8) & 255, color & 255};
		for (int i = 0; i < 3; i++) {
			// Each channel may be off by at most 39; a larger gap fails with both colours in the
			// message.
			assertTrue(java.util.Arrays.toString(rgb) + " is not " + Integer.toHexString(color), Math.abs(want[i] - rgb[i]) < 40);
		}
	}

	@Test
	public void drawsWithBrushColourRubberStickerAndTextThenPublishes() throws Exception {
		signIn("1101", null);
		SharedPrefer.saveUserName("星客");
		DrawTuyaActivity a = open(draw("2"));
		TuyaView v = a.findViewById(R.id.drawTuyaView);

		// the widest-but-one brush in the 13th colour
		a.findViewById(R.id.select_brush_tv).performClick();
		// The first tap opens the brush width list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.draw_tuya_brush_option_hlv).getVisibility());
		pick(a, R.id.draw_tuya_brush_option_hlv, 2);
		// A second tap on brush, then the second category, brings up the colour list.
		a.findViewById(R.id.select_brush_tv).performClick();
		pick(a, R.id.brush_classify_hlv, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.draw_tuya_brush_color_option_hlv).getVisibility());
		// Position 12 is the 13th colour.
		pick(a, R.id.draw_tuya_brush_color_option_hlv, 12);
		// A horizontal line at y 60 from x 20 to 300.
		stroke(v, 20, 60, 60, 60, 100, 60, 140, 60, 180, 60, 220, 60, 260, 60, 300, 60);
		// the rubber wipes a band across it
		a.findViewById(R.id.tuya_rubber_iv).performClick();
		// A vertical rubber stroke at x 160 crosses the line at (160, 60).
		stroke(v, 160, 20, 160, 60, 160, 100, 160, 140);
		// a sticker
		a.findViewById(R.id.select_tietu_tv).performClick();
		a.findViewById(R.id.guide_1_rl).performClick();
		pick(a, R.id.draw_tuya_draw_pic_option_hlv, 0);
		// A single touch places the sticker at (60, 200).
		stroke(v, 60, 200);
		// text, written on its own screen
		a.findViewById(R.id.select_color_tv).performClick();
		a.findViewById(R.id.guide_4_rl).performClick();
		Intent text = started(a, TuyaInputTextActivity.class);
		TuyaInputTextActivity t = Robolectric.buildActivity(TuyaInputTextActivity.class, text).setup().get();
		((EditText) t.findViewById(R.id.tuya_input_text_edittext)).setText("你好");
		// The font label picks the font returned below.
		t.findViewById(R.id.font_label_tv).performClick();
		t.findViewById(R.id.send_input_text_tv).performClick();
		assertEquals("华文行楷", shadowOf(t).getResultIntent().getStringExtra("font"));
		// The text screen's result is fed back by hand, as the drawing screen would get it on
		// return.
		shadowOf(a).receiveResult(text, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		assertEquals("触摸屏幕，直接将文字贴在画板上", ShadowToast.getTextOfLatestToast());
		// The text is set down where the board is next touched.
		stroke(v, 160, 250);
		// Four deeds in all: line, rubber, sticker and text.
		assertEquals(4, v.getSaveDrawSizes());

		// a nameless user names himself when publishing
		a.findViewById(R.id.send_tuya_tv).performClick();
		// Publishing first asks for a name, which ends up saved both locally and on the server.
		EditText name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input_name_et);
		name.setText("画画的人");
		confirm();
		await(a::isFinishing);
		// The drawing screen closes with code 1 and result 100.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(100, shadowOf(a).getResultIntent().getIntExtra("result", 0));
		assertEquals("画画的人", SharedPrefer.getUserName());
		assertEquals("画画的人", StubServer.get().find("users", "userId", "1101").getString("nickName"));

		JSONObject g = StubServer.get().find("graffiti", "userId", "1101");
		assertEquals("2", g.getString("newsId"));
		// The uploaded bytes are fetched from the stub's store by the graffiti's uri and decoded.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(StubServer.get().store.get(g.getString("uri"))));
		assertEquals(650, img.getWidth());
		// The stroke keeps the chosen colour at (100, 60).
		near(0xff02b466, rgb(img, v, 100, 60));
		// (300, 150) is clear of every mark, so it gives the background colour.
		int[] background = rgb(img, v, 300, 150);
		// Where the rubber crossed, the line is gone and the background shows.
		near((background[0] << 16) | (background[1] << 8) | background[2], rgb(img, v, 160, 60));
		// The sticker's pixel at (24, 24) appears where the sticker was placed.
		near(BitmapFactory.decodeResource(a.getResources(), R.drawable.tuya_biaoqing_1).getPixel(24, 24), rgb(img, v, 60, 200));
	}

	@Test
	public void undoTakesBackTheLastDeedAndResetClearsAll() throws Exception {
		signIn("1102", null);
		DrawTuyaActivity a = open(draw("2"));
		TuyaView v = a.findViewById(R.id.drawTuyaView);
		a.findViewById(R.id.send_tuya_tv).performClick();
		// With nothing drawn, send only warns.
		assertEquals("你还未涂鸦任何心情，涂一涂再发吧", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tuya_reset_iv).performClick();
		// Reset with nothing drawn asks nothing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// First stroke in the default colour at y 60, then a second in the 13th colour at y 120.
		stroke(v, 20, 60, 100, 60, 180, 60, 260, 60);
		a.findViewById(R.id.select_brush_tv).performClick();
		pick(a, R.id.brush_classify_hlv, 1);
		pick(a, R.id.draw_tuya_brush_color_option_hlv, 12);
		stroke(v, 20, 120, 100, 120, 180, 120, 260, 120);
		// Once anything is drawn the hint picture no longer shows at its edge.
		assertNotEquals(HINT, pixel(v, hint(v), v.getHeight() / 2 + 1));
		a.findViewById(R.id.tuya_clear_last_iv).performClick();
		// Undo removes only the latest stroke.
		assertEquals(1, v.getSaveDrawSizes());
		BufferedImage img = ImageIO.read(v.saveImage());
		// The first stroke is still there in black, while the second's row now matches the
		// background.
		near(0xff000000, rgb(img, v, 140, 60));
		int[] background = rgb(img, v, 300, 200);
		near((background[0] << 16) | (background[1] << 8) | background[2], rgb(img, v, 140, 120));
		// with nothing left the hint shows again
		a.findViewById(R.id.tuya_clear_last_iv).performClick();
		assertEquals(0, v.getSaveDrawSizes());
		// With no deeds left the hint picture shows again.
		assertEquals(HINT, pixel(v, hint(v), v.getHeight() / 2 + 1));

		stroke(v, 20, 60, 100, 60, 180, 60, 260, 60);
		a.findViewById(R.id.tuya_reset_iv).performClick();
		// Reset asks first; confirming clears every deed and the saved image is background again.
		confirm();
		assertEquals(0, v.getSaveDrawSizes());
		near((background[0] << 16) | (background[1] << 8) | background[2], rgb(ImageIO.read(v.saveImage()), v, 140, 60));
	}

	/** The colour of the hint picture, shown on an untouched board. */
	static final int HINT = 0xffffecb3;

	static int hint(TuyaView v) {
		// One pixel inside the left edge of the hint picture, which spans 384/720 of the width and
		// is centred; a view 720 wide gives (720 - 384) / 2 + 1 = 169.
		return (v.getWidth() - v.getWidth() * 384 / 720) / 2 + 1;
	}

	/** The view's pixel at (x, y) as the screen shows it. */
	static int pixel(View v, int x, int y) {
		// Renders the view as it shows on screen, hint included, rather than the saved drawing.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void leavingKeepsTheDrawingAsADraftThatTheHouseOffersAsBackground() throws Exception {
		signIn("1103", null);
		DrawTuyaActivity a = open(draw("2"));
		stroke(a.findViewById(R.id.drawTuyaView), 20, 60, 100, 60, 180, 60);
		a.onBackPressed();
		// Confirming the leave prompt keeps the drawing as a draft file.
		confirm();
		assertTrue(a.isFinishing());
		File[] drafts = new File(Constants.TuyaDraftPicPath).listFiles();
		// Exactly one draft file results.
		assertEquals(1, drafts.length);

		// the house shows the online pictures, mine, then the drafts
		graffiti("1103", "2", 0, "2024-06-01 10:00:00");
		TuyaHouseActivity h = Robolectric.buildActivity(TuyaHouseActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) h.findViewById(R.id.tuya_house_pull_gv)).getRefreshableView();
		// The house first lists 24 online pictures; "mine" then shows the one graffiti added
		// above, and drafts the one file.
		await(() -> grid.getAdapter().getCount() == 24);
		h.findViewById(R.id.my_tuya_tv).performClick();
		await(() -> grid.getAdapter().getCount() == 1);
		h.findViewById(R.id.my_draft_tv).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		confirm();
		assertEquals("file://" + drafts[0].getAbsolutePath(), shadowOf(h).getResultIntent().getStringExtra("tuyaPicUrl"));

		// a new drawing takes it as its background: something to send already
		DrawTuyaActivity b = open(draw("2"));
		b.findViewById(R.id.select_tuya_house_tv).performClick();
		b.findViewById(R.id.guide_2_rl).performClick();
		// The house's result is handed to the new drawing with code 1, as if chosen there.
		shadowOf(b).receiveResult(started(b, TuyaHouseActivity.class), 1, shadowOf(h).getResultIntent());
		TuyaView v = b.findViewById(R.id.drawTuyaView);
		// Waits until the board reports that its background came from the house.
		await(v::isSetBgFromHouse);
		b.findViewById(R.id.send_tuya_tv).performClick();
		// With a house background the board counts as drawn, so send asks to confirm instead of
		// warning.
		assertEquals("你确认要发布涂鸦吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
