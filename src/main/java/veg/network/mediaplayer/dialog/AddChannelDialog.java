/*
 * Builds the dialog from a layout with name and URL fields, filled from the channel passed to
 * setContentValues before it is shown. The positive button writes the trimmed text into that
 * channel, or into a new one, closes the dialog and passes the channel to the host activity. The
 * negative button closes it and tells the host. The host activity must implement
 * AddChannelDialogListener, or the cast in either click handler throws.
 */
package veg.network.mediaplayer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import veg.network.mediaplayer.library.R;

/**
 * The dialog that adds a stream channel, or edits one given through setContentValues: its name
 * and URL. The activity that shows it is its AddChannelDialogListener.
 */
public class AddChannelDialog extends AddChannelDialogBase {

    /**
     * Null means a new channel is added; otherwise that same object is edited in place and handed
     * back.
     */
    private ChannelInfo channel = null;
    private EditText edName;
    private EditText edUrl;

    @Override
    public void setContentValues(ChannelInfo ci) {
        channel = ci;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.dialog_addchannel_caption);
        View v = inflater.inflate(R.layout.dialog, container, false);
        edName = (EditText) v.findViewById(R.id.dialog_ed_name);
        edUrl = (EditText) v.findViewById(R.id.dialog_ed_url);
        // After a recreation the fields keep what the user typed, so they are filled from the
        // channel only on first creation.
        if (channel != null && savedInstanceState == null) {
            edName.setText(channel.getName());
            edUrl.setText(channel.getUrl());
        }

        v.findViewById(R.id.dialog_but_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new channel gets only a name and URL here; its other fields keep their
                // defaults.
                ChannelInfo ci = channel != null ? channel : new ChannelInfo();
                String url = edUrl.getText().toString().trim();
                String name = edName.getText().toString().trim();
                ci.setUrl(url);
                // A channel needs a name; the URL stands in for a missing one.
                ci.setName(name.isEmpty() ? url : name);
                dismiss();
                ((AddChannelDialogListener) getActivity()).onSaveAddChannelDialog(ci);
            }
        });
        v.findViewById(R.id.dialog_but_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ((AddChannelDialogListener) getActivity()).onCancelAddChannelDialog();
            }
        });
        return v;
    }

    @Override
    public boolean isShowing() {
        // getDialog is null before the dialog is created, and that case counts as not showing.
        return getDialog() != null && getDialog().isShowing();
    }
}
