// Stand-in for the vendor's player SDK (veg.mediaplayer.sdk, not served by any registry). It
// decodes and draws nothing.
package veg.mediaplayer.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One-shot probe of a source. Open() reads the source on a thread of its own; it ends Opened when
 * the source could be read. A frame is given only when BitmapFactory decodes the source as an
 * image, and getInfo() describes in StreamInfo XML only what was read: the name, the size when
 * known, and for an image its format, width and height.
 */
public class Thumbnailer {

	public enum ThumbnailerState {
		Opening,
		Opened,
		Closed
	}

	/**
	 * ARGB_8888 pixels, width * height * 4 bytes.
	 */
	public static class ThumbnailFrame {
		private final ByteBuffer data;
		private final int width;
		private final int height;

		ThumbnailFrame(ByteBuffer data, int width, int height) {
			this.data = data;
			this.width = width;
			this.height = height;
		}

		public ByteBuffer getData() {
			return data;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	private volatile ThumbnailerState state = ThumbnailerState.Closed;
	private volatile boolean closed = false;
	private volatile ThumbnailFrame frame = null;
	private volatile String info = null;

	public Thumbnailer(Context context) {
	}

	/**
	 * Returns the monitor to wait on. The callers wait on it without a condition, so a single
	 * notify could come before their wait and be lost: the monitor is notified again and again
	 * from the end of the read until Close().
	 */
	public Object Open(final ThumbnailerConfig config) throws InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException();

		state = ThumbnailerState.Opening;
		final Object monitor = new Object();
		new Thread(new Runnable() {
			public void run() {
				boolean read = read(config);
				if (!closed)
					state = read ? ThumbnailerState.Opened : ThumbnailerState.Closed;

				synchronized (monitor) {
					while (!closed) {
						monitor.notifyAll();
						try {
							monitor.wait(20);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		}, "Thumbnailer").start();
		return monitor;
	}

	public ThumbnailerState getState() {
		return state;
	}

	public ThumbnailFrame getFrame() {
		return frame;
	}

	public String getInfo() {
		return info;
	}

	public void Close() {
		closed = true;
		state = ThumbnailerState.Closed;
		frame = null;
		info = null;
	}

	private boolean read(ThumbnailerConfig config) {
		Source source;
		try {
			source = Source.open(config.getConnectionUrl());
		} catch (IOException e) {
			return false;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(source.in, null, bounds);
		source.close();

		StringBuilder xml = new StringBuilder("<StreamInfo>");
		xml.append("<name value=\"").append(escape(source.name)).append("\"/>");
		if (source.length >= 0)
			xml.append("<size value=\"").append(source.length).append("\"/>");
		// The decoder names a format only for what it recognises as an image.
		if (bounds.outMimeType != null && bounds.outWidth > 0 && bounds.outHeight > 0) {
			xml.append("<VideoStreams><VideoStream>");
			xml.append("<format value=\"").append(escape(bounds.outMimeType)).append("\"/>");
			xml.append("<width value=\"").append(bounds.outWidth).append("\"/>");
			xml.append("<height value=\"").append(bounds.outHeight).append("\"/>");
			xml.append("</VideoStream></VideoStreams>");
			frame = decodeFrame(config, bounds);
		}
		info = xml.append("</StreamInfo>").toString();
		return true;
	}

	/**
	 * Decodes the image again, subsampled to no less than the output size, and scales it to that
	 * size (the image's own size when the config gives none). Null when the second read fails.
	 */
	private static ThumbnailFrame decodeFrame(ThumbnailerConfig config, BitmapFactory.Options bounds) {
		int width = config.getOutWidth() > 0 ? config.getOutWidth() : bounds.outWidth;
		int height = config.getOutHeight() > 0 ? config.getOutHeight() : bounds.outHeight;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height)
			options.inSampleSize *= 2;

		Bitmap image;
		try {
			Source source = Source.open(config.getConnectionUrl());
			image = BitmapFactory.decodeStream(source.in, null, options);
			source.close();
		} catch (IOException e) {
			return null;
		}
		if (image == null)
			return null;

		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(image, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		image.recycle();
		ByteBuffer data = ByteBuffer.allocate(out.getByteCount());
		out.copyPixelsToBuffer(data);
		out.recycle();
		return new ThumbnailFrame(data, width, height);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
