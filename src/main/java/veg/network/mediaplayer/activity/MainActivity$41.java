/*
 * One-shot layout listener. On the first layout pass it shows the control panel and grid and
 * unregisters itself. When changeLog.firstRun() is true and isMediaPlayerPlus is false, it also
 * posts the change log dialog for one second later.
 */
package veg.network.mediaplayer.activity;

import android.os.Build;
import android.os.Handler;
import android.view.ViewTreeObserver;

class MainActivity$41 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    MainActivity$41(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
                activity.showControlPanelAndGrid(true);

                // Removing itself at once means the panel and grid are shown on this pass only,
                // not on each later layout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                    activity.playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    activity.jb_pc_removeOnGlobalLayoutListener(this);
                }

                // The Handler is created in the layout callback on the UI thread, so the delayed
                // dialog is shown on that thread too.
                if (activity.changeLog.firstRun() && !MainActivity.isMediaPlayerPlus(MainActivity.sMainActivity)) {
                    (new Handler()).postDelayed(new MainActivity$41$1(this), 1000);
                }
            }
}
