package veg.network.mediaplayer.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns the touches on a view into gesture hooks for a subclass to override: taps, horizontal
 * swipes, vertical scrolls, pinches, and the raw down/move/up of the finger. Every hook does
 * nothing here.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	// A fling counts as a swipe when it runs this far (px) and this fast (px/s) mostly sideways
	private static final int SWIPE_DISTANCE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	// Where the view lay on the screen when the finger went down; the view may move meanwhile
	private float downViewX, downViewY;

	public OnSwipeTouchListener(Context ctx) {
		gestureDetector = new GestureDetector(ctx, new GestureListener());
		scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener());
	}

	/**
	 * Consumes every touch. The touch hooks get the raw screen position first and the position in
	 * the view, as it lay when the finger went down, second.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Raw minus local gives the view's screen origin, e.g. raw 500 with x 120 puts the
			// view at 380. Later positions are measured from this fixed origin.
			downViewX = event.getRawX() - event.getX();
			downViewY = event.getRawY() - event.getY();
		}
		int absolute_x = (int) event.getRawX();
		int absolute_y = (int) event.getRawY();
		int new_x = (int) (event.getRawX() - downViewX);
		int new_y = (int) (event.getRawY() - downViewY);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(absolute_x, absolute_y, new_x, new_y);
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(absolute_x, absolute_y, new_x, new_y);
				break;
			case MotionEvent.ACTION_UP:
			// A cancelled touch ends like a lift, so every touchDown is followed by a touchUp.
			case MotionEvent.ACTION_CANCEL:
				touchUp(absolute_x, absolute_y, new_x, new_y);
				break;
		}
		// The scale detector sees each event first, so onScroll and onFling already know when a
		// pinch is running.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming the down is what keeps the rest of the touch coming to this view.
		return true;
	}

	/**
	 * (x, y): where the first tap of the two went down, in the view.
	 */
	public void doubleTap(int x, int y) {
	}

	/**
	 * Fires only after the double-tap timeout has passed without a second tap, so a double tap
	 * never also gives singleTap.
	 */
	public void singleTap(int x, int y) {
	}

	/**
	 * (x, y): where the swipe began, in the view.
	 */
	public void swipeLeft(int x, int y) {
	}

	public void swipeRight(int x, int y) {
	}

	/**
	 * Called for every step of a vertical scroll. (old_x, old_y): where the finger went down,
	 * (new_x, new_y): where it is now, both on the screen.
	 */
	public void scrollUp(int old_x, int old_y, int new_x, int new_y) {
	}

	public void scrollDown(int old_x, int old_y, int new_x, int new_y) {
	}

	/**
	 * Called for every step of a pinch; bMoveUp is true while the fingers spread apart.
	 */
	public void pinchMove(boolean bMoveUp) {
	}

	public void touchDown(int absolute_x, int absolute_y, int new_x, int new_y) {
	}

	public void touchMove(int absolute_x, int absolute_y, int new_x, int new_y) {
	}

	public void touchUp(int absolute_x, int absolute_y, int new_x, int new_y) {
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			singleTap((int) e.getX(), (int) e.getY());
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			doubleTap((int) e.getX(), (int) e.getY());
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// e1 is missing when the down was not seen; a pinch is not a scroll
			if (e1 == null || scaleDetector.isInProgress() || Math.abs(distanceY) <= Math.abs(distanceX))
				return false;
			// distanceY is the last position minus the new one, so > 0 means the finger moved up
			if (distanceY > 0)
				scrollUp((int) e1.getRawX(), (int) e1.getRawY(), (int) e2.getRawX(), (int) e2.getRawY());
			else
				scrollDown((int) e1.getRawX(), (int) e1.getRawY(), (int) e2.getRawX(), (int) e2.getRawY());
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Ignored during a pinch, so that spreading the fingers does not count as a swipe.
			if (e1 == null || scaleDetector.isInProgress())
				return false;
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// A swipe needs more than 100 px sideways, more sideways movement than vertical, and
			// over 100 px/s. E.g. 150 px right and 40 px down at 300 px/s gives swipeRight.
			if (Math.abs(diffX) <= Math.abs(diffY) || Math.abs(diffX) <= SWIPE_DISTANCE_THRESHOLD
					|| Math.abs(velocityX) <= SWIPE_VELOCITY_THRESHOLD)
				return false;
			if (diffX > 0)
				swipeRight((int) e1.getX(), (int) e1.getY());
			else
				swipeLeft((int) e1.getX(), (int) e1.getY());
			return true;
		}
	}

	private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The factor is the span change since the last step. Above 1 means spreading; 1 or
			// below counts as closing, including a step with no change.
			pinchMove(detector.getScaleFactor() > 1.0f);
			return true;
		}
	}
}
