// Stand-in for com.vxg.b.c.b, the error the cloud player hands with its events (obfuscated, not
// served by any registry).
package com.vxg.b.c;

public class b {

	private final String message;

	public b(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
