/*
 * Swallows every touch on its view by returning true, so nothing underneath reacts, and restarts
 * the control-panel hide timer.
 */
package veg.network.mediaplayer.activity;

import android.view.MotionEvent;
import android.view.View;

class MainActivity$19 implements View.OnTouchListener {

    final MainActivity activity;

    MainActivity$19(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.activity.refreshPlayerPanelControlVisibleTimer();
        return true;
    }
}
