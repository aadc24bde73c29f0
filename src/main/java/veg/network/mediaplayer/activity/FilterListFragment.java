/*
 * Builds the side panel's rows, draws them, and passes row clicks to the host activity.
 * onViewCreated fills entries with six rows in a fixed order and hands them to an adapter that
 * draws each row's icon and title. The same list, in the same order, maps a clicked position back
 * to its tab and mode for MainActivity.onFilterSelected. select() checks the first row whose mode
 * matches. It is also called once the view exists, to restore the host's previous mode.
 */
package veg.network.mediaplayer.activity;

import android.app.ListFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import veg.network.mediaplayer.enums.ViewMode;
import veg.network.mediaplayer.library.R;

/**
 * The side panel of the main screen: its modes (streams, files, playlists, records), then the
 * uploader and the settings, which open screens of their own.
 */
public class FilterListFragment extends ListFragment {

    /**
     * One row: its tab (an R.integer.tab_* value), icon and name, and the mode it shows; null for
     * the rows that open another screen.
     */
    static class Entry {
        final int tab;
        final int icon;
        final int title;
        final ViewMode mode;

        Entry(int tab, int icon, int title, ViewMode mode) {
            this.tab = tab;
            this.icon = icon;
            this.title = title;
            this.mode = mode;
        }
    }

    /**
     * Backs the adapter and the click lookup, so list positions and indexes here always match.
     */
    private final List<Entry> entries = new ArrayList<Entry>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filterlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources res = getResources();
        // onViewCreated runs again each time the view is recreated; clearing first keeps the rows
        // from doubling.
        entries.clear();
        entries.add(new Entry(res.getInteger(R.integer.tab_streams), R.drawable.s_streams, R.string.tab_name_streams, ViewMode.VM_Streams_Stream));
        entries.add(new Entry(res.getInteger(R.integer.tab_files), R.drawable.s_files, R.string.tab_name_files, ViewMode.VM_Files_Media));
        entries.add(new Entry(res.getInteger(R.integer.tab_m3u), R.drawable.s_m3u, R.string.tab_name_m3u, ViewMode.VM_Files_M3U));
        entries.add(new Entry(res.getInteger(R.integer.tab_records), R.drawable.s_myrecords, R.string.tab_name_myrecords, ViewMode.VM_Files_Records));
        // The uploader and settings rows have a null mode. select(null) therefore checks the
        // uploader row, the first with a null mode.
        entries.add(new Entry(res.getInteger(R.integer.tab_upload), R.drawable.s_fuploader, R.string.tab_name_wifitransfer, null));
        entries.add(new Entry(res.getInteger(R.integer.tab_settings), R.drawable.s_settings, R.string.action_settings, null));

        setListAdapter(new ArrayAdapter<Entry>(getActivity(), R.layout.filterrow, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused; a new one is inflated only when none is offered.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.filterrow, parent, false);
                Entry e = getItem(position);
                ((ImageView) row.findViewById(R.id.row_icon)).setImageResource(e.icon);
                ((TextView) row.findViewById(R.id.row_title)).setText(e.title);
                return row;
            }
        });

        // The host must be a MainActivity, or the cast throws.
        MainActivity activity = (MainActivity) getActivity();
        select(activity.prev_mode);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes entries directly, since entries is the adapter's own list in the
        // same order.
        Entry e = entries.get(position);
        ((MainActivity) getActivity()).onFilterSelected(e.tab, e.mode);
    }

    /**
     * Marks the row of the given mode.
     */
    public void select(ViewMode mode) {
        // Before the view exists, getListView would throw, so the call does nothing then.
        if (getView() == null)
            return;
        for (int i = 0; i < entries.size(); i++) {
            // Modes are enum constants, so == matches the same value. Only the first matching row
            // is checked.
            if (entries.get(i).mode == mode) {
                getListView().setItemChecked(i, true);
                return;
            }
        }
    }
}
