/*
 * Neutral button of the rename error alert. Its empty handler changes nothing, and the alert just
 * closes by the button's default dismissal.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$42$1 implements DialogInterface.OnClickListener {
    final MainActivity$42 parent;

    MainActivity$42$1(MainActivity$42 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                    }
}
