package veg.network.mediaplayer.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Touch listener of a grid nested inside a cell of the main grid: a tap becomes the nested grid's
 * item click and a long press its item long click, on the item under the finger. Every other
 * touch falls through to the grid (and the main grid can still take it over for scrolling).
 */
public class OnGridTouchListener implements View.OnTouchListener {

	private final Activity activity;
	// The caller's second argument (false for nested grids); what it selects is not known
	private final boolean flag;
	private final GridView grid;
	private final GestureDetector detector;

	public OnGridTouchListener(Activity activity, boolean flag, GridView grid) {
		this.activity = activity;
		this.flag = flag;
		this.grid = grid;
		// GestureDetector needs a Looper on the calling thread, so this listener is built on the
		// UI thread.
		detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return itemClick(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				itemLongClick(e);
			}
		});
		// Quick taps in a row are each a click, not a double tap
		detector.setOnDoubleTapListener(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down is not consumed (SimpleOnGestureListener.onDown returns false). The grid keeps
		// receiving the touch and can scroll or be taken over by the main grid.
		return detector.onTouchEvent(event);
	}

	private boolean itemClick(MotionEvent e) {
		int position = grid.pointToPosition((int) e.getX(), (int) e.getY());
		// A tap between items or below the last one does nothing here and stays with the grid.
		if (position == AdapterView.INVALID_POSITION)
			return false;
		cancelGridTouch(e);
		// getChildAt takes the index among visible children, e.g. position 12 with first visible
		// 10 is child 2.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
		return true;
	}

	private void itemLongClick(MotionEvent e) {
		AdapterView.OnItemLongClickListener listener = grid.getOnItemLongClickListener();
		int position = grid.pointToPosition((int) e.getX(), (int) e.getY());
		// With no long-click listener on the grid, a long press is left alone.
		if (listener == null || position == AdapterView.INVALID_POSITION)
			return;
		cancelGridTouch(e);
		listener.onItemLongClick(grid, grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
	}

	/**
	 * The grid saw the finger go down; a cancel clears its pressed item and its own pending click
	 * and long press, so the item does not fire twice.
	 */
	private void cancelGridTouch(MotionEvent e) {
		MotionEvent cancel = MotionEvent.obtain(e);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		grid.onTouchEvent(cancel);
		// The copy made by obtain must be recycled; the original event stays with the caller.
		cancel.recycle();
	}
}
