package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

class MainActivity$43 implements DialogInterface.OnClickListener {
    final MainActivity this$0;

    MainActivity$43(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                    }
}
