package veg.network.mediaplayer.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.database.ItemInfoDatabaseHelper;
import veg.network.mediaplayer.dialog.ChannelInfo;
import veg.network.mediaplayer.util.SharedSettings;

@RunWith(RobolectricTestRunner.class)
public class StreamsListTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ChannelListDatabaseHelper dbChannels = new ChannelListDatabaseHelper(app);
	private final ItemInfoDatabaseHelper dbInfo = new ItemInfoDatabaseHelper(app);
	private SharedSettings settings;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(SharedSettings.class, "sInstance", null);
		settings = SharedSettings.getInstance(app);
		settings.showThumbnails = false;
	}

	@After
	public void tearDown() {
		dbChannels.close();
		dbInfo.close();
	}

	private static ChannelInfo channel(String name, String url) {
		ChannelInfo info = new ChannelInfo();
		info.setName(name);
		info.setUrl(url);
		return info;
	}

	private static String names(GridAdapter list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			s.append(((GridData) list.getItem(i)).name).append(' ');
		return s.toString().trim();
	}

	@Test
	public void addedChannelsComeBackFromTheDatabaseInTheSortOrder() {
		StreamsList list = new StreamsList(app, dbChannels, dbInfo, null, null);
		list.AddItem(channel("Zeta", "rtsp://127.0.0.1/z"));
		list.AddItem(channel("Alpha", "rtsp://127.0.0.1/a"));
		list.AddItem(channel("Zeta", "rtsp://127.0.0.1/z"));	// the same channel again adds no row
		dbChannels.addChannel("other", channel("Beta", "rtsp://127.0.0.1/b"));	// not a stream of this list
		assertEquals("Zeta Alpha", names(list));

		settings.mSortOrder = 1;	// by name
		StreamsList loaded = new StreamsList(app, dbChannels, dbInfo, null, null);
		loaded.Refresh();
		assertEquals("Alpha Zeta", names(loaded));

		settings.mSortOrder = 0;	// as added
		loaded.Sort();
		assertEquals("Zeta Alpha", names(loaded));
	}
}
