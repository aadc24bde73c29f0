/*
 * Click listener with an empty body. Pressing its button changes no state, and the dialog closes
 * by its default dismissal.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$43 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$43(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                    }
}
