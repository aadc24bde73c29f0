package veg.network.mediaplayer.activity;

import android.os.Build;
import android.os.Handler;
import android.view.ViewTreeObserver;

/**
 * One-shot listener: shows the control panel and grid after the first layout, then unregisters
 * itself.
 */
class MainActivity$41 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity this$0;

    MainActivity$41(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onGlobalLayout() {
                this$0.showControlPanelAndGrid(true);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                    this$0.playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    this$0.jb_pc_removeOnGlobalLayoutListener(this);
                }

                // On first run, except in the Plus variant, the change log opens one second later.
                if (this$0.changeLog.firstRun() && !MainActivity.isMediaPlayerPlus(MainActivity.sMainActivity)) {
                    (new Handler()).postDelayed(new MainActivity$41$1(this), 1000);
                }
            }
}
