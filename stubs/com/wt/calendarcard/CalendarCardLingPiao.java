// Stand-in for com.wt.calendarcard.CalendarCardLingPiao (a calendar UI library), not the real library: a CalendarCard
// that also marks a list of dates (the ticket days); a day is marked when one of the strings begins with its "yyyy-MM-dd".
package com.wt.calendarcard;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class CalendarCardLingPiao extends CalendarCard {

	public CalendarCardLingPiao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setQianDaoDateList(List<String> dates) {
		mMarkedDates = dates;
	}
}
