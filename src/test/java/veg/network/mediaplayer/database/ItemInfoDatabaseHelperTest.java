/*
 * Checks the item-info database helper under Robolectric: rows are stored per URL with a
 * modification date, looked up by URL and date, refused without a URL, and carried over on a
 * rename.
 */
package veg.network.mediaplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemInfoDatabaseHelperTest {

	/**
	 * JUnit makes a new instance for each test, so each test builds its own helper on the
	 * Robolectric application.
	 */
	private final ItemInfoDatabaseHelper db = new ItemInfoDatabaseHelper(RuntimeEnvironment.getApplication());

	/**
	 * A refused write fails the test here, where the row is added.
	 */
	private void add(String url, long modified) {
		ItemInfoDatabaseHelper.ItemInfo info = db.new ItemInfo();
		info.name = "movie";
		info.url = url;
		info.last_modify_date = modified;
		assertTrue(db.updateOrAddInfo(info));
	}

	@Test
	public void infoIsFoundByUrlAndOnlyForItsModificationDate() {
		add("/sdcard/a.mp4", 100);
		// With the stored date 100, asking with 0 and with 100 both find the row, while 101 finds
		// nothing.
		assertNotNull(db.getItemInfo("/sdcard/a.mp4", 0));
		assertEquals(100, db.getItemInfo("/sdcard/a.mp4", 100).last_modify_date);
		assertNull(db.getItemInfo("/sdcard/a.mp4", 101));

		// the same url again replaces the row instead of adding one
		add("/sdcard/a.mp4", 101);
		assertEquals(1, db.getCount());
		assertNotNull(db.getItemInfo("/sdcard/a.mp4", 101));
	}

	@Test
	public void emptyUrlsAreRefused() {
		// A fresh ItemInfo has no URL, so the write reports false.
		assertFalse(db.updateOrAddInfo(db.new ItemInfo()));
		assertNull(db.getItemInfo(null, 0));
		// Deleting a URL that was never stored still reports true.
		assertTrue(db.setDeleteUrl("/sdcard/none.mp4"));
	}

	@Test
	public void renamingToANameWithNoFolderMovesTheInfo() {
		add("/sdcard/a.mp4", 100);
		assertTrue(db.setRenameUrl("/sdcard/a.mp4", "b.mp4"));
		assertNotNull(db.getItemInfo("b.mp4", 100));
	}
}
