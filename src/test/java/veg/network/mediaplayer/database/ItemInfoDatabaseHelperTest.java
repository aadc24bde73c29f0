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

	private final ItemInfoDatabaseHelper db = new ItemInfoDatabaseHelper(RuntimeEnvironment.getApplication());

	private void add(String url, long modified) {
		ItemInfoDatabaseHelper.ItemInfo info = db.new ItemInfo();
		info.name = "movie";
		info.url = url;
		info.last_modify_date = modified;
		assertTrue(db.updateOrAddInfo(info));
	}

	@Test
	public void lastPositionFlagsAndPlaybackTimeAreKeptPerUrl() {
		add("/sdcard/a.mp4", 100);
		add("/sdcard/b.mp4", 200);
		assertTrue(db.setItemLastPosition("/sdcard/a.mp4", 4242));
		assertTrue(db.setItemFlags("/sdcard/a.mp4", 1));
		assertTrue(db.setItemLastTimePlayback("/sdcard/a.mp4", 777));

		assertEquals(4242, db.getItemLastPosition("/sdcard/a.mp4"));
		assertEquals(1, db.getItemFlags("/sdcard/a.mp4"));
		assertEquals(777, db.getItemLastTimePlayback("/sdcard/a.mp4"));
		assertEquals(-1, db.getItemLastPosition("/sdcard/b.mp4"));	// ItemInfo marks it unset
		assertEquals(2, db.getCount());
	}

	@Test
	public void infoIsFoundByUrlAndOnlyForItsModificationDate() {
		add("/sdcard/a.mp4", 100);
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
		assertFalse(db.updateOrAddInfo(db.new ItemInfo()));
		assertFalse(db.setItemFlags("", 1));
		assertNull(db.getItemInfo(null, 0));
		assertTrue(db.setDeleteUrl("/sdcard/none.mp4"));
	}
}
