/*
 * Tests FilesList and FilesListExt: which entries a folder lists, listing through a copy, renaming
 * a playlist folder, and sorting indexed videos. Indexed videos come from VideoStore, which one
 * test registers under MediaStore's authority. setUp rebuilds the SharedSettings singleton and a
 * FilesList over two database helpers; tearDown empties the static video list and closes both
 * helpers.
 */
package veg.network.mediaplayer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.database.ItemInfoDatabaseHelper;
import veg.network.mediaplayer.util.SharedSettings;

@RunWith(RobolectricTestRunner.class)
public class FilesListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final ChannelListDatabaseHelper dbChannels = new ChannelListDatabaseHelper(app);
	private final ItemInfoDatabaseHelper dbInfo = new ItemInfoDatabaseHelper(app);
	private SharedSettings settings;
	private FilesList files;

	/** The device's video index: one row per path in VIDEOS. */
	public static class VideoStore extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates sees what the test added; tearDown
		 * clears it between tests.
		 */
		static final List<String> VIDEOS = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the caller's projection, and values for named columns not in it are
			// dropped; any other URI gets an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
				for (int i = 0; i < VIDEOS.size(); i++)
					cursor.newRow().add(MediaStore.Video.Media._ID, i + 1).add(MediaStore.Video.Media.DATA, VIDEOS.get(i));
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		// Clearing the singleton makes getInstance(app) build settings anew for this test.
		ReflectionHelpers.setStaticField(SharedSettings.class, "sInstance", null);
		settings = SharedSettings.getInstance(app);
		settings.showThumbnails = false;
		files = new FilesList(app, dbChannels, dbInfo, null, null);
	}

	@After
	public void tearDown() {
		VideoStore.VIDEOS.clear();
		dbChannels.close();
		dbInfo.close();
	}

	private File file(String path, int size) throws IOException {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Writes size zero bytes, the size the size sort compares.
			out.write(new byte[size]);
		}
		return f;
	}

	private static String names(GridAdapter list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			s.append(((GridData) list.getItem(i)).name).append(' ');
		return s.toString().trim();
	}

	@Test
	public void aFolderListsItsMediaAndFoldersHoldingMedia() throws IOException {
		file("clip.mp4", 1);
		file("SONG.MP3", 1);
		file("notes.txt", 1);
		file(".hidden.mp4", 1);
		file("trip/day1.mkv", 1);
		file("docs/readme.txt", 1);

		List<GridData> list = new ArrayList<GridData>();
		files.fill_list_from_dir(tmp.getRoot(), list);
		TreeSet<String> names = new TreeSet<String>();
		for (GridData item : list)
			names.add(item.name + (item.isDirectory ? "/" : ""));
		// Only media and folders holding media are listed, without extensions; notes.txt, the docs
		// folder and .hidden.mp4 drop out. TreeSet puts "SONG" first because 'S' (83) sorts before
		// 'c' (99).
		assertEquals("[SONG, clip, trip/]", names.toString());
	}

	@Test
	public void aGroupsCopyOfTheListListsAFolder() throws IOException {
		file("trip/day1.mkv", 1);
		List<GridData> list = new ArrayList<GridData>();
		// The list built from the copy constructor must still find day1 in the folder.
		new FilesList(files).fill_list_from_dir(new File(tmp.getRoot(), "trip"), list);
		assertEquals("day1", list.get(0).name);
	}

	@Test
	public void playlistsRenameADottedFolderWholeAndFindNoPreviousForOneNotListed() throws IOException {
		FilesListExt playlists = new FilesListExt(app, dbChannels, dbInfo, null, null, "m3u");
		GridData folder = new GridData("My.Lists", tmp.newFolder("My.Lists").getPath(), "", "", 0, 0, "");
		folder.isDirectory = true;
		// Renaming returns 0 and renames the whole dotted name to "Trip", not just the part before
		// the dot.
		assertEquals(0, playlists.RenameItem(folder, "Trip"));
		assertTrue(new File(tmp.getRoot(), "Trip").isDirectory());

		playlists.itemList.add(new GridData("a", file("a.m3u", 1).getPath(), "", "", 0, 0, ""));
		playlists.set_sel(new GridData("b", file("b.m3u", 1).getPath(), "", "", 0, 0, ""));
		// The selected playlist b is not in itemList, so there is no previous item.
		assertNull(playlists.getPreviousSelectedItem(0));
	}

	@Test
	public void indexedVideosAreSortedBySizeOrByName() throws IOException {
		VideoStore.VIDEOS.add(file("b.mp4", 300).getPath());
		VideoStore.VIDEOS.add(file("a.mp4", 100).getPath());
		VideoStore.VIDEOS.add(file("c.mp4", 200).getPath());
		// The missing file must not appear in either listing below.
		VideoStore.VIDEOS.add(new File(tmp.getRoot(), "gone.mp4").getPath());	// indexed, no longer on disk
		Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
		settings.fileslistGroupBy = 0;

		settings.mSortOrder = 2;	// by size, largest first
		files.Refresh();
		// Sizes 300, 200 and 100 give b, c, a; names here keep the extension.
		assertEquals("b.mp4 c.mp4 a.mp4", names(files));

		settings.mSortOrder = 1;	// by name
		// Sort() reorders the list already loaded, without another Refresh().
		files.Sort();
		assertEquals("a.mp4 b.mp4 c.mp4", names(files));
	}
}
