// Stand-in for com.vxg.b.a.d, the cloud player's states (obfuscated, not served by any registry).
package com.vxg.b.a;

public enum d {
	CONNECTING,
	STARTED,
	PAUSED,
	EOS,
	ERROR,
	CLOSED
}
