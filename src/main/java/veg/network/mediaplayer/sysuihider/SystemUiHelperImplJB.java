package veg.network.mediaplayer.sysuihider;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Jelly Bean level: the status bar is hidden by a system UI flag from level 1, and the layout
 * flags keep the content where it is while the bars come and go.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class SystemUiHelperImplJB extends SystemUiHelperImplICS {

	SystemUiHelperImplJB(Activity activity, int uiOptions, int flags, SystemUiHelper.OnVisibilityChangeListener listener) {
		super(activity, uiOptions, flags, listener);
	}

	@Override
	protected int createShowFlags() {
		// The layout flags stay set while the bars are shown too, so the content does not jump
		// when the bars come and go.
		return super.createShowFlags() | createLayoutFlags();
	}

	@Override
	protected int createHideFlags() {
		int flags = super.createHideFlags() | createLayoutFlags();
		if (mLevel >= 1) {
			// Below level 1 the status bar stays; it is only dimmed.
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		return flags;
	}

	@Override
	protected int createWindowFlags() {
		// SYSTEM_UI_FLAG_FULLSCREEN does the job of the window flag here
		return 0;
	}

	/**
	 * From level 1 the content is laid out behind the status bar, from level 2 also behind the
	 * navigation bar.
	 */
	private int createLayoutFlags() {
		int flags = 0;
		if (mLevel >= 1) {
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		if (mLevel >= 2) {
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		}
		return flags;
	}
}
