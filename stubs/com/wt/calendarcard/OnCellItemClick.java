// Stand-in for com.wt.calendarcard.OnCellItemClick (a calendar UI library), not the real library: told of a tap on
// a day cell of a CalendarCard.
package com.wt.calendarcard;

import android.view.View;

public interface OnCellItemClick {
	void onCellClick(View v, CardGridItem item);
}
