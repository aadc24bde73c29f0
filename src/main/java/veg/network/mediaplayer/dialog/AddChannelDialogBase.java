/*
 * Base DialogFragment for channel dialogs: declares the save and cancel callbacks for a listener,
 * and default hooks that subclasses override.
 */
package veg.network.mediaplayer.dialog;

import android.app.DialogFragment;

public class AddChannelDialogBase extends DialogFragment {

    static public long IS_EDIT_ID = -1;

    public interface AddChannelDialogListener {
        void onSaveAddChannelDialog(ChannelInfo channelInfo);
        void onCancelAddChannelDialog();
    }

    public boolean refreshPlayer()
    {
        return true;
    }

    public boolean isShowing()
    {
        return false;
    }

    public void setContentValues(ChannelInfo ci)
    {
    }
}
