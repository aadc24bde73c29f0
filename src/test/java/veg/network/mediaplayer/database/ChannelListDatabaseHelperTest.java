/*
 * Tests ChannelListDatabaseHelper: adding, reading, updating and deleting channels, and opening a
 * database at schema version 5. add() builds a ChannelInfo whose preview id is always 3, and
 * read() flattens the rows of readChannelForPresentation into
 * "name|url|user|image_url|image_url_str" strings for direct comparison. The helper is closed
 * after each test.
 */
package veg.network.mediaplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.dialog.ChannelInfo;

@RunWith(RobolectricTestRunner.class)
public class ChannelListDatabaseHelperTest {

	private final ChannelListDatabaseHelper db = new ChannelListDatabaseHelper(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	private long add(String tag, String name, String url, String user, String imageFile) {
		ChannelInfo info = new ChannelInfo();
		info.setName(name);
		info.setUrl(url);
		info.setUsername(user);
		info.setImageFile(imageFile);
		info.setPreviewID(3);
		// Returns the new row id, or -1 when an existing row was updated instead.
		return db.addChannel(tag, info);
	}

	/** Rows of readChannelForPresentation as "name|url|user|image_url|image_url_str". */
	private List<String> read(String tag) {
		List<String> rows = new ArrayList<String>();
		Cursor c = db.readChannelForPresentation(tag);
		while (c.moveToNext())
			rows.add(c.getString(c.getColumnIndexOrThrow("name")) + "|" + c.getString(c.getColumnIndexOrThrow("url"))
					+ "|" + c.getString(c.getColumnIndexOrThrow("user")) + "|" + c.getInt(c.getColumnIndexOrThrow("image_url"))
					+ "|" + c.getString(c.getColumnIndexOrThrow("image_url_str")));
		// Each cursor is closed here so no query leaves an open cursor behind.
		c.close();
		return rows;
	}

	@Test
	public void channelsAreReadBackNewestFirstByTagCountedAndDeleted() {
		long first = add("my", "One", "rtsp://127.0.0.1/1", "u1", "/tmp/one.jpg");
		long second = add("my", "Two", "http://127.0.0.1/2.m3u8", "u2", "");
		add("other", "Three", "http://127.0.0.1/3", "", "");
		// Row ids grow, so the second channel's id is larger.
		assertTrue(first > 0 && second > first);

		// every channel stores its preview id, one with an image file the file too
		assertEquals(List.of("Two|http://127.0.0.1/2.m3u8|u2|3|null", "One|rtsp://127.0.0.1/1|u1|3|/tmp/one.jpg"), read("my"));
		// An empty tag reads the channels of every tag, three here.
		assertEquals(3, read("").size());
		assertEquals(3, db.getCount());

		// Deleting by row id leaves only "Two" under "my", and the total drops to 2.
		db.deleteChannel(first);
		assertEquals(List.of("Two|http://127.0.0.1/2.m3u8|u2|3|null"), read("my"));
		assertEquals(2, db.getCount());
	}

	@Test
	public void theSameNameAndUrlUpdatesTheChannelInsteadOfAddingOne() {
		add("my", "One", "rtsp://127.0.0.1/1", "old", "");
		// The same name and URL under the same tag return -1 and overwrite the user, leaving one
		// row.
		assertEquals(-1, add("my", "One", "rtsp://127.0.0.1/1", "new", ""));
		assertEquals(List.of("One|rtsp://127.0.0.1/1|new|3|null"), read("my"));
	}

	@Test
	public void updateKeepsTheImageFile() {
		long id = add("my", "One", "rtsp://127.0.0.1/1", "u", "/tmp/one.jpg");
		// Carries the row's id and an empty image file.
		GridData row = new GridData("Renamed", "rtsp://127.0.0.1/9", "u", "", id, 3, "");

		// The update replaces name and URL but keeps the stored image path.
		db.updateChannel(row);
		assertEquals(List.of("Renamed|rtsp://127.0.0.1/9|u|3|/tmp/one.jpg"), read("my"));
	}

	@Test
	public void aDatabaseOlderThanVersion6IsRebuiltWithTheCameraColumns() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath(ChannelListDatabaseHelper.DATABASE_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// A table at version 5 without the later columns, written where the helper will open it.
		old.execSQL("CREATE TABLE table_name (id INTEGER PRIMARY KEY, name TEXT NOT NULL, url TEXT, user TEXT, password TEXT, tag TEXT, channel_id INTEGER, image_url INTEGER)");
		old.setVersion(5);
		old.close();
		// The insert succeeds only if opening the helper upgrades this version-5 file to a table
		// it can write to.
		assertTrue(add("my", "One", "rtsp://127.0.0.1/1", "u", "") > 0);
	}
}
