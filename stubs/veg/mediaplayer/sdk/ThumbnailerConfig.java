// Stand-in for the vendor's player SDK (veg.mediaplayer.sdk, not served by any registry). It
// decodes and draws nothing.
package veg.mediaplayer.sdk;

/**
 * What a Thumbnailer opens, and the size of the frame it gives.
 */
public class ThumbnailerConfig {

	private String connectionUrl;
	private int outWidth;
	private int outHeight;

	public void setConnectionUrl(String url) {
		connectionUrl = url;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public void setOutWidth(int width) {
		outWidth = width;
	}

	public int getOutWidth() {
		return outWidth;
	}

	public void setOutHeight(int height) {
		outHeight = height;
	}

	public int getOutHeight() {
		return outHeight;
	}
}
