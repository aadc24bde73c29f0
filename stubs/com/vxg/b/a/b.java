// Stand-in for com.vxg.b.a.b, the cloud service's camera status (obfuscated, not served by any
// registry).
package com.vxg.b.a;

/**
 * a(status) is the code the channel list stores for it: the place in this list, so OFFLINE is 4,
 * the code the app also stores when it knows no status.
 */
public enum b {
	ACTIVE,
	INACTIVE,
	INACTIVE_BY_SCHEDULER,
	UNAUTHORIZED,
	OFFLINE;

	public static int a(b status) {
		return status.ordinal();
	}
}
