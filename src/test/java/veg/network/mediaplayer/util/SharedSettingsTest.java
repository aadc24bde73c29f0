package veg.network.mediaplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SharedSettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A fresh process: the next getInstance(Context) loads from the preferences. */
	static void forgetInstance() {
		ReflectionHelpers.setStaticField(SharedSettings.class, "sInstance", null);
	}

	@Before
	public void setUp() {
		forgetInstance();
	}

	@Test
	public void aSortOrderSavedThroughTheFieldsIsTheOneReadBack() {
		SharedSettings settings = SharedSettings.getInstance(app);
		settings.mSortOrder = 2;
		settings.mSortOrder_trim = 3;
		settings.savePrefSettings();

		forgetInstance();
		SharedSettings loaded = SharedSettings.getInstance(app);
		assertEquals(2, loaded.getIntValueForKey("SortOrder"));
		assertEquals(3, loaded.getIntValueForKey("SortOrder_trim"));
	}

	@Test
	public void settingsWrittenAsTheSettingsScreenWritesThemAreRead() {
		SharedSettings settings = SharedSettings.getInstance(app);
		assertEquals(1, settings.fileslistGroupBy);

		// IntListPreference and IntEditTextPreference store ints, check boxes booleans
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt("rendererAspectRatioMode", 3)
				.putInt("thumbnailThreadCount", 5)
				.putBoolean("fileslistGroupBy", false)
				.putBoolean("hintOnSeek", false)
				.commit();
		settings.loadPrefSettings();

		assertEquals(3, settings.rendererAspectRatioMode);
		assertEquals(5, settings.thumbnailThreadCount);
		assertEquals(0, settings.fileslistGroupBy);
		assertFalse(settings.hintOnSeek);
	}
}
