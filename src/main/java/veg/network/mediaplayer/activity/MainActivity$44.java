package veg.network.mediaplayer.activity;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

import veg.network.mediaplayer.data.GridData;

/**
 * Context menu handler for a grid item; which indexes the options play, share, edit, delete,
 * properties.
 */
class MainActivity$44 implements DialogInterface.OnClickListener {
    final MainActivity this$0; final GridData val$gd_sel;

    MainActivity$44(MainActivity this$0, GridData gd_sel) {
        this.this$0 = this$0;
        val$gd_sel = gd_sel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        // Selecting from the menu counts as confirmation, so the M3U confirm
                        // prompt is turned off first.
                        if (this$0.isModeM3U())
                            this$0.is_need_m3u_confirm = false;
                        this$0.selectChannel(val$gd_sel, true);

                        // For a directory, the first item of the list that has just been opened is
                        // played as well.
                        if (val$gd_sel.isDirectory) {
                            GridData gd_new = (GridData) this$0.currentList.getItem(0);
                            this$0.selectChannel(gd_new, true);
                        }

                        break;
                    case 1:
                        // Sharing a folder in file mode shares its contents, as one item when it
                        // holds a single file and as an array otherwise.
                        if (val$gd_sel.isDirectory && this$0.isModeFile()) {
                            ArrayList<GridData> list = new ArrayList<GridData>();

                            File inpfile = new File(val$gd_sel.url);

                            this$0.filesList.fill_list_from_dir(inpfile, list);

                            if (list.size() == 1)
                                this$0.onChannelShare(list.get(0));
                            else
                                this$0.onChannelShareArray(list);
                        } else {
                            this$0.onChannelShare(val$gd_sel);
                        }
                        break;
                    case 2:
                        this$0.onChannelEdit(val$gd_sel, true);
                        break;
                    case 3:
                        this$0.onDeleteChannel(val$gd_sel, true);
                        break;
                    case 4:
                        this$0.onChannelProperty(val$gd_sel);
                        break;
                }
            }
}
