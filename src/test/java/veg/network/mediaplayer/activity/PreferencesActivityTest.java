/*
 * Exercises PreferencesActivity's preference screen by clicking rows of its list view and picking
 * entries from list-preference dialogs. It then checks summaries, enabled states, and the values a
 * freshly loaded SharedSettings reads back. The recording settings are checked to depend on
 * RecordOn and on the split choice in RecordFlags.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import veg.network.mediaplayer.util.SharedSettings;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	/**
	 * JUnit makes a new test object for each test, so each test gets its own activity built
	 * through setup().
	 */
	private final PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();

	/** SharedSettings keeps the first Context it is given; each test has an application of its own. */
	private SharedSettings loadSharedSettings() {
		// Clearing the static instance by reflection forces getInstance(activity) to load from
		// this test's preferences rather than from a context kept earlier.
		ReflectionHelpers.setStaticField(SharedSettings.class, "sInstance", null);
		return SharedSettings.getInstance(activity);
	}

	private Preference click(String key) {
		Preference pref = activity.findPreference(key);
		ListView list = activity.getListView();
		// The row is matched by identity against the adapter's items and clicked with a null view,
		// using position i as both position and id. A key not on this screen fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == pref) {
				list.performItemClick(null, i, i);
				return pref;
			}
		fail(key + " is not on the screen");
		return null;
	}

	/** Opens the list, then picks an entry once the dialog is on screen (it closes itself by a post to its window). */
	private void choose(String key, int index) {
		click(key);
		shadowOf(Looper.getMainLooper()).idle();
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		items.performItemClick(items.getChildAt(index), index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean enabled(String key) {
		return activity.findPreference(key).isEnabled();
	}

	@Test
	public void aChangedAspectModeGestureAndCheckBoxReachSharedSettingsAndTheSummary() {
		Preference aspect = activity.findPreference("rendererAspectRatioMode");
		// The summary is the description followed by "Current value:" and the selected entry's
		// label. Choosing index 2 below turns the label into Crop.
		assertEquals("How the picture fills the screen\nCurrent value: Aspect ratio", aspect.getSummary().toString());
		choose("rendererAspectRatioMode", 2);
		choose("GestureControlRight", 3);	// the right half's vertical swipe changes the rate
		// One click on the hintOnSeek check box leaves SharedSettings reading false.
		click("hintOnSeek");

		assertEquals("How the picture fills the screen\nCurrent value: Crop", aspect.getSummary().toString());
		SharedSettings settings = loadSharedSettings();
		assertEquals(2, settings.rendererAspectRatioMode);
		assertEquals(3, settings.GestureControlRight);
		assertFalse(settings.hintOnSeek);
	}

	@Test
	public void recordingOffDisablesItsSettingsAndTheSplitChoiceEnablesTimeOrSize() {
		// While RecordOn is off, its dependent settings are disabled. Turning it on enables quota,
		// flags and stop, but the two split sizes stay disabled until a split mode is chosen.
		assertFalse(enabled("RecordFlags"));	// recording is off at first
		click("RecordOn");
		assertTrue(enabled("RecordQuota") && enabled("RecordFlags") && enabled("RecordStop"));
		assertFalse(enabled("RecordSplitByTime") || enabled("RecordSplitBySize"));	// no split

		// Index 1 of RecordFlags enables only the time split and index 2 only the size split; each
		// choice disables the other.
		choose("RecordFlags", 1);	// by time
		assertTrue(enabled("RecordSplitByTime"));
		assertFalse(enabled("RecordSplitBySize"));
		choose("RecordFlags", 2);	// by size
		assertFalse(enabled("RecordSplitByTime"));
		assertTrue(enabled("RecordSplitBySize"));

		click("RecordOn");
		// Turning recording off again disables every dependent setting, including RecordOnStart
		// and the size split chosen above.
		assertFalse(enabled("RecordQuota") || enabled("RecordFlags") || enabled("RecordSplitBySize") || enabled("RecordOnStart"));
	}

	@Test
	public void upGoesBack() {
		// Home finishes the activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
