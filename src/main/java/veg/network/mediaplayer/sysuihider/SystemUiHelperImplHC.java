package veg.network.mediaplayer.sysuihider;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Honeycomb level: dims the system bars (low profile), hides the action bar, and from level 1
 * hides the status bar through the window's fullscreen flag. Later versions change only the
 * flags, through the create*Flags methods.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SystemUiHelperImplHC extends SystemUiHelper.SystemUiHelperImpl implements View.OnSystemUiVisibilityChangeListener {

	/**
	 * The decor view carries the system UI flags of the whole window.
	 */
	final View mDecorView;

	SystemUiHelperImplHC(Activity activity, int uiOptions, int flags, SystemUiHelper.OnVisibilityChangeListener listener) {
		super(activity, uiOptions, flags, listener);
		mDecorView = activity.getWindow().getDecorView();
		// Registered here so that changes made by the system, not only by show and hide, update
		// the action bar and the state.
		mDecorView.setOnSystemUiVisibilityChangeListener(this);
	}

	@Override
	void show() {
		mDecorView.setSystemUiVisibility(createShowFlags());
		// The state and the action bar follow at once, without waiting for the system callback.
		onSystemUiShown();
	}

	@Override
	void hide() {
		mDecorView.setSystemUiVisibility(createHideFlags());
		onSystemUiHidden();
	}

	/**
	 * Also called when the system brings the bars back by itself, e.g. after a touch in lean-back
	 * mode.
	 */
	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// Any bit of the test flags still set means the bars are hidden; none set means they are
		// shown.
		if ((visibility & createTestFlags()) != 0) {
			onSystemUiHidden();
		} else {
			onSystemUiShown();
		}
	}

	protected int createShowFlags() {
		return View.SYSTEM_UI_FLAG_VISIBLE;
	}

	protected int createHideFlags() {
		return View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	protected int createTestFlags() {
		return View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	/**
	 * Window flags set while hidden. These versions have no system UI flag for the status bar.
	 */
	protected int createWindowFlags() {
		// Level 0 only dims the bars, so it needs no window flag. From level 1 the window goes
		// fullscreen.
		return mLevel >= 1 ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
	}

	void onSystemUiShown() {
		ActionBar ab = mActivity.getActionBar();
		if (ab != null) {
			ab.show();
		}
		// Skipped when a version returns 0, as JB does.
		if (createWindowFlags() != 0) {
			mActivity.getWindow().clearFlags(createWindowFlags());
		}
		setIsShowing(true);
	}

	void onSystemUiHidden() {
		ActionBar ab = mActivity.getActionBar();
		if (ab != null) {
			ab.hide();
		}
		if (createWindowFlags() != 0) {
			mActivity.getWindow().addFlags(createWindowFlags());
		}
		setIsShowing(false);
	}
}
