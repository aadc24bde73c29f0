/*
 * Empty click handler: choosing its button leaves all state unchanged, and the dialog closes by
 * default.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$48 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$48(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                        }
}
