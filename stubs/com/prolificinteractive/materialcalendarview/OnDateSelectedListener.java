// Stand-in for com.prolificinteractive.materialcalendarview.OnDateSelectedListener, the calendar's
// day-picked listener (material-calendarview 1.x). Maven Central serves the library only as an aar,
// whose views need its resources and the support-v4 chain, which this build does not package; so
// this stand-in stays.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

	void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
