/*
 * Cancel button listener: cancel() closes the dialog and also notifies its cancel listener, if one
 * is set.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$5 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$5(MainActivity activity) {
        this.activity = activity;
    }

    //Cancel
    @Override
    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
}
