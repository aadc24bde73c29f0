// Stand-in for com.prolificinteractive.materialcalendarview.b, the calendar's day (material-calendarview
// 1.x CalendarDay, obfuscated; not served by any registry).
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;

/**
 * One day: year, month (0-based, as in Calendar) and day of the month.
 */
public final class b {

	private final int year;
	private final int month;
	private final int day;

	b(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * The day's midnight, in the default time zone.
	 */
	public Calendar f() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}
}
