// Stand-in for com.vxg.b.c.c, the cloud player's listener (obfuscated, not served by any
// registry).
package com.vxg.b.c;

/**
 * Called on a thread of the player's, not the UI thread.
 */
public interface c {

	void onStatus(com.vxg.b.a.c event, b error);
}
