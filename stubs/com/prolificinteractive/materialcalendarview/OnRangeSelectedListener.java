// Stand-in for com.prolificinteractive.materialcalendarview.OnRangeSelectedListener, the calendar's
// range listener (material-calendarview 1.x). Maven Central serves the library only as an aar, whose
// views need its resources and the support-v4 chain, which this build does not package; so this
// stand-in stays.
package com.prolificinteractive.materialcalendarview;

import java.util.List;

public interface OnRangeSelectedListener {

	void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates);
}
