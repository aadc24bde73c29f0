/*
 * Turns user drags on the seek bar into seek requests and, when the drag ends, optionally flashes
 * an empty informer hint and keeps the panel up.
 */
package veg.network.mediaplayer.activity;

import android.widget.SeekBar;

import veg.network.mediaplayer.util.SharedSettings;

class MainActivity$18 implements SeekBar.OnSeekBarChangeListener {

    final MainActivity activity;

    MainActivity$18(MainActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code arrives with fromUser false and is ignored, so only finger movement
        // seeks; the range bar's last-touched-thumb marker is set to -1 first.
        if (this.activity.player != null && fromUser) {
            this.activity.rangeseekLastTouchedThumb = -1;
            this.activity.onSeekStart(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.time_change = 0;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (SharedSettings.getInstance().hintOnSeek) {
            this.activity.showPanelPlayerInformer(0, 0, 0, 0, "", 0);
        }
        // Restarting the hide timer here keeps the control panel visible right after the drag.
        this.activity.refreshPlayerPanelControlVisibleTimer();
    }
}
