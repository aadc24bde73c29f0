/*
 * Listener whose click body is empty, so its button only closes the dialog through the default
 * button behaviour.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$45 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$45(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                        }
}
