// Stand-in for com.prolificinteractive.materialcalendarview.r, the calendar's range listener
// (material-calendarview 1.x OnRangeSelectedListener, obfuscated; not served by any registry).
package com.prolificinteractive.materialcalendarview;

import java.util.List;

public interface r {

	void onRangeSelected(MaterialCalendarView widget, List<b> dates);
}
