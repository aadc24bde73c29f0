package veg.network.mediaplayer.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * One-shot listener that reveals the player after layout; the view is refreshed only when hardware
 * decoding is used.
 */
class MainActivity$50 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity this$0;

    MainActivity$50(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this$0.playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    this$0.jb_pc_removeOnGlobalLayoutListener(this);
                }
                if (this$0.player != null) {
                    // Software decoding skips UpdateView and is only made visible.
                    if (this$0.player.IsHardwareDecoding())
                        this$0.player.UpdateView();

                    this$0.player.setAlpha(1);
                }
            }
}
