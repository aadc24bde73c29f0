// Stand-in for android.support.v7.app.AppCompatActivity, the support library's activity base
// (appcompat-v7). Maven Central serves appcompat-v7 only as an aar, whose activity needs the
// library's resources and the support-v4 chain, which this build does not package; so this
// stand-in stays. It hands everything on to the platform's Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * The StreamLand screens call only what the platform's Activity has, so nothing is added.
 */
public class AppCompatActivity extends Activity {
}
