// Stand-in for com.wt.calendarcard.CalendarCard (a calendar UI library), not the real library: a month grid. It
// shows the month given to setDateDisplay (this month at first) as a title, a weekday row and rows of 7 day
// cells from Sunday; a tap on a day reports its CardGridItem to the OnCellItemClick. The day given to
// setSelectDate ("yyyy-MM-dd") is drawn selected, and a day whose "yyyy-MM-dd" begins a string of the marked list
// (CalendarCardQianDao, CalendarCardLingPiao) is drawn marked, selected or not. notifyChanges redraws; setDateDisplay redraws too.
package com.wt.calendarcard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarCard extends LinearLayout {
	protected List<String> mMarkedDates = new ArrayList<String>();
	private final SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private Calendar mDisplay = Calendar.getInstance();
	private String mSelectDate;
	private OnCellItemClick mOnCellItemClick;

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		notifyChanges();
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		mOnCellItemClick = onCellItemClick;
	}

	public void setSelectDate(String date) {
		mSelectDate = date;
	}

	public void setDateDisplay(Calendar month) {
		mDisplay = (Calendar) month.clone();
		notifyChanges();
	}

	public void notifyChanges() {
		removeAllViews();
		TextView title = cell(new SimpleDateFormat("yyyy-MM", Locale.US).format(mDisplay.getTime()));
		addView(title);
		LinearLayout row = row();
		for (String weekDay : new String[] {"S", "M", "T", "W", "T", "F", "S"}) {
			row.addView(cell(weekDay), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		Calendar day = (Calendar) mDisplay.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int month = day.get(Calendar.MONTH);
		int column = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		row = row();
		for (int i = 0; i < column; i++) {
			row.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		while (day.get(Calendar.MONTH) == month) {
			if (column == 7) {
				row = row();
				column = 0;
			}
			row.addView(dayCell((Calendar) day.clone()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			column++;
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		for (; column < 7; column++) {
			row.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	private View dayCell(Calendar date) {
		final CardGridItem item = new CardGridItem(date);
		TextView cell = cell(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
		String key = mDayFormat.format(date.getTime());
		boolean marked = false;
		for (String markedDate : mMarkedDates) {
			marked |= markedDate != null && markedDate.startsWith(key);
		}
		if (key.equals(mSelectDate)) {
			cell.setBackgroundColor(0xFFFF8A00);
			cell.setTextColor(marked ? 0xFFA04000 : Color.WHITE); // a dark day on the mark's light green
		}
		if (marked) {
			cell.setBackgroundColor(0xFFB9E6C3);
		}
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCellItemClick != null) {
					mOnCellItemClick.onCellClick(v, item);
				}
			}
		});
		return cell;
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView cell(String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setTextColor(Color.DKGRAY);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		return cell;
	}
}
