/*
 * One-shot layout listener. It moves the mover to the current position, unregisters itself, then
 * refreshes the player view and makes the player fully opaque with setAlpha(1).
 */
package veg.network.mediaplayer.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

class MainActivity$49 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    MainActivity$49(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
                activity.mover.moveToCurrent();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    activity.playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    activity.jb_pc_removeOnGlobalLayoutListener(this);
                }
                // The removal above happens first, so the listener still unregisters when no
                // player exists.
                if (activity.player != null) {
                    activity.player.UpdateView();
                    activity.player.setAlpha(1);
                }
            }
}
