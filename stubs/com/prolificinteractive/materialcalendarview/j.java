// Stand-in for com.prolificinteractive.materialcalendarview.j, the calendar's day decorator
// (material-calendarview 1.x DayViewDecorator, obfuscated; not served by any registry).
package com.prolificinteractive.materialcalendarview;

public interface j {

	boolean shouldDecorate(b day);

	void decorate(k view);
}
