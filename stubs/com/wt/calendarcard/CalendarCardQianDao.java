// Stand-in for com.wt.calendarcard.CalendarCardQianDao (a calendar UI library), not the real library: a CalendarCard
// that also marks a list of dates (the check-in days); a day is marked when one of the strings begins with its "yyyy-MM-dd".
package com.wt.calendarcard;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class CalendarCardQianDao extends CalendarCard {

	public CalendarCardQianDao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setQianDaoDateList(List<String> dates) {
		mMarkedDates = dates;
	}
}
