// Stand-in for com.vxg.b.c.e, the cloud streamer's listener (obfuscated, not served by any
// registry).
package com.vxg.b.c;

/**
 * Called on a thread of the streamer's, not the UI thread.
 */
public interface e {

	void onCameraConnected();

	void onError(int result);

	void onStarted(String url);

	void onStopped();
}
