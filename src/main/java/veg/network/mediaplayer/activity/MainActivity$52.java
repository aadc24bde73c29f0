/*
 * Cancel button listener: dialog.cancel() closes the dialog and notifies its cancel listener if
 * one is set.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$52 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$52(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                        //Cancel
                        dialog.cancel();
                    }
}
