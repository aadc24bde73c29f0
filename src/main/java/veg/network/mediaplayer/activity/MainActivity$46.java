package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

/**
 * Records the sort choice only; it is applied when the dialog is confirmed.
 */
class MainActivity$46 implements DialogInterface.OnClickListener {
    final MainActivity this$0;

    MainActivity$46(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int sort_mode) {
                    this$0.sort_res = sort_mode;
                }
}
