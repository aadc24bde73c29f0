package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing; the click only closes the dialog.
 */
class MainActivity$48 implements DialogInterface.OnClickListener {
    final MainActivity this$0;

    MainActivity$48(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                        }
}
