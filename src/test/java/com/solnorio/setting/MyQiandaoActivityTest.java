/*
 * Robolectric tests of the check-in calendar popup. Check-ins are put into a group's signs in the
 * stub and the card is opened. A day counts as marked when its cell has a plain colour background
 * of exactly 0xFFB9E6C3. The card loads each month's list as it is shown, so turning back a month
 * marks last month's day and leaves this month's unmarked.
 */
package com.solnorio.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

public class MyQiandaoActivityTest extends QiandaoTest {

	/**
	 * Any background that is not a ColorDrawable, such as an image or selector, reads as unmarked.
	 */
	private static boolean marked(TextView cell) {
		return cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() == 0xFFB9E6C3;
	}

	@Test
	public void myCheckInDaysAreMarkedMonthByMonth() throws Exception {
		signIn("1211", "1");
		Calendar c = Calendar.getInstance();
		// Day 1, or day 2 when today is the 1st, so the check-in never falls on today, the day the
		// card shows selected.
		int mine = c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM-");
		String thisMonth = month.format(c.getTime());
		c.add(Calendar.MONTH, -1);
		group("1").getJSONArray("signs")
				.put(new JSONObject().put("signId", "1211").put("userId", "1211").put("createTime", thisMonth + "0" + mine + " 08:00:00"))
				.put(new JSONObject().put("signId", "1212").put("userId", "1211").put("createTime", month.format(c.getTime()) + "28 08:00:00"));

		MyQiandaoActivity a = Robolectric.setupActivity(MyQiandaoActivity.class);
		a.findViewById(R.id.calendar_iv).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup card = pop.getContentView().findViewById(R.id.calendarCard);
		await(() -> marked(day(card, mine)));
		// The other of days 1 and 2 stays unmarked, so the mark follows the data and not the day
		// number.
		assertEquals(false, marked(day(card, mine == 1 ? 2 : 1)));

		// last month's list comes when the card turns back a month
		pop.getContentView().findViewById(R.id.last_month_iv).performClick();
		await(() -> marked(day(card, 28)));
		assertEquals(false, marked(day(card, mine)));

		// only days up to today open
		pop.getContentView().findViewById(R.id.next_month_iv).performClick();
		pop.getContentView().findViewById(R.id.next_month_iv).performClick();
		day(card, 1).performClick();
		assertEquals("只能查看当前日期之前的报表", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void todaysCheckInIsMarkedThoughSelected() throws Exception {
		signIn("1212", "1");
		group("1").getJSONArray("signs").put(new JSONObject().put("signId", "1212").put("userId", "1212").put("createTime", StubServer.now()));
		MyQiandaoActivity a = Robolectric.setupActivity(MyQiandaoActivity.class);
		a.findViewById(R.id.calendar_iv).performClick();
		ViewGroup card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.calendarCard);
		// Today's cell is selected by default yet must still show the check-in colour.
		await(() -> marked(day(card, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
	}
}
