package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

/**
 * Cancel button: dismisses the dialog without other action.
 */
class MainActivity$5 implements DialogInterface.OnClickListener {
    final MainActivity this$0;

    MainActivity$5(MainActivity this$0) {
        this.this$0 = this$0;
    }

    //Cancel
    @Override
    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
}
