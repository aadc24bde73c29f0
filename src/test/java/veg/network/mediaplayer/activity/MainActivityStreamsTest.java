/*
 * Drives MainActivity under Robolectric the way a user works the streams list: adding channels
 * through the add dialog, editing, deleting, sorting, searching, sharing, loading an m3u playlist
 * from a local HTTP server, and opening the other screens. The static helpers build the activity,
 * run the main looper, read channel names from the listDocuments grid, and click items and buttons
 * in the latest dialog. Each helper that acts on the UI calls idle() before returning, so posted
 * work and dialogs have settled before any assertion. Persistence is checked by building a second
 * MainActivity with start() and reading its grid. The @After step puts the SharedSettings sort
 * fields back, because sortByNameIsAppliedAndSaved changes them on the shared instance.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.SearchView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.dialog.AddChannelDialog;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

/**
 * The streams list as a user works it from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStreamsTest {

    /**
     * setup() takes the activity through create, start and resume, so menus and the grid are
     * ready. A second call in the same test gives a new instance that loads whatever the first one
     * stored.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs the tasks queued on the main looper so far, such as dialog shows and adapter
        // refreshes, so their effects can be asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the adapter rather than stored data, so the result reflects any search filter or sort
     * in force. Each item is cast to GridData.
     */
    static List<String> names(MainActivity a) {
        List<String> names = new ArrayList<String>();
        GridView grid = (GridView) a.findViewById(R.id.listDocuments);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((GridData) grid.getAdapter().getItem(i)).name);
        return names;
    }

    /** Long press on the grid's item at position, then the item menu's entry. */
    static void itemMenu(MainActivity a, int position, int entry) {
        GridView grid = (GridView) a.findViewById(R.id.listDocuments);
        // The listener is called directly with a null view and id 0, so only the position picks
        // the item. In these tests, menu entry 1 shares, entry 2 edits and entry 3 deletes.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
    }

    static void clickButton(int which) {
        // which is a DialogInterface.BUTTON_* constant, and it applies to the most recently shown
        // alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static Dialog channelDialog(MainActivity a) {
        // Idling first lets the fragment transaction that shows AddChannelDialog commit; before
        // that, findFragmentByTag returns null and the call below throws.
        idle();
        return ((AddChannelDialog) a.getFragmentManager().findFragmentByTag(MainActivity.ADD_CHANNEL_DIALOG)).getDialog();
    }

    static void save(Dialog dialog, String name, String url) {
        ((EditText) dialog.findViewById(R.id.dialog_ed_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialog_ed_url)).setText(url);
        // This is the positive button view in the dialog's own layout, not an AlertDialog button,
        // so it is clicked as a plain view.
        dialog.findViewById(R.id.dialog_but_positive).performClick();
        idle();
    }

    static void add(MainActivity a, String name, String url) {
        // If the URL is already in the list, saving raises a confirmation dialog instead of adding
        // (see aUrlInTheListIsAskedAbout).
        shadowOf(a).clickMenuItem(R.id.action_add);
        save(channelDialog(a), name, url);
    }

    @After
    public void defaultSortOrder() {
        // Zero is the order used by the other tests; the sort test sets mSortOrder to 1.
        SharedSettings.getInstance().mSortOrder = 0;
        SharedSettings.getInstance().mSortOrder_trim = 0;
    }

    @Test
    public void addedChannelsShowAndStay() {
        MainActivity a = start();
        add(a, "One", "rtsp://127.0.0.1/one");
        add(a, "Two", "rtsp://127.0.0.1/two");
        // Without a sort, channels appear in the order they were added, and the empty-list text is
        // hidden once there is at least one.
        assertEquals(List.of("One", "Two"), names(a));
        assertEquals(View.GONE, a.findViewById(R.id.textListEmpty).getVisibility());

        // A fresh activity shows the same two names, so the adds reached storage and were not only
        // in memory.
        assertEquals(List.of("One", "Two"), names(start()));
    }

    @Test
    public void editChangesTheChannel() {
        MainActivity a = start();
        add(a, "One", "rtsp://127.0.0.1/one");
        itemMenu(a, 0, 2);
        Dialog dialog = channelDialog(a);
        // The edit dialog opens filled with the channel's stored URL.
        assertEquals("rtsp://127.0.0.1/one", ((EditText) dialog.findViewById(R.id.dialog_ed_url)).getText().toString());
        save(dialog, "First", "rtsp://127.0.0.1/first");

        assertEquals(List.of("First"), names(a));
        // The edited URL is read back through a new activity, which proves the stored row changed
        // and not just the grid.
        GridData stored = (GridData) ((GridView) start().findViewById(R.id.listDocuments)).getAdapter().getItem(0);
        assertEquals("rtsp://127.0.0.1/first", stored.url);
    }

    @Test
    public void deleteAsksThenRemoves() {
        MainActivity a = start();
        add(a, "One", "rtsp://127.0.0.1/one");
        add(a, "Two", "rtsp://127.0.0.1/two");
        itemMenu(a, 0, 3);
        // Delete asks first. Confirming on position 0 removes "One" both on screen and in storage.
        assertEquals(a.getString(R.string.dialog_delete_channel), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("Two"), names(a));
        assertEquals(List.of("Two"), names(start()));
    }

    @Test
    public void aUrlInTheListIsAskedAbout() {
        MainActivity a = start();
        add(a, "One", "rtsp://127.0.0.1/one");
        // The second add reuses the first URL, which triggers the "URL exists" question. Negative
        // drops the add; positive, on the next try, appends the duplicate after "One".
        add(a, "Again", "rtsp://127.0.0.1/one");
        assertEquals(a.getString(R.string.dialog_url_exist_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("One"), names(a));

        add(a, "Again", "rtsp://127.0.0.1/one");
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("One", "Again"), names(a));
    }

    @Test
    public void sortByNameIsAppliedAndSaved() {
        MainActivity a = start();
        add(a, "b", "rtsp://127.0.0.1/b");
        add(a, "a", "rtsp://127.0.0.1/a");
        shadowOf(a).clickMenuItem(R.id.action_sort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the sort dialog's single-choice list orders by name. It is applied only on the
        // positive button, so b, a becomes a, b and mSortOrder is saved as 1.
        shadowOf(dialog.getListView()).performItemClick(1);
        clickButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("a", "b"), names(a));
        assertEquals(1, SharedSettings.getInstance().mSortOrder);
    }

    @Test
    public void searchFiltersByName() {
        MainActivity a = start();
        add(a, "Alpha", "rtsp://127.0.0.1/a");
        add(a, "Beta", "rtsp://127.0.0.1/b");
        // The menu comes from a PopupMenu and is filled by the activity's own onCreateOptionsMenu,
        // which gives access to the SearchView action view.
        Menu menu = new PopupMenu(a, null).getMenu();
        a.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // "ph" matches inside "Alpha" but not at its start, so the filter matches substrings of
        // names. Passing false means the query is not submitted.
        search.setQuery("ph", false);
        assertEquals(List.of("Alpha"), names(a));
    }

    @Test
    public void editModeDeletesTheMarkedItems() {
        MainActivity a = start();
        add(a, "One", "rtsp://127.0.0.1/one");
        add(a, "Two", "rtsp://127.0.0.1/two");
        shadowOf(a).clickMenuItem(R.id.action_edit);
        // Edit mode shows the footbar. Its two buttons, then the positive button of the
        // confirmation, remove both channels, and the empty-list text becomes visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.footbar).getVisibility());
        a.findViewById(R.id.footbar_button1).performClick();
        a.findViewById(R.id.footbar_button2).performClick();
        clickButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of(), names(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.textListEmpty).getVisibility());
    }

    @Test
    public void shareSendsTheUrl() {
        MainActivity a = start();
        add(a, "One", "rtsp://127.0.0.1/one");
        itemMenu(a, 0, 1);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT carries the channel URL as EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("rtsp://127.0.0.1/one", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPlaylistsStreamsJoinTheList() throws Exception {
        // Port 0 lets the OS pick a free port; the URL below reads it back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A two-entry playlist: an rtsp stream named News and an http mp3 named Song.
        byte[] m3u = "#EXTM3U\n#EXTINF:-1,News\nrtsp://127.0.0.1/news\n#EXTINF:-1,Song\nhttp://127.0.0.1/song.mp3\n"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/list.m3u", exchange -> {
            exchange.sendResponseHeaders(200, m3u.length);
            exchange.getResponseBody().write(m3u);
            exchange.close();
        });
        server.start();
        try {
            MainActivity a = start();
            add(a, "List", "http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u");
            GridView grid = (GridView) a.findViewById(R.id.listDocuments);
            // Clicking the playlist channel asks whether to load it. The positive button starts
            // the load off the main thread.
            shadowOf(grid).performItemClick(0);
            assertEquals(a.getString(R.string.dialog_m3u_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            clickButton(DialogInterface.BUTTON_POSITIVE);
            // This polls up to 200 times, 10 ms apart (about 2 s), idling the looper each time so
            // the loaded entries can reach the grid.
            for (int i = 0; i < 200 && names(a).size() < 2; i++) {
                Thread.sleep(10);
                idle();
            }
            // Only News joins after List; the http mp3 entry is not added to the list.
            assertEquals(List.of("List", "News"), names(a));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
        // the playlist gives its streams preview 1; the stored channel keeps it
        GridData news = (GridData) ((GridView) start().findViewById(R.id.listDocuments)).getAdapter().getItem(1);
        assertEquals(1, news.image);
    }

    @Test
    public void anIntentSelectsItsItem() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("rtsp://127.0.0.1/cam"));
        // An ACTION_VIEW intent with an rtsp URI marks the activity as started by an intent and
        // selects that URL as the current item.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        assertTrue(a.isStartedByIntent);
        assertEquals("rtsp://127.0.0.1/cam", a.m_cur_item.url);

        // the uploader's notification
        Intent uploaded = new Intent().putExtra("file", "/sdcard/Movies/clip.mp4");
        // An intent carrying only a "file" extra opens the files tab and selects that path.
        a = Robolectric.buildActivity(MainActivity.class, uploaded).setup().get();
        assertEquals(a.getString(R.string.tab_name_files), a.getActionBar().getTitle());
        assertEquals("/sdcard/Movies/clip.mp4", a.m_cur_item.url);
    }

    @Test
    public void theMenuAndThePanelOpenTheOtherScreens() {
        MainActivity a = start();
        // Help and Settings start AboutActivity and PreferencesActivity. My records switches the
        // main screen in place, changing the action bar title.
        shadowOf(a).clickMenuItem(R.id.action_help);
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_myrecords);
        assertEquals(a.getString(R.string.tab_name_myrecords), a.getActionBar().getTitle());

        shadowOf(a).clickMenuItem(android.R.id.home);
        // Home opens the panel, and its fifth row (index 4) starts UploaderActivity for a result.
        // RESULT_OK with no data then switches to the files tab.
        shadowOf(((FilterListFragment) a.mFrag).getListView()).performItemClick(4);
        Intent upload = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UploaderActivity.class.getName(), upload.getComponent().getClassName());
        shadowOf(a).receiveResult(upload, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.tab_name_files), a.getActionBar().getTitle());
    }

    @Test
    public void theChangeLogShowsOnTheFirstRunOnly() {
        MainActivity a = start();
        // Idling one second of looper time runs delayed posts, which is when the change log dialog
        // appears on the first run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(a.getString(R.string.changelog_caption1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Clearing the recorded dialogs means a non-null result on the second start could only
        // come from a newly shown change log.
        ShadowAlertDialog.reset();
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
