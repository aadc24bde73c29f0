// Stand-in for android.support.v7.app.AlertDialog, the support library's alert dialog, and its
// Builder (appcompat-v7). Maven Central serves appcompat-v7 only as an aar, whose dialogs need the
// library's resources and the support-v4 chain, which this build does not package; so this
// stand-in stays. The app only declares fields of these types and builds neither, so they hold
// nothing.
package android.support.v7.app;

public class AlertDialog {

	public static class Builder {
	}
}
