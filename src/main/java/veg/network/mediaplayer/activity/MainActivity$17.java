/*
 * Decides whether a touch on the seek bar is swallowed before the bar can handle it, and restarts
 * the control-panel hide timer on every touch.
 */
package veg.network.mediaplayer.activity;

import android.view.MotionEvent;
import android.view.View;

import veg.mediaplayer.sdk.MediaPlayer.Position;

class MainActivity$17 implements View.OnTouchListener {

    final MainActivity activity;

    MainActivity$17(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.activity.refreshPlayerPanelControlVisibleTimer();
        // Returning true consumes the touch, so the bar is blocked by default and is freed only
        // for stream type 2, or for a duration and bar maximum both inside the checked range.
        boolean block_seek_change_listener = true;
        if (this.activity.player != null) {
            Position pos = this.activity.player.getLiveStreamPosition();
            if (pos != null) {
                if (pos.getStreamType() != 2) {
                    // The 1000 is taken off before the range test, so a duration of exactly 1000
                    // yields 0 and the touch stays blocked.
                    long streamDuration = pos.getDuration() - 1000;
                    if (streamDuration > 0 && streamDuration < 43200000 && this.activity.seekPanelPlayerControlSeekbar.getMax() > 0 && this.activity.seekPanelPlayerControlSeekbar.getMax() < 43200000) {
                        block_seek_change_listener = false;
                    }
                } else {
                    block_seek_change_listener = false;
                }
            }
        }
        return block_seek_change_listener;
    }
}
