package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

/**
 * Cancel button: dismisses the dialog.
 */
class MainActivity$52 implements DialogInterface.OnClickListener {
    final MainActivity this$0;

    MainActivity$52(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                        //Cancel
                        dialog.cancel();
                    }
}
