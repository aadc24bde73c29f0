/*
 * Relative layout that turns system window insets into its own margins. The bottom margin follows
 * the bottom inset. The top and right margins take the status bar height and the soft-button bar
 * width only when the callback set through setFitsSystemWindowsAppear reports that adjustment is
 * needed. The soft-button width is measured on the main activity's display, so it is 0 when no
 * main activity is registered or below API 17.
 */
package veg.network.mediaplayer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import veg.network.mediaplayer.activity.MainActivity;

public class FitsSystemWindowsRelativeLayout extends RelativeLayout {
	//////////////////////////////////////////////////////////////////////////
	// Private structures
	//////////////////////////////////////////////////////////////////////////

	private static final String TAG = "FitsSystemWindowsRelativeLayout";

	public interface FitsSystemWindowsAppear {
		boolean isNeedAdjust();
	}

	//////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////

	public FitsSystemWindowsRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	//////////////////////////////////////////////////////////////////////////

	public FitsSystemWindowsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	//////////////////////////////////////////////////////////////////////////

	public FitsSystemWindowsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	//////////////////////////////////////////////////////////////////////////
	// Private requests
	//////////////////////////////////////////////////////////////////////////

	// Width of the soft buttons bar: difference between real and usable display width
	@SuppressLint("NewApi") private int getSoftbuttonsbarWidth() {
		if (MainActivity.sMainActivity != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = MainActivity.sMainActivity.getWindowManager();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			int usableWidth = metrics.widthPixels;
			// getMetrics gives the area left for apps and getRealMetrics the whole display; e.g. a
			// real width of 1920 and a usable width of 1794 give a 126 px bar, while equal widths
			// give 0.
			windowManager.getDefaultDisplay().getRealMetrics(metrics);
			int realWidth = metrics.widthPixels;
			if (realWidth > usableWidth) return realWidth - usableWidth;
			else return 0;
		} else return 0;
	}

	//////////////////////////////////////////////////////////////////////////
	// Public requests
	//////////////////////////////////////////////////////////////////////////

	@Override protected boolean fitSystemWindows(Rect insets) {

		int SoftbuttonsbarWidth = 0;
		// getRealMetrics exists only from API 17, hence the version check before measuring.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			SoftbuttonsbarWidth = getSoftbuttonsbarWidth();
		// The cast needs a parent whose layout params extend MarginLayoutParams, or it throws
		// ClassCastException. The margins are changed in place on that object, and requestLayout
		// makes them take effect.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		// Fit at top only when the callback asks for it
		lp.topMargin = (callback != null && callback.isNeedAdjust()) ? getStatusBarHeight() : 0;
		// Fit always at bottom
		lp.bottomMargin = insets.bottom;
		// Fit at right only when the callback asks for it
		lp.rightMargin = (callback != null && callback.isNeedAdjust()) ? SoftbuttonsbarWidth : 0;
		// Apply margins and request layout
		requestLayout();

		// Returning true marks the insets as consumed, so they are not passed on to child views.
		return true;
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
	 * is absent, and the height then stays 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) result = context.getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	/**
	 * The callback is read on the next fitSystemWindows pass, and setting it does not itself
	 * relayout. With null, the top and right margins stay 0.
	 */
	public void setFitsSystemWindowsAppear(FitsSystemWindowsAppear callback) {
		this.callback = callback;
	}

	//////////////////////////////////////////////////////////////////////////
	// Private data
	//////////////////////////////////////////////////////////////////////////

	private FitsSystemWindowsAppear callback = null;
	private Context context = null;
}
