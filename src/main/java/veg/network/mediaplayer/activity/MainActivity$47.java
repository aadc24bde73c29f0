/*
 * Applies the sort choice held in sort_res. If either stored order differs, mSortOrder and
 * mSortOrder_trim both take the value, the settings are saved and currentList, when present, is
 * sorted again.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

import veg.network.mediaplayer.util.SharedSettings;

class MainActivity$47 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$47(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

                    SharedSettings sset = SharedSettings.getInstance();

                    // Because both fields are compared, a mismatch in just one still rewrites both
                    // to the same value. When both already match, nothing is saved or sorted.
                    if (sset.mSortOrder != activity.sort_res || sset.mSortOrder_trim != activity.sort_res) {
                        sset.mSortOrder = activity.sort_res;
                        sset.mSortOrder_trim = activity.sort_res;
                        sset.savePrefSettings();

                        if (activity.currentList != null) {
                            activity.currentList.Sort();
                        }
                    }
                }
}
