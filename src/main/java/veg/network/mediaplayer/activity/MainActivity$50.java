/*
 * One-shot layout listener. It removes itself first; then, if a player exists, it refreshes the
 * view only under hardware decoding and sets the player fully opaque.
 */
package veg.network.mediaplayer.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

class MainActivity$50 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    MainActivity$50(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    activity.playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    activity.jb_pc_removeOnGlobalLayoutListener(this);
                }
                if (activity.player != null) {
                    // UpdateView is limited to hardware decoding here, while setAlpha(1) runs for
                    // either decoder.
                    if (activity.player.IsHardwareDecoding())
                        activity.player.UpdateView();

                    activity.player.setAlpha(1);
                }
            }
}
