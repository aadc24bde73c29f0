// Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView (material-calendarview
// 1.x): a small month view. Maven Central serves the library only as an aar, whose views need its
// resources and the support-v4 chain, which this build does not package; so this stand-in stays.
// The platform's CalendarView shows the month and picks a day; under it a row holds the shown
// month's days that the decorators mark.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CalendarView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Single selection: a day picked in the month or in the row of marked days is reported to the
 * date listener. The range listener is kept; ranges are picked only in range mode, which nothing
 * sets, so it is never called.
 */
public class MaterialCalendarView extends LinearLayout {

	private final CalendarView month;
	private final LinearLayout marks;
	private final List<DayViewDecorator> decorators = new ArrayList<DayViewDecorator>();
	private OnDateSelectedListener dateListener = null;
	private OnRangeSelectedListener rangeListener = null;
	private int selectionColor = Color.GRAY;
	private int shownYear;
	private int shownMonth;
	private int selectedDay = -1;

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		month = new CalendarView(context);
		addView(month, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		marks = new LinearLayout(context);
		scroll.addView(marks);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Calendar today = Calendar.getInstance();
		shownYear = today.get(Calendar.YEAR);
		shownMonth = today.get(Calendar.MONTH);
		month.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int monthOfYear, int dayOfMonth) {
				if (year != shownYear || monthOfYear != shownMonth || dayOfMonth != selectedDay)
					select(year, monthOfYear, dayOfMonth);
			}
		});
	}

	public void addDecorator(DayViewDecorator decorator) {
		decorators.add(decorator);
		invalidateDecorators();
	}

	/**
	 * Asks the decorators again which days of the shown month to mark.
	 */
	public void invalidateDecorators() {
		marks.removeAllViews();
		int days = new CalendarDay(shownYear, shownMonth, 1).getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			DayViewFacade facade = new DayViewFacade();
			for (DayViewDecorator decorator : decorators) {
				if (decorator.shouldDecorate(new CalendarDay(shownYear, shownMonth, day)))
					decorator.decorate(facade);
			}
			if (facade.background == null)
				continue;
			Drawable background = facade.background;
			if (day == selectedDay) {
				LayerDrawable selected = new LayerDrawable(new Drawable[]{new ColorDrawable(selectionColor), background});
				selected.setLayerInset(1, 4, 4, 4, 4);
				background = selected;
			}
			TextView mark = new TextView(getContext());
			mark.setText(String.valueOf(day));
			mark.setGravity(Gravity.CENTER);
			mark.setMinWidth(96);
			mark.setPadding(16, 16, 16, 16);
			mark.setBackground(background);
			final int picked = day;
			mark.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(shownYear, shownMonth, picked);
					month.setDate(new CalendarDay(shownYear, shownMonth, picked).getCalendar().getTimeInMillis());
				}
			});
			marks.addView(mark);
		}
	}

	public void setSelectionColor(int color) {
		selectionColor = color;
		invalidateDecorators();
	}

	public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
		rangeListener = listener;
	}

	public void setOnDateChangedListener(OnDateSelectedListener listener) {
		dateListener = listener;
	}

	private void select(int year, int monthOfYear, int day) {
		shownYear = year;
		shownMonth = monthOfYear;
		selectedDay = day;
		invalidateDecorators();
		if (dateListener != null)
			dateListener.onDateSelected(this, new CalendarDay(year, monthOfYear, day), true);
	}
}
