package veg.network.mediaplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The cloud camera's recordings timeline: holds one TimeLine.
 */
public class TimeLineSet extends FrameLayout {

	private final TimeLine timeLine;

	public TimeLineSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		timeLine = new TimeLine(context);
		addView(timeLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public TimeLine getTimeLine() {
		return timeLine;
	}

	/**
	 * Told the time (UTC ms) the user moved the player to.
	 */
	public interface TimeLineCallback {
		void videoPositionChanged(long time);
	}

	/**
	 * A strip of time, the player's position in the middle, the recorded ranges marked. It shows 12
	 * hours, 1 hour or 1 minute across. While not dragged it follows the player; a drag moves the
	 * player to the time let go in the middle, live when that is now or later.
	 */
	public static class TimeLine extends View {

		static final long SCALE_12H = 12 * 3600 * 1000L;
		static final long SCALE_H = 3600 * 1000L;
		static final long SCALE_MIN = 60 * 1000L;
		static final long DAY = 24 * 3600 * 1000L;

		/** Local time: its zone turns the UTC times into wall-clock times. */
		public Calendar cal = Calendar.getInstance();

		private com.vxg.b.a_2 player = null;
		private ProgressBar playerProgress = null;
		private TimeLineCallback callback = null;
		private long span = SCALE_H;
		private long center = System.currentTimeMillis();
		private boolean live = true;
		/**
		 * -1 means no drag. Otherwise it holds the last finger x, and follow leaves center alone.
		 */
		private float dragX = -1;

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float density;

		private final Runnable follow = new Runnable() {
			@Override
			public void run() {
				// while a seek or a return to live is on its way the player still tells the old place
				if (player != null && dragX < 0 && player.g() == live) {
					center = player.f();
					invalidate();
				}
				// Reposts itself every second while attached; onDetachedFromWindow removes it.
				postDelayed(this, 1000);
			}
		};

		public TimeLine(Context context) {
			super(context);
			density = context.getResources().getDisplayMetrics().density;
		}

		public void setPlayer(com.vxg.b.a_2 player) {
			this.player = player;
		}

		/**
		 * The player has a new source: its place and recordings are shown from now on.
		 */
		public void updatePlayer(com.vxg.b.a_2 player) {
			this.player = player;
			live = player.g();
			center = player.f();
			invalidate();
		}

		public void setPlayerProgress(ProgressBar progress) {
			playerProgress = progress;
		}

		public void setCallBack(TimeLineCallback callback) {
			this.callback = callback;
		}

		public void set_12h_scale() {
			span = SCALE_12H;
			invalidate();
		}

		public void set_h_scale() {
			span = SCALE_H;
			invalidate();
		}

		public void set_min_scale() {
			span = SCALE_MIN;
			invalidate();
		}

		/**
		 * Shows now; the player is sent live by the caller.
		 */
		public void goToLive() {
			live = true;
			center = com.vxg.a.b.c.a();
			invalidate();
		}

		/**
		 * Whether a recording touches that local day; month counts from 0.
		 */
		public boolean isDayAmongVideoDays(int year, int month, int day) {
			long start = dayStart(year, month, day);
			return firstRecordedIn(start, start + DAY) >= 0;
		}

		/**
		 * Moves the player to the day's first recording, or to its start when it has none.
		 */
		public void calendarDateSelected(com.prolificinteractive.materialcalendarview.CalendarDay date) {
			Calendar day = date.getCalendar();
			long start = dayStart(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			long first = firstRecordedIn(start, start + DAY);
			seek(first >= 0 ? first : start);
		}

		/**
		 * The time (UTC ms) shown at x.
		 */
		public long timeAtX(float x) {
			// Max(1) guards a zero width before layout. Example: width 1200 and span 1 h put x =
			// 900 at center + 300 * 3600000 / 1200 ms, 15 minutes later.
			return center + (long) ((x - getWidth() / 2f) * span / Math.max(1, getWidth()));
		}

		private float xAt(long time) {
			return getWidth() / 2f + (float) (time - center) * getWidth() / span;
		}

		private long dayStart(int year, int month, int day) {
			// Cloned so the shared cal keeps its fields; clear() drops the time of day, giving
			// local midnight.
			Calendar c = (Calendar) cal.clone();
			c.clear();
			c.set(year, month, day);
			return c.getTimeInMillis();
		}

		private List<long[]> records() {
			return player != null ? player.m() : Collections.<long[]>emptyList();
		}

		/**
		 * The earliest recorded time in [start, end); -1 when nothing was recorded then.
		 */
		private long firstRecordedIn(long start, long end) {
			long first = -1;
			for (long[] range : records()) {
				// Each range is read as {start, end}; it counts when it overlaps [start, end) at
				// all.
				if (range[0] < end && range[1] > start) {
					// Clipped to start, so a recording running over midnight gives the day's first
					// moment.
					long t = Math.max(range[0], start);
					if (first < 0 || t < first)
						first = t;
				}
			}
			return first;
		}

		private void seek(long time) {
			if (time >= com.vxg.a.b.c.a()) {
				goToLive();
				if (player != null)
					player.a(com.vxg.b.d.g.c_3);
			} else {
				live = false;
				center = time;
				if (player != null)
					player.a(time);
				invalidate();
			}
			if (playerProgress != null)
				playerProgress.setVisibility(VISIBLE);
			if (callback != null)
				callback.videoPositionChanged(center);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dragX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// The strip follows the finger. With width 1200 and span 1 h, moving 100 px
					// right sets center 5 minutes earlier.
					center = timeAtX(getWidth() / 2f - (event.getX() - dragX));
					dragX = event.getX();
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					// Cleared before the seek so follow can move center again.
					dragX = -1;
					seek(center);
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled drag does not seek.
					dragX = -1;
					break;
			}
			// True for every event, so the view keeps getting the gesture after ACTION_DOWN.
			return true;
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			post(follow);
		}

		@Override
		protected void onDetachedFromWindow() {
			// Removed first, so no tick runs on a detached view.
			removeCallbacks(follow);
			super.onDetachedFromWindow();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			canvas.drawColor(Color.rgb(0x30, 0x30, 0x30));

			paint.setColor(Color.rgb(0x42, 0x85, 0xF4));
			for (long[] range : records())
				canvas.drawRect(Math.max(0, xAt(range[0])), h / 2f, Math.min(w, xAt(range[1])), h, paint);

			// ticks on local time: 12 per view, a label at every other one
			long tick = span / 12;
			long labelEvery = tick * 2;
			long offset = cal.getTimeZone().getOffset(center);
			long from = timeAtX(0);
			// The double modulo keeps the remainder non-negative, since Java's % takes the sign of
			// the dividend. With 5 min ticks and a left edge at local 10:07:30, the first tick is
			// 10:05.
			long first = from - ((from + offset) % tick + tick) % tick;
			paint.setColor(Color.WHITE);
			paint.setTextSize(11 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			for (long t = first; t <= timeAtX(w); t += tick) {
				float x = xAt(t);
				boolean label = ((t + offset) % labelEvery + labelEvery) % labelEvery == 0;
				canvas.drawLine(x, h / 2f, x, label ? h / 4f : h / 3f, paint);
				if (label) {
					long local = ((t + offset) % DAY + DAY) % DAY / 1000;
					// Seconds are shown only at the minute scale, where labels are 10 s apart.
					String text = span == SCALE_MIN
							? String.format(Locale.US, "%02d:%02d:%02d", local / 3600, local / 60 % 60, local % 60)
							: String.format(Locale.US, "%02d:%02d", local / 3600, local / 60 % 60);
					canvas.drawText(text, x, h / 4f - 2 * density, paint);
				}
			}

			paint.setColor(live ? Color.RED : Color.YELLOW);
			paint.setStrokeWidth(2 * density);
			canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
			// Reset because the paint is shared: the next frame's ticks would otherwise be 2 dp
			// wide.
			paint.setStrokeWidth(0);
		}
	}
}
