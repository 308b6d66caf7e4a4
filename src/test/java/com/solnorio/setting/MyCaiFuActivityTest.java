/*
 * Seeds coin records for one user in the stub server: three today and one on the 28th of last
 * month. It then checks MyCaiFuActivity's balance and day totals, the list under the income and
 * spending tabs, changing the day through the calendar popup, and the recharge button's intent.
 * The row helper builds an item view straight from the adapter.
 */
package com.solnorio.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnorio.main.ChongZhiActivity;
import com.solrador.solnorio.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

public class MyCaiFuActivityTest extends QiandaoTest {

	private static String text(MyCaiFuActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static View row(MyCaiFuActivity a, int i) {
		ListView list = a.findViewById(R.id.jinbi_list_view);
		// getView with a null convert view builds a fresh row on each call, so it reads the
		// adapter's data without scrolling.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void aDaysIncomeAndSpendingByTabAndCalendarAndTheRechargeButton() throws Exception {
		signIn("1231", null).put("coin", 25);
		// The first 11 characters of the server's time are the date plus a space, so appending
		// "08:00:00" forms a full timestamp; last month's record adds its own space.
		String today = StubServer.now().substring(0, 11);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// Day 28 exists in every month, so the date built from last month is always valid.
		String lastMonth28 = new SimpleDateFormat("yyyy-MM-").format(c.getTime()) + "28";
		JSONArray records = StubServer.get().list("coinRecords");
		records.put(new JSONObject().put("userId", "1231").put("type", 1).put("content", "签到").put("number", 20).put("createTime", today + "08:00:00"))
				.put(new JSONObject().put("userId", "1231").put("type", 1).put("content", "摇福利").put("number", 10).put("createTime", today + "09:00:00"))
				.put(new JSONObject().put("userId", "1231").put("type", 2).put("content", "投票").put("number", 5).put("createTime", today + "10:00:00"))
				.put(new JSONObject().put("userId", "1231").put("type", 1).put("content", "签到").put("number", 20).put("createTime", lastMonth28 + " 08:00:00"));

		MyCaiFuActivity a = Robolectric.setupActivity(MyCaiFuActivity.class);
		ListView list = a.findViewById(R.id.jinbi_list_view);
		// Today's income tab holds the two type-1 records; the totals are 20 + 10 = 30 in and 5
		// out, and last month's 20 is excluded.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("25", text(a, R.id.total_coins_tv));
		assertEquals("30个金币", text(a, R.id.jinrishouru_tv));
		assertEquals("5个金币", text(a, R.id.jinrizhichu_tv));
		// Row 0 is the 09:00 entry, so later records come first.
		assertEquals("09:00:00", text(row(a, 0), R.id.coin_time_tv));
		assertEquals("摇福利", text(row(a, 0), R.id.coin_info_tv));
		assertEquals("10金币", text(row(a, 0), R.id.coin_num_tv));

		a.findViewById(R.id.jinrizhichu_tv).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("投票", text(row(a, 0), R.id.coin_info_tv));

		a.findViewById(R.id.calendar_iv).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.last_month_iv).performClick();
		day((ViewGroup) pop.getContentView().findViewById(R.id.calendarCard), 28).performClick();
		assertEquals(lastMonth28, text(a, R.id.select_date_tv));
		// That day had 20 coins of income and no spending; the spending tab stays selected, so the
		// list is empty.
		await(() -> text(a, R.id.jinrishouru_tv).equals("20个金币"));
		assertEquals("0个金币", text(a, R.id.jinrizhichu_tv));
		assertEquals(0, list.getAdapter().getCount());

		a.findViewById(R.id.chongzhi_iv).performClick();
		Intent recharge = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ChongZhiActivity.class.getName(), recharge.getComponent().getClassName());
		// The recharge screen is started for a result with inputType 2.
		assertEquals(2, recharge.getIntExtra("inputType", 0));
	}
}
