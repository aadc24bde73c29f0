/*
 * Tests of the About screen's grid. A fresh activity is built and set up for each test. Clicks are
 * checked through the next intent the activity started. A configuration change switches the grid
 * between 4 cells in portrait and 5 in landscape.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import veg.network.mediaplayer.adapter.AboutGridAdapter;
import veg.network.mediaplayer.data.AboutGridData;
import veg.network.mediaplayer.library.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets its own set-up
	 * activity.
	 */
	private final ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
	private final AboutActivity activity = controller.get();

	/**
	 * Each click must start exactly one ACTION_VIEW intent; if none was started, started is null
	 * and getAction throws.
	 */
	private String clickAndGetUrl(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		return started.getDataString();
	}

	@Test
	public void eachCellAndTheVersionLinkOpenTheirPage() {
		GridView grid = activity.findViewById(R.id.listDocuments);
		assertEquals(4, grid.getAdapter().getCount());	// the free build, portrait
		assertEquals("https://www.example.com/mediaplayer/", clickAndGetUrl(grid, 0));
		assertEquals("https://play.google.com/store/apps/details?id=veg.network.mediaplayer.pro", clickAndGetUrl(grid, 1));
		assertEquals("https://play.google.com/store/apps/details?id=veg.network.mediaplayer", clickAndGetUrl(grid, 2));

		// The fourth cell holds a nested grid, listDocuments2, whose own items are clicked like
		// the outer ones.
		GridView split = grid.getChildAt(3).findViewById(R.id.listDocuments2);
		assertEquals("https://www.example.com/mediaplayer/help", clickAndGetUrl(split, 0));
		assertEquals("https://www.example.com/mediaplayer/changelog", clickAndGetUrl(split, 1));
		// getView with no view to reuse builds a new cell, whose image button opens a page of its
		// own instead of the cell's.
		split.getAdapter().getView(1, null, split).findViewById(R.id.document_img2).performClick();	// the Twitter button of that cell
		assertEquals("https://twitter.com/example_account_two", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("https://www.example.com/mediaplayer/changelog", clickAndGetUrl(split, 1));	// the cell itself still opens the change log

		TextView version = activity.findViewById(R.id.text_changelog);
		Spanned text = (Spanned) version.getText();
		assertEquals("Network Media Player 1.0", text.toString());
		// The first ClickableSpan in the version text is clicked directly, as a tap on the link
		// would do.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(version);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.changelog_url), started.getDataString());
	}

	@Test
	public void aRecycledGroupCellShowsItsNewGroup() {
		GridView grid = activity.findViewById(R.id.listDocuments);
		AboutGridAdapter adapter = (AboutGridAdapter) grid.getAdapter();
		// The help item is taken from the split list of the fourth cell.
		AboutGridData help = (AboutGridData) ((AboutGridData) adapter.getItem(3)).split_list.get(0);
		AboutGridData group = new AboutGridData();
		group.split_list = new ArrayList<AboutGridData>(List.of(help));
		adapter.itemList.add(group);

		// Passing the fourth cell as the view to reuse checks that its inner grid is rebound to
		// the new group: one item, and group.grid_view points at that same inner grid.
		View cell = adapter.getView(4, grid.getChildAt(3), grid);	// the help and change log cell, recycled
		assertEquals(1, ((GridView) cell.findViewById(R.id.listDocuments2)).getAdapter().getCount());
		assertSame(cell.findViewById(R.id.listDocuments2), group.grid_view);
	}

	@Test
	public void turningTheDeviceSwapsTheCellLists() {
		GridView grid = activity.findViewById(R.id.listDocuments);
		// "+land" adds the landscape qualifier; the grid found before the change is checked after
		// it, so the activity must refill that same grid rather than be rebuilt.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(5, grid.getAdapter().getCount());	// help and change log in cells of their own
		assertEquals("https://www.example.com/mediaplayer/changelog", clickAndGetUrl(grid, 4));

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void upGoesBack() {
		// The home (up) item must finish the activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
