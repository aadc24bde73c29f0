package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

import veg.network.mediaplayer.util.SharedSettings;

/**
 * Applies the pending sort choice, saving and resorting only when either stored order differs.
 */
class MainActivity$47 implements DialogInterface.OnClickListener {
    final MainActivity this$0;

    MainActivity$47(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

                    SharedSettings sset = SharedSettings.getInstance();

                    if (sset.mSortOrder != this$0.sort_res || sset.mSortOrder_trim != this$0.sort_res) {
                        // Both sort fields take the same value, so they stay in step.
                        sset.mSortOrder = this$0.sort_res;
                        sset.mSortOrder_trim = this$0.sort_res;
                        sset.savePrefSettings();

                        // With no current list, only the preference is saved.
                        if (this$0.currentList != null) {
                            this$0.currentList.Sort();
                        }
                    }
                }
}
