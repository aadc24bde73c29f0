/*
 * Tests of the device's media files as worked from the main screen. Before each test,
 * FakeMediaStore is registered under the "media" authority, and a Movies folder beside DCIM is
 * filled with a.mp4 and b.mp4. startFiles opens the side panel, picks the files entry and polls
 * until the scan has listed something. Rename and delete are driven through item menus and dialogs
 * using helpers from MainActivityStreamsTest. The checks cover both the files on disk and the
 * names the grid shows.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veg.network.mediaplayer.activity.MainActivityStreamsTest.clickButton;
import static veg.network.mediaplayer.activity.MainActivityStreamsTest.idle;
import static veg.network.mediaplayer.activity.MainActivityStreamsTest.itemMenu;
import static veg.network.mediaplayer.activity.MainActivityStreamsTest.names;
import static veg.network.mediaplayer.activity.MainActivityStreamsTest.start;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import veg.network.mediaplayer.library.R;

/**
 * The media files of the device as a user works them from the main screen; the files lie in a
 * folder of the storage, and the media store learns of them from the app's scan.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFilesTest {

    private File movies;

    @Before
    public void mediaFiles() throws Exception {
        // The provider must exist before the activity starts, since the scan and the listing go
        // through the media store URIs.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        // Movies lies in the parent of DCIM, the external storage root, so it shows as a top-level
        // folder.
        movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), "Movies");
        movies.mkdirs();
        for (String name : new String[]{"a.mp4", "b.mp4"})
            try (FileOutputStream out = new FileOutputStream(new File(movies, name))) {
                out.write(new byte[]{0, 0, 0, 24});
            }
    }

    /** Switches to the files through the side panel and waits for the scan. */
    static MainActivity startFiles() throws Exception {
        MainActivity a = start();
        // The home item opens the side panel.
        shadowOf(a).clickMenuItem(android.R.id.home);
        ListView panel = ((FilterListFragment) a.mFrag).getListView();
        // Panel entry 1 is the files list; the first test checks that it stays the checked entry.
        shadowOf(panel).performItemClick(1);
        // Polls up to 500 times, 10 ms apart and idling the main looper each time, until the grid
        // shows any name.
        for (int i = 0; i < 500 && names(a).isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return a;
    }

    static MainActivity openMovies() throws Exception {
        MainActivity a = startFiles();
        // Grid position 0 is the Movies folder, the only top-level entry in most tests.
        shadowOf((GridView) a.findViewById(R.id.listDocuments)).performItemClick(0);
        return a;
    }

    @Test
    public void aFolderOpensAndBackLeavesIt() throws Exception {
        MainActivity a = startFiles();
        assertEquals(a.getString(R.string.tab_name_files), a.getActionBar().getTitle());
        assertEquals(1, ((FilterListFragment) a.mFrag).getListView().getCheckedItemPosition());
        assertEquals(List.of("Movies"), names(a));

        shadowOf((GridView) a.findViewById(R.id.listDocuments)).performItemClick(0);
        assertEquals(List.of("a", "b"), names(a));

        a.onBackPressed();
        assertEquals(List.of("Movies"), names(a));
    }

    @Test
    public void renameRenamesTheFile() throws Exception {
        MainActivity a = openMovies();
        // Entry 2 of the first item's menu is used as rename here, and entry 3 as delete in the
        // tests below.
        itemMenu(a, 0, 2);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_rename_edit)).setText("c");
        clickButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(new File(movies, "c.mp4").exists());
        assertFalse(new File(movies, "a.mp4").exists());
        // The renamed file keeps its place at the head of the list.
        assertEquals(List.of("c", "b"), names(a));
    }

    @Test
    public void renamingADottedFolderGivesItTheNewNameWhole() throws Exception {
        // A folder whose name holds a dot: the rename must not treat ".Clips" as an extension to
        // keep.
        File clips = new File(movies.getParentFile(), "My.Clips");
        clips.mkdirs();
        // The folder holds one file, which must be found under the new folder name afterwards.
        new File(clips, "c.mp4").createNewFile();
        MainActivity a = startFiles();
        // The position is looked up by name because this test does not fix the order of the
        // top-level folders.
        itemMenu(a, names(a).indexOf("My.Clips"), 2);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_rename_edit)).setText("Trip");
        clickButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(new File(movies.getParentFile(), "Trip/c.mp4").exists());
    }

    @Test
    public void deleteAsksThenDeletesTheFile() throws Exception {
        MainActivity a = openMovies();
        itemMenu(a, 0, 3);
        assertEquals(a.getString(R.string.dialog_delete_file), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickButton(DialogInterface.BUTTON_POSITIVE);

        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals(List.of("b"), names(a));
    }

    @Test
    public void aRenameOrDeleteThatFailsIsReported() throws Exception {
        // a media store row whose "file" is a folder holding a file: it can't be deleted
        File folder = new File(movies, "x.mp4");
        // x.mp4 is made a folder with a folder inside it, so File.delete on it returns false.
        new File(folder, "keep").mkdirs();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, folder.getPath());
        row.put(MediaStore.Video.Media.TITLE, "x");
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        MainActivity a = openMovies();
        // The row goes straight into the store without a scan; going back and reopening Movies
        // reloads the grid with it.
        a.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        a.onBackPressed();
        shadowOf((GridView) a.findViewById(R.id.listDocuments)).performItemClick(0);
        assertEquals(List.of("a", "b", "x"), names(a));

        itemMenu(a, 0, 2);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_rename_edit)).setText("b");
        // Renaming a to b, a name already taken, must show the third rename error.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.dialog_rename_error_message3), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // x is at position 2, after a and b.
        itemMenu(a, 2, 3);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.dialog_delete_error_message2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Neither failure changed the list.
        assertEquals(List.of("a", "b", "x"), names(a));
    }
}
