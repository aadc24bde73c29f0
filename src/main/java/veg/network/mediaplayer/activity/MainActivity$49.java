package veg.network.mediaplayer.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * One-shot listener that rescrolls to the current item, then refreshes and reveals the player
 * view.
 */
class MainActivity$49 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity this$0;

    MainActivity$49(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onGlobalLayout() {
                this$0.mover.moveToCurrent();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this$0.playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    this$0.jb_pc_removeOnGlobalLayoutListener(this);
                }
                if (this$0.player != null) {
                    this$0.player.UpdateView();
                    // Alpha 1 shows the player again after layout has settled.
                    this$0.player.setAlpha(1);
                }
            }
}
