// Stand-in for com.vxg.b.a.c, the cloud player's events (obfuscated, not served by any registry).
package com.vxg.b.a;

public enum c {
	SOURCE_CHANGED,
	CONNECTING,
	STARTED,
	PAUSED,
	EOS,
	CLOSED,
	ERROR,
	TRIAL_VERSION
}
