/*
 * Chooses system UI visibility flags on Ice Cream Sandwich, building on the Honeycomb helper.
 * Hiding always sets low profile and, from level 2, also hides the navigation bar; showing clears
 * the flags with SYSTEM_UI_FLAG_VISIBLE.
 */
package veg.network.mediaplayer.sysuihider;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class SystemUiHelperImplICS extends SystemUiHelperImplHC {

	SystemUiHelperImplICS(Activity activity, int uiOptions, int flags, SystemUiHelper.OnVisibilityChangeListener listener) {
		super(activity, uiOptions, flags, listener);
	}

	@Override
	protected int createHideFlags() {
		// from level 2 on the navigation bar is hidden as well
		return mLevel >= 2 ? (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	@Override
	protected int createShowFlags() {
		return View.SYSTEM_UI_FLAG_VISIBLE;
	}

	@Override
	protected int createTestFlags() {
		// The single flag that stands for the hidden state at this level: low profile below level
		// 2, navigation hiding from level 2.
		return mLevel < 2 ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	}
}
