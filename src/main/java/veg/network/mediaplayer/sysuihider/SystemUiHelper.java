package veg.network.mediaplayer.sysuihider;

import android.app.Activity;
import android.os.Build;

/**
 * Shows and hides the system UI (status bar, navigation bar, action bar) of an activity, using
 * the flags that the running Android version offers.
 * <p>
 * level: 0 dims the system bars (low profile), 1 also hides the status bar, 2 also hides the
 * navigation bar, 3 adds immersive mode (Android 4.4 and up). flags: bit 2 makes the immersive
 * mode sticky.
 */
public class SystemUiHelper {

	/**
	 * Told when the system UI becomes visible or hidden, by this helper or by the user.
	 */
	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	/**
	 * Chosen once, in the constructor, from the Android version the device runs.
	 */
	private final SystemUiHelperImpl mImpl;

	public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
		// Checked newest first, so each device gets the richest implementation it supports.
		// Anything below ICS gets the HC one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mImpl = new SystemUiHelperImplKK(activity, level, flags, listener);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mImpl = new SystemUiHelperImplJB(activity, level, flags, listener);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mImpl = new SystemUiHelperImplICS(activity, level, flags, listener);
		} else {
			mImpl = new SystemUiHelperImplHC(activity, level, flags, listener);
		}
	}

	public void show() {
		mImpl.show();
	}

	public void hide() {
		mImpl.hide();
	}

	/**
	 * Base of the per-version implementations: holds the settings and the visible state.
	 */
	abstract static class SystemUiHelperImpl {

		final Activity mActivity;
		final int mLevel;
		final int mFlags;
		final OnVisibilityChangeListener mOnVisibilityChangeListener;

		/**
		 * Starts true because the activity opens with its bars visible, so a first show() notifies
		 * nobody.
		 */
		boolean mIsShowing = true;

		SystemUiHelperImpl(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
			mActivity = activity;
			mLevel = level;
			mFlags = flags;
			mOnVisibilityChangeListener = listener;
		}

		abstract void show();

		abstract void hide();

		/**
		 * Records the new state; the listener hears only of real changes.
		 */
		void setIsShowing(boolean isShowing) {
			// show() and the system callback that follows it both land here. This check keeps the
			// listener from hearing the same change twice.
			if (mIsShowing == isShowing) {
				return;
			}
			mIsShowing = isShowing;
			if (mOnVisibilityChangeListener != null) {
				mOnVisibilityChangeListener.onVisibilityChange(isShowing);
			}
		}
	}
}
