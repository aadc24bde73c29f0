// Stand-in for com.vxg.c.a.d, the cloud service's names (obfuscated, not served by any registry).
package com.vxg.c.a;

public class d {

	/** The name of the session cookie. */
	public static String b = "sessionid";
}
