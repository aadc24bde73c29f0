// Stand-in for android.support.v7.app.d, the support library's activity base (appcompat-v7,
// obfuscated; not served by any registry). It hands everything on to the platform's Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * The StreamLand screens call only what the platform's Activity has, so nothing is added.
 */
public class d extends Activity {
}
