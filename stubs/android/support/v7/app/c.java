// Stand-in for android.support.v7.app.c, the support library's alert dialog, and its builder
// c.a_2 (appcompat-v7, obfuscated: c$a in the binaries; not served by any registry). The app only
// declares fields of these types and builds neither, so they hold nothing.
package android.support.v7.app;

public class c {

	public static class a_2 {
	}
}
