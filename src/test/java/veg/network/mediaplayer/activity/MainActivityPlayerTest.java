/*
 * Tests of the player panel as a user works it from the files and from a live HTTP stream. Before
 * each test, the SharedSettings singleton is reset, the FakeMediaStore is registered, and a.mp4
 * and b.mp4 are written with the same 8 MiB of seeded random bytes. Taps, seek-bar drags and
 * button clicks are sent through the views. waitFor polls while idling the main looper, and
 * idleFor advances its clock. The checks read the player state, button drawables, view positions,
 * the saved last position and the recorded file's bytes. After each test the player is closed and
 * the singleton is cleared again.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veg.network.mediaplayer.activity.MainActivityFilesTest.openMovies;
import static veg.network.mediaplayer.activity.MainActivityStreamsTest.add;
import static veg.network.mediaplayer.activity.MainActivityStreamsTest.idle;
import static veg.network.mediaplayer.activity.MainActivityStreamsTest.start;

import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import veg.mediaplayer.sdk.MediaPlayer.PlayerState;
import veg.network.mediaplayer.database.ItemInfoDatabaseHelper;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

/**
 * The player panel as a user works it from the files: two media files in a folder of the
 * storage, a.mp4 and b.mp4, 8 MB each (about five seconds to the stand-in player).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPlayerTest {

    /**
     * 8 << 20 = 8,388,608 bytes; the live stream below sends exactly this buffer, 8192 chunks of
     * 1024 bytes.
     */
    private final byte[] source = new byte[8 << 20];
    private File movies;
    private MainActivity a;

    /** SharedSettings keeps the first Context it is given; each test has storage of its own. */
    @Before
    public void mediaFiles() throws Exception {
        ReflectionHelpers.setStaticField(SharedSettings.class, "sInstance", null);
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), "Movies");
        movies.mkdirs();
        // A fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(source);
        for (String name : new String[]{"a.mp4", "b.mp4"})
            try (FileOutputStream out = new FileOutputStream(new File(movies, name))) {
                out.write(source);
            }
    }

    @After
    public void closeAndDefaults() {
        // a is null when a test failed before the activity was started.
        if (a != null)
            a.playerClose();
        ReflectionHelpers.setStaticField(SharedSettings.class, "sInstance", null);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 300 times, 10 ms apart, idling the main looper between polls so posted UI
        // updates land.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps item position of the grid and waits for it to play. */
    private void play(int position) throws Exception {
        shadowOf((GridView) a.findViewById(R.id.listDocuments)).performItemClick(position);
        // The pause icon on the play/pause button is taken as the sign that playback has started.
        waitFor(() -> drawable(R.id.buttonPanelPlayerControlPlayPause) == R.drawable.ic_player_pause);
    }

    private void touchPlayer(int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp at (20, 20) inside the player view, so the pair makes a
        // tap with no movement.
        a.player.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 20, 0));
    }

    /** A single tap on the player, confirmed once no second tap can follow. */
    private void tapPlayer() {
        touchPlayer(MotionEvent.ACTION_DOWN);
        touchPlayer(MotionEvent.ACTION_UP);
        // Advancing the looper's clock a full second runs the delayed task that turns a lone tap
        // into a single tap.
        idleFor(1000);
    }

    private int drawable(int id) {
        // The resource id the drawable was inflated from, which identifies the play or pause icon.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Drags the seek bar to fraction of its length and waits for the player's seek. */
    private int seek(float fraction) throws Exception {
        SeekBar bar = a.seekPanelPlayerControlSeekbar;
        // Maps the fraction onto the track inside the padding; with a width of 300 and paddings of
        // 16, 0.5 gives 16 + 0.5 × 268 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // time_change returning to 0 is taken as the end of the player's seek.
        waitFor(() -> a.time_change == 0);
        return bar.getProgress();
    }

    @Test
    public void aTapPlaysInThePreviewThenFullScreenAndBackCloses() throws Exception {
        a = openMovies();
        play(0);
        assertEquals(R.drawable.ic_player_pause, drawable(R.id.buttonPanelPlayerControlPlayPause));
        assertEquals(View.GONE, a.findViewById(R.id.layout_hide_progress).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_container).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.listDocuments).getVisibility());
        // Pauses before the preview's top is recorded for comparison after leaving full screen.
        a.findViewById(R.id.buttonPanelPlayerControlPlayPause).performClick();
        View preview = a.findViewById(R.id.player_container);
        int top = preview.getTop();
        assertTrue(top > 0);	// by its row, under the action bar

        // A single tap switches to full screen: the grid hides, the control panel shows and the
        // caption names the item.
        tapPlayer();
        assertEquals(View.GONE, a.findViewById(R.id.listDocuments).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPanelPlayerControl).getVisibility());
        assertEquals("a", text(R.id.textPanelPlayerCaptionText));

        // The first back leaves full screen with the player paused; after 100 ms of layout the
        // preview is back at its old top.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.listDocuments).getVisibility());
        assertEquals(PlayerState.Paused, a.player.getState());
        idleFor(100);
        assertEquals(top, preview.getTop());
        // The second back closes the player and hides its container.
        a.onBackPressed();
        assertEquals(PlayerState.Closed, a.player.getState());
        assertEquals(View.GONE, a.findViewById(R.id.player_container).getVisibility());
    }

    @Test
    public void aMissingFileEndsDisconnected() throws Exception {
        a = openMovies();
        // b is deleted after the list was loaded, so tapping it opens a path that no longer
        // exists.
        new File(movies, "b.mp4").delete();
        shadowOf((GridView) a.findViewById(R.id.listDocuments)).performItemClick(1);
        waitFor(() -> a.player_state_error == MainActivity.PlayerStatesError.Disconnected);
        assertEquals(View.GONE, a.findViewById(R.id.layout_hide_progress).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pic_status_disconnected).getVisibility());
    }

    @Test
    public void aSeekIsKeptAndPlayingResumesThere() throws Exception {
        a = openMovies();
        play(0);
        tapPlayer();
        a.findViewById(R.id.buttonPanelPlayerControlPlayPause).performClick();
        assertEquals(R.drawable.ic_player_play, drawable(R.id.buttonPanelPlayerControlPlayPause));
        // Seeking while paused: the render position must equal the bar's progress exactly.
        int to = seek(0.5f);
        assertTrue(to > 0);
        assertEquals(to, a.player.getRenderPosition());

        // Two backs close the player, which stores the last position under the file's path.
        a.onBackPressed();
        a.onBackPressed();
        String url = new File(movies, "a.mp4").getPath();
        assertEquals(to, new ItemInfoDatabaseHelper(a).getItemLastPosition(url));
        play(0);
        assertTrue(a.player.getRenderPosition() >= to);
    }

    @Test
    public void nextAndPreviousAndTheNextOneAtTheEnd() throws Exception {
        // Set on the fresh singleton before the activity starts.
        SharedSettings.getInstance().AllowPlayStreamsSequentially = true;
        a = openMovies();
        play(0);
        tapPlayer();
        int at = seek(0.5f);
        a.findViewById(R.id.buttonPanelPlayerControlNext).performClick();
        waitFor(() -> "b".equals(a.m_cur_item.name) && a.player.getState() == PlayerState.Started);
        Thread.sleep(200);
        assertTrue(a.player.getRenderPosition() < at);	// b plays from its own place, not from a's
        a.findViewById(R.id.buttonPanelPlayerControlPrevious).performClick();
        waitFor(() -> "a".equals(a.m_cur_item.name) && a.player.getState() == PlayerState.Started);
        Thread.sleep(200);
        assertTrue(a.player.getRenderPosition() >= at);	// a goes on where it was left

        // A second later, seeking to 99% lets a reach its end, and the player moves on to b by
        // itself.
        idleFor(1000);
        seek(0.99f);
        waitFor(() -> "b".equals(a.m_cur_item.name) && a.player.getState() == PlayerState.Started);
    }

    @Test
    public void theFingerDragsThePreview() throws Exception {
        a = openMovies();
        play(0);
        View preview = a.findViewById(R.id.player_container);
        int top = preview.getTop();
        int[] at = new int[2];
        preview.getLocationOnScreen(at);
        View screen = a.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Pressed 10 px inside the preview's top-left corner in screen coordinates, as the window
        // receives it.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        for (int i = 1; i <= 20; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, at[0] + 10, at[1] + 10 + 10 * i, 0));
            idleFor(20);	// laid out between the moves, as on a device
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 21, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 210, 0));
        // Twenty moves of 10 px make 200 px; less the first five moves (50 px) gives the expected
        // 150.
        assertEquals(top + 150, preview.getTop());	// the first five moves only tell a drag from a tap
    }

    /** A live stream of unknown length, sent in chunks of 1 KB: its time runs as its bytes come. */
    @Test
    public void aLiveStreamPlaysFromItsServer() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 8192; i++) {
                    out.write(source, i * 1024, 1024);
                    // Flushing each 1 KB chunk sends the stream piece by piece rather than all at
                    // once.
                    out.flush();
                }
            } catch (IOException closed) {}
        });
        server.start();
        try {
            a = start();
            add(a, "Live", "http://127.0.0.1:" + server.getAddress().getPort() + "/live");
            play(0);
            Thread.sleep(2000);
            // After 2 seconds, the render position must be past 1000.
            assertTrue(a.player.getRenderPosition() > 1000);
        } finally {
            // The player is closed before the server stops so no read is left hanging on it.
            a.playerClose();
            server.stop(0);
        }
    }

    @Test
    public void aDoubleTapPauses() throws Exception {
        a = openMovies();
        play(0);
        // The first tap goes to full screen; the two taps that follow, 100 ms apart, form a double
        // tap.
        tapPlayer();
        touchPlayer(MotionEvent.ACTION_DOWN);
        touchPlayer(MotionEvent.ACTION_UP);
        idleFor(100);
        touchPlayer(MotionEvent.ACTION_DOWN);
        touchPlayer(MotionEvent.ACTION_UP);
        assertEquals(PlayerState.Paused, a.player.getState());
        assertEquals(R.drawable.ic_player_play, drawable(R.id.buttonPanelPlayerControlPlayPause));
    }

    @Test
    public void aRecordHoldsWhatPlayedAndItsSizeShows() throws Exception {
        SharedSettings sets = SharedSettings.getInstance();
        sets.RecordOn = true;
        sets.RecordOnFiles = true;
        // Quota 0 here, against Integer.MAX_VALUE in the quota test below, which stops recording
        // at once.
        sets.RecordQuota = 0;
        a = openMovies();
        play(0);
        a.findViewById(R.id.textPanelPlayerRecordButton).performClick();
        // Starting a recording first shows the free-version dialog, whose message is formatted
        // with the app name.
        assertEquals(String.format(a.getString(R.string.dialog_free_version_record), a.getString(R.string.app_name)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Thread.sleep(300);
        // Pausing after 300 ms keeps the record from growing while its size is compared.
        a.findViewById(R.id.buttonPanelPlayerControlPlayPause).performClick();

        File record = new File(a.rec_filename);
        waitFor(() -> record.length() > 0
                && text(R.id.textPanelPlayerRecordInformationSize).startsWith(String.format("%.1fK/", record.length() / 1024f)));
        byte[] bytes = Files.readAllBytes(record.toPath());
        // Searches for the offset in the source where the recorded bytes begin; the record must be
        // one unbroken run of what was played.
        int at = 0;
        while (at + bytes.length <= source.length && !Arrays.equals(source, at, at + bytes.length, bytes, 0, bytes.length))
            at++;
        assertArrayEquals(Arrays.copyOfRange(source, at, at + bytes.length), bytes);

        // The second click stops the recording, which must then appear as exactly one media store
        // row with the record's path.
        a.findViewById(R.id.textPanelPlayerRecordButton).performClick();
        idle();
        try (Cursor c = a.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{record.getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void theQuotaStopsTheRecording() throws Exception {
        SharedSettings sets = SharedSettings.getInstance();
        sets.RecordOn = true;
        sets.RecordOnFiles = true;
        sets.RecordQuota = Integer.MAX_VALUE;
        a = openMovies();
        play(0);
        a.findViewById(R.id.textPanelPlayerRecordButton).performClick();
        // The recording thread is cleared, the quota message is shown in the informer and the
        // record panel is hidden.
        waitFor(() -> a.recThread == null);
        assertEquals(a.getString(R.string.record_storage_quota_exceeded), text(R.id.textPanelPlayerInformerAspectMode));
        assertEquals(View.GONE, a.findViewById(R.id.textPanelPlayerRecordPanel).getVisibility());
    }
}
