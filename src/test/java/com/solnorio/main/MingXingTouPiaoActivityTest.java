/*
 * Checks the star voting board. open waits for the board's first star and the votes-left label.
 * Spinning picks a star, and each vote is sent to the stub server. With no votes left, the
 * privilege panel either grants votes from a recharge order or sends the user to recharge. Tests
 * set server-side user fields such as coin and voteLeft directly on the objects signIn returns.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.ImageView;
import android.widget.EditText;

import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public class MingXingTouPiaoActivityTest extends PiaoTest {

	/**
	 * Waits until the first star name is shown and the votes-left label equals votesLeft, so later
	 * checks start from loaded data.
	 */
	private MingXingTouPiaoActivity open(String votesLeft) throws Exception {
		MingXingTouPiaoActivity a = Robolectric.buildActivity(MingXingTouPiaoActivity.class).setup().get();
		await(() -> "林一星".equals(text(a.getWindow().getDecorView(), R.id.tp_mingxing1_tv))
				&& votesLeft.equals(text(a.getWindow().getDecorView(), R.id.info_piao_num_tv)));
		return a;
	}

	/** Starts and stops the spinning board: the star it stops on is picked. */
	private static void spin(MingXingTouPiaoActivity a) {
		a.findViewById(R.id.tp_toupiao_iv).performClick();
		a.findViewById(R.id.tp_toupiao_iv).performClick();
	}

	@Test
	public void aRechargeGivesAPrivilegeWhoseVotesSpendCoins() throws Exception {
		// The user starts with 100 coins and one recharge order: value 6, 600 coins, privilege
		// count 0.
		JSONObject u = signIn("1301", null).put("coin", 100);
		StubServer.get().list("coinOrders").put(new JSONObject().put("userId", "1301").put("createTime", StubServer.now())
				.put("orderValue", 6).put("coinNum", 600).put("tqNum", 0));
		MingXingTouPiaoActivity a = open("0");
		spin(a);
		assertTrue(a.findViewById(R.id.info_tequan_iv).isShown()); // no votes left: the privilege
		a.findViewById(R.id.info_tequan_iv).performClick();
		// With the order present, the panel says a privilege can be applied for.
		await(() -> "亲，您现在可以申请特权".equals(text(a.findViewById(R.id.tequan_content_rl), R.id.tequan_title_tv)));
		a.findViewById(R.id.tequan_go_tv).performClick();
		// Taking the privilege gives 2 votes.
		await(() -> "2".equals(text(a.getWindow().getDecorView(), R.id.info_piao_num_tv)));

		spin(a);
		String star = text(a.getWindow().getDecorView(), R.id.info_star_name_tv);
		a.findViewById(R.id.info_toupiao_iv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The vote dialog is prefilled with the 2 votes left.
		assertEquals("2", ((EditText) dialog.findViewById(R.id.input_name_et)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> a.findViewById(R.id.info_jiangzhuang_rl).isShown());
		JSONArray votes = StubServer.get().list("piaoVotes");
		// The last vote in the server's list is the one just cast.
		JSONObject vote = votes.getJSONObject(votes.length() - 1);
		assertEquals(star, StubServer.get().find("voteStars", "starId", vote.getString("starId")).getString("starName"));
		assertEquals(2, vote.getInt("number"));
		assertTrue(text(a.getWindow().getDecorView(), R.id.info_jiangzhuang_tv).startsWith("姓名：" + star + "\n排名："));
		assertEquals("0", text(a.getWindow().getDecorView(), R.id.info_piao_num_tv));
		// 100 less 80: the 2 votes cost 20 coins.
		assertEquals(80, u.getInt("coin"));
		assertEquals(2, StubServer.get().find("coinOrders", "userId", "1301").getInt("tqNum")); // claimed once
	}

	@Test
	public void tooFewCoinsOrNoPrivilegeLeadToTheRecharge() throws Exception {
		// 5 coins and 1 vote left.
		JSONObject u = signIn("1302", null).put("coin", 5).put("voteLeft", 1);
		MingXingTouPiaoActivity a = open("1");
		spin(a);
		a.findViewById(R.id.info_toupiao_iv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The vote is refused for lack of coins, and neither votes nor coins change.
		await(() -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, u.getInt("voteLeft"));
		assertEquals(5, u.getInt("coin"));

		// With voteLeft at 0 and no recharge order, the panel says there is no right to a
		// privilege.
		u.put("voteLeft", 0);
		a.findViewById(R.id.tequan_tv).performClick();
		await(() -> "抱歉，您还没有申请特权的资格".equals(text(a.findViewById(R.id.tequan_content_rl), R.id.tequan_title_tv)));
		a.findViewById(R.id.tequan_go_tv).performClick();
		Intent recharge = shadowOf(a).getNextStartedActivity();
		assertEquals(ChongZhiActivity.class.getName(), recharge.getComponent().getClassName());
		// Going on starts the recharge screen with price 6 and input type 1, and the panel closes.
		assertEquals(6, recharge.getIntExtra("price", 0));
		assertEquals(1, recharge.getIntExtra("inputType", 0));
		assertFalse(a.findViewById(R.id.tequan_content_rl).isShown());
	}

	@Test
	public void outOfTheVotingTimeTheEmptyBoardDoesNotSpin() throws Exception {
		signIn("1304", null);
		JSONObject round = StubServer.get().find("piaoChangs", "changId", "3"); // the seed's open round
		// Without touEndHours, the round's end time is touEnd, one second ago, so voting is
		// closed.
		round.remove("touEndHours");
		round.put("touEnd", System.currentTimeMillis() - 1000);
		try {
			MingXingTouPiaoActivity a = Robolectric.buildActivity(MingXingTouPiaoActivity.class).setup().get();
			awaitToast("现在不是投票时间，每天14点开始新一期投票");
			spin(a);
			assertFalse(a.findViewById(R.id.info_star_head_rl).isShown());
			// The board keeps its start image, so it never began to spin.
			assertEquals(R.drawable.mingxing_tp_start, shadowOf(((ImageView) a.findViewById(R.id.tp_toupiao_iv)).getDrawable()).getCreatedFromResId());
		} finally {
			// Restored in finally, so the closed round does not outlive this test even when an
			// assertion fails.
			round.put("touEnd", System.currentTimeMillis() + 20 * 3600000L); // open again, as seeded
		}
	}

	@Test
	public void theVoiceSwitchSilencesTheBoards() throws Exception {
		signIn("1303", null);
		MingXingTouPiaoActivity a = open("0");
		// Reads the board-change sound pool by its field name.
		SoundPool board = ReflectionHelpers.getField(a, "mChangeCKSoundPool");
		a.findViewById(R.id.tp_korea_iv).performClick();
		assertEquals("金敏浩", text(a.getWindow().getDecorView(), R.id.tp_mingxing1_tv));
		// Switching boards plays the switch sound.
		assertTrue(shadowOf(board).wasResourcePlayed(R.raw.toupiao_zhonghan));

		shadowOf(board).clearPlayed();
		a.findViewById(R.id.stop_voice_icon_iv).performClick();
		// The voice switch saves 1 and shows the stopped icon.
		assertEquals(1, SharedPrefer.getMingXingTouPiaoVoice());
		assertEquals(R.drawable.voice_stop_tts_icon, shadowOf(((ImageView) a.findViewById(R.id.stop_voice_icon_iv)).getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.tp_chinese_iv).performClick();
		assertEquals("林一星", text(a.getWindow().getDecorView(), R.id.tp_mingxing1_tv));
		// With the voice off, switching back plays no switch sound.
		assertFalse(shadowOf(board).wasResourcePlayed(R.raw.toupiao_zhonghan));
	}
}
