/*
 * Confirms deletion of gd. In file or M3U mode, deleteChannel(gd) reports success and a failure
 * shows an error alert. In other modes deleteChannel is called with gd.id and its result is not
 * read. Every path that shows no alert refreshes the list's empty state.
 */
package veg.network.mediaplayer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.library.R;

class MainActivity$51 implements DialogInterface.OnClickListener {

    final MainActivity activity; final GridData gd;

    MainActivity$51(MainActivity activity, GridData gd) {
        this.activity = activity;
        this.gd = gd;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
                    // Stays false outside file and M3U mode. The error branch also needs one of
                    // those modes, so deletes by id always end in refreshListEmptyState.
                    boolean delete_res = false;
                    if (activity.isModeFile() || activity.isModeM3U()) {
                        delete_res = activity.deleteChannel(gd);
                    } else {
                        activity.deleteChannel(gd.id);
                    }

                    if (!delete_res && (activity.isModeFile() || activity.isModeM3U())) {

                        String showtext;

                        // From KitKat on the message is message2; before it, message1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            showtext =
                                    activity.getResources().getString(R.string.dialog_delete_error_message2);
                        else
                            showtext =
                                    activity.getResources().getString(R.string.dialog_delete_error_message1);

                        // The static sMainActivity is the dialog context, and dialog_save labels
                        // the single neutral button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.sMainActivity);
                        builder.setMessage(showtext);
                        builder.setNeutralButton(activity.getResources().getString(R.string.dialog_save),
                                new MainActivity$51$1(this));
                        builder.show();
                    } else {
                        activity.refreshListEmptyState();
                    }
                }
}
