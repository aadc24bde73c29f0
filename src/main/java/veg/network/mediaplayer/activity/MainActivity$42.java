/*
 * Handles the confirm click of a rename dialog. It reads the new name from the edit field and asks
 * currentList.RenameItem to rename gdrename. Any nonzero result shows an alert whose message is
 * chosen from the result code; zero shows nothing more.
 */
package veg.network.mediaplayer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;

import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.library.R;

class MainActivity$42 implements DialogInterface.OnClickListener {
    /**
     * ed is the dialog's text field and gdrename is the list item being renamed, both captured
     * when the dialog was built.
     */
    final MainActivity activity; final EditText ed; final GridData gdrename;

    MainActivity$42(MainActivity activity, EditText ed, GridData gdrename) {
        this.activity = activity;
        this.ed = ed;
        this.gdrename = gdrename;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                    int fs_res;
                    String rec_tname;
                    rec_tname = ed.getText().toString();

                    fs_res = activity.currentList.RenameItem(gdrename, rec_tname);

                    // Codes -4 and -3 each get their own message. Code 1 picks message2 from
                    // KitKat on and message1 before it. Any other nonzero code, such as -1 or 2,
                    // falls back to message1.
                    if (fs_res != 0) {
                        String showtext;

                        if (fs_res == -4) showtext =
                                activity.getResources().getString(R.string.dialog_rename_error_message4);
                        else if (fs_res == -3) showtext =
                                activity.getResources().getString(R.string.dialog_rename_error_message3);
                        else if (fs_res == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                showtext =
                                        activity.getResources().getString(R.string.dialog_rename_error_message2);
                            else
                                showtext =
                                        activity.getResources().getString(R.string.dialog_rename_error_message1);
                        } else showtext =
                                    activity.getResources().getString(R.string.dialog_rename_error_message1);

                        // The alert is built on the static sMainActivity rather than on activity,
                        // and its one neutral button is labelled with dialog_save.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.sMainActivity);
                        builder.setMessage(showtext);
                        builder.setNeutralButton(activity.getResources().getString(R.string.dialog_save),
                                new MainActivity$42$1(this));
                        builder.show();
                    }
                }
}
