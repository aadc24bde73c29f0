/*
 * Extends the Jelly Bean helper for KitKat by adding immersive mode to the inherited hide flags at
 * level 3.
 */
package veg.network.mediaplayer.sysuihider;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.KITKAT)
class SystemUiHelperImplKK extends SystemUiHelperImplJB {

	SystemUiHelperImplKK(Activity activity, int uiOptions, int flags, SystemUiHelper.OnVisibilityChangeListener listener) {
		super(activity, uiOptions, flags, listener);
	}

	@Override
	protected int createHideFlags() {
		// Levels other than 3 return the parent's flags unchanged.
		int flags = super.createHideFlags();
		// level 3 adds immersive mode, sticky when flag 2 is set
		if (mLevel == 3) {
			// Bit 2 of mFlags picks the variant: mFlags 2 or 3 gives sticky immersive, 0 or 1
			// gives plain immersive.
			flags |= (mFlags & 2) != 0
			         ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			         : View.SYSTEM_UI_FLAG_IMMERSIVE;
		}
		return flags;
	}
}
