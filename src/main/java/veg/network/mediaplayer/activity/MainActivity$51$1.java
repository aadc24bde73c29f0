/*
 * Neutral button of the delete error alert. The empty handler leaves everything as is, and the
 * alert just closes.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$51$1 implements DialogInterface.OnClickListener {
    final MainActivity$51 parent;

    MainActivity$51$1(MainActivity$51 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                    }
}
