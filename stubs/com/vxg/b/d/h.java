// Stand-in for com.vxg.b.d.h, the cloud player's view options (obfuscated, not served by any
// registry).
package com.vxg.b.d;

public class h {

	/** The aspect mode: 0 stretch, 1 aspect, 2 crop, 3 real size, 4 zoom. */
	public int b = 1;
	long bufferingTime = 0;
	int latencyControl = 0;

	public void a(int aspectMode) {
		b = aspectMode;
	}

	public void a(long bufferingMs) {
		bufferingTime = bufferingMs;
	}

	public void b(int latency) {
		latencyControl = latency;
	}
}
