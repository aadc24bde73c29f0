/*
 * Negative button of the hide-preview dialog; it does nothing, so the preview is left as it was.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$20$2 implements DialogInterface.OnClickListener {

    final MainActivity$20 parent;

    MainActivity$20$2(MainActivity$20 parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
