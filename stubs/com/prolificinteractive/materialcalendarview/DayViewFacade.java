// Stand-in for com.prolificinteractive.materialcalendarview.DayViewFacade, what a decorator sets on
// a day (material-calendarview 1.x). Maven Central serves the library only as an aar, whose views
// need its resources and the support-v4 chain, which this build does not package; so this stand-in
// stays.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public final class DayViewFacade {

	Drawable background = null;

	/**
	 * The background the day is marked with.
	 */
	public void setBackgroundDrawable(Drawable drawable) {
		background = drawable;
	}
}
