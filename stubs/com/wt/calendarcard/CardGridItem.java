// Stand-in for com.wt.calendarcard.CardGridItem (a calendar UI library), not the real library: one day cell of a
// CalendarCard, carrying its date.
package com.wt.calendarcard;

import java.util.Calendar;

public class CardGridItem {
	private final Calendar mDate;

	CardGridItem(Calendar date) {
		mDate = date;
	}

	public Calendar getDate() {
		return mDate;
	}
}
