// Stand-in for android.support.v7.app.c, the support library's alert dialog, and its builder
// c.a_2 (appcompat-v7, obfuscated: c$a in the binaries; not served by any registry). Both hand
// everything on to the platform's AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;

public class c extends AlertDialog {

	protected c(Context context) {
		super(context);
	}

	public static class a_2 extends AlertDialog.Builder {

		public a_2(Context context) {
			super(context);
		}
	}
}
