/*
 * Stores the index of the picked sort option in activity.sort_res. Nothing is saved until the
 * confirm listener reads sort_res.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$46 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$46(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int sort_mode) {
                    activity.sort_res = sort_mode;
                }
}
