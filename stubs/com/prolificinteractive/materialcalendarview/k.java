// Stand-in for com.prolificinteractive.materialcalendarview.k, what a decorator sets on a day
// (material-calendarview 1.x DayViewFacade, obfuscated; not served by any registry).
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public final class k {

	Drawable background = null;

	/**
	 * The background the day is marked with.
	 */
	public void a(Drawable drawable) {
		background = drawable;
	}
}
