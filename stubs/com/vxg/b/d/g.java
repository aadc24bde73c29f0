// Stand-in for com.vxg.b.d.g, the cloud player's positions (obfuscated, not served by any
// registry; its c is written c_3 here).
package com.vxg.b.d;

public class g {

	/**
	 * The position that means live, for a_2.a(long).
	 */
	public static final long c_3 = -1L;
}
