// Stand-in for com.prolificinteractive.materialcalendarview.CalendarDay, the calendar's day
// (material-calendarview 1.x). Maven Central serves the library only as an aar, whose views need
// its resources and the support-v4 chain, which this build does not package; so this stand-in stays.
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;

/**
 * One day: year, month (0-based, as in Calendar) and day of the month.
 */
public final class CalendarDay {

	private final int year;
	private final int month;
	private final int day;

	CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * The day's midnight, in the default time zone.
	 */
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}
}
