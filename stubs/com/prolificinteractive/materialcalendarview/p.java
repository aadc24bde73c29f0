// Stand-in for com.prolificinteractive.materialcalendarview.p, the calendar's day-picked listener
// (material-calendarview 1.x OnDateSelectedListener, obfuscated; not served by any registry).
package com.prolificinteractive.materialcalendarview;

public interface p {

	void onDateSelected(MaterialCalendarView widget, b date, boolean selected);
}
