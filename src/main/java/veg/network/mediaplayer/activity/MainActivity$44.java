/*
 * Carries out the choice made in an item's action list on gd_sel. Index 0 opens the item, 1 shares
 * it, 2 edits it, 3 deletes it and 4 shows its properties; any other index does nothing.
 */
package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

import veg.network.mediaplayer.data.GridData;

class MainActivity$44 implements DialogInterface.OnClickListener {
    final MainActivity activity; final GridData gd_sel;

    MainActivity$44(MainActivity activity, GridData gd_sel) {
        this.activity = activity;
        this.gd_sel = gd_sel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        // In M3U mode is_need_m3u_confirm is set to false first, so selectChannel
                        // runs with it false.
                        if (activity.isModeM3U())
                            activity.is_need_m3u_confirm = false;
                        activity.selectChannel(gd_sel, true);

                        // After a directory is selected, item 0 of currentList, as it stands after
                        // that first call, is selected as well.
                        if (gd_sel.isDirectory) {
                            GridData gd_new = (GridData) activity.currentList.getItem(0);
                            activity.selectChannel(gd_new, true);
                        }

                        break;
                    case 1:
                        // In file mode a directory is shared as its files, which
                        // fill_list_from_dir collects from gd_sel.url. Exactly one file goes to
                        // onChannelShare; any other count, zero included, goes to
                        // onChannelShareArray.
                        if (gd_sel.isDirectory && activity.isModeFile()) {
                            ArrayList<GridData> list = new ArrayList<GridData>();

                            File inpfile = new File(gd_sel.url);

                            activity.filesList.fill_list_from_dir(inpfile, list);

                            if (list.size() == 1)
                                activity.onChannelShare(list.get(0));
                            else
                                activity.onChannelShareArray(list);
                        } else {
                            activity.onChannelShare(gd_sel);
                        }
                        break;
                    case 2:
                        activity.onChannelEdit(gd_sel, true);
                        break;
                    case 3:
                        activity.onDeleteChannel(gd_sel, true);
                        break;
                    case 4:
                        activity.onChannelProperty(gd_sel);
                        break;
                }
            }
}
