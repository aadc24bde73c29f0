// Stand-in for the vendor's player SDK (veg.mediaplayer.sdk, not served by any registry). It
// decodes and draws nothing.
package veg.mediaplayer.sdk;

/**
 * Player settings. Only the connection URL is used by the stand-in; the connection, buffering
 * and renderer settings are kept as they are set, since it neither buffers nor draws.
 */
public class MediaPlayerConfig {

	private String connectionUrl;
	private int connectionNetworkProtocol;
	private int connectionBufferingTime;
	private int connectionDetectionTime;
	private int dataReceiveTimeout;
	private int startPreroll;
	private int aspectRatioMode;
	private int aspectRatioZoomModePercent;
	private int aspectRatioMoveModeX;
	private int aspectRatioMoveModeY;

	public void setConnectionUrl(String url) {
		connectionUrl = url;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public void setConnectionNetworkProtocol(int protocol) {
		connectionNetworkProtocol = protocol;
	}

	public void setConnectionBufferingTime(int ms) {
		connectionBufferingTime = ms;
	}

	public void setConnectionDetectionTime(int ms) {
		connectionDetectionTime = ms;
	}

	public void setDataReceiveTimeout(int ms) {
		dataReceiveTimeout = ms;
	}

	public void setStartPreroll(int preroll) {
		startPreroll = preroll;
	}

	public void setAspectRatioMode(int mode) {
		aspectRatioMode = mode;
	}

	public void setAspectRatioZoomModePercent(int percent) {
		aspectRatioZoomModePercent = percent;
	}

	public void setAspectRatioMoveModeX(int percent) {
		aspectRatioMoveModeX = percent;
	}

	public void setAspectRatioMoveModeY(int percent) {
		aspectRatioMoveModeY = percent;
	}
}
