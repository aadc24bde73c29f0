// Stand-in for com.vxg.c.a.b, the cloud service's session holder (obfuscated, not served by any
// registry): it keeps the session cookie's value.
package com.vxg.c.a;

public class b {

	private volatile String cookie = null;

	/**
	 * The cookie's value; null until one was received.
	 */
	public String a() {
		return cookie;
	}

	public void a(String value) {
		cookie = value;
	}
}
