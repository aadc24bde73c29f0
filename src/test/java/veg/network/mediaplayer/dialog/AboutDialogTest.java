/*
 * Checks that the about dialog is built hidden on a Robolectric activity, that its HTML holds the
 * expected title, list and closing markup, and that showing and closing it change its visibility.
 */
package veg.network.mediaplayer.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

	@Test
	public void theAboutTextIsBuiltFromItsMarkupAndShownUntilClosed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AboutDialog about = new AboutDialog(activity);
		// The AboutDialog constructor must create the dialog, since it is taken as the latest
		// alert dialog Robolectric saw.
		AlertDialog made = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(made.isShowing());	// built hidden

		String html = about.getAbout();
		assertTrue(html.contains("<div class='title'>About</div><hr><br>\n<div class='freetext'><b>Network Media Player&nbsp;&nbsp; v.1.0</b>"));
		assertTrue(html.contains("<div class='subtitle'>What it does</div>\n<div class='list'><ul>\n<li>Keeps a list"));
		assertTrue(html.contains("<li>Open the settings to change the player's behaviour</li>\n</ol></div>\n"));

		about.showAboutDialog();
		assertTrue(made.isShowing());
		about.close();
		assertFalse(made.isShowing());
		// After close, the helper hands out a different dialog than the one built first.
		assertNotSame(made, about.getAboutDialog());
	}
}
