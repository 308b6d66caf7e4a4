package com.solnorio.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorio.main.GroupTest;

import org.json.JSONArray;
import org.junit.After;

import stubserver.StubServer;

/** Check-in, welfare, wealth and lottery tests: users 12xx, whose check-ins and group places are dropped after each test. */
public abstract class QiandaoTest extends GroupTest {

	@After
	public void dropCheckIns() throws Exception {
		JSONArray groups = StubServer.get().list("starGroups");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray signs = groups.getJSONObject(i).getJSONArray("signs"), members = groups.getJSONObject(i).getJSONArray("members");
			for (int j = signs.length() - 1; j >= 0; j--) {
				if (signs.getJSONObject(j).optString("userId").startsWith("12")) {
					signs.remove(j);
				}
			}
			for (int j = members.length() - 1; j >= 0; j--) {
				if (members.getString(j).startsWith("12")) {
					members.remove(j);
				}
			}
		}
	}

	/** The cell of a day of the month a calendar card shows (after its title and weekday rows). */
	public static TextView day(ViewGroup card, int day) {
		for (int r = 2; r < card.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) card.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				View cell = row.getChildAt(c);
				if (((TextView) cell).getText().toString().equals(String.valueOf(day))) {
					return (TextView) cell;
				}
			}
		}
		return null;
	}
}
