/*
 * Positive button of the hide-preview dialog: turns the preview off, hides the player view and
 * closes the player, in that order.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$20$1 implements DialogInterface.OnClickListener {

    final MainActivity$20 parent;

    MainActivity$20$1(MainActivity$20 parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.parent.activity.showPreview = false;
        this.parent.activity.hidePlayerView();
        this.parent.activity.playerClose();
    }
}
