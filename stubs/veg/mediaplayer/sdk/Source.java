// Stand-in for the vendor's player SDK (veg.mediaplayer.sdk, not served by any registry). It
// decodes and draws nothing.
package veg.mediaplayer.sdk;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The source a connection URL names, open for reading: a readable file (a path or a file:// URL)
 * or an http(s) URL whose GET is answered with a 2xx status. Anything else does not open.
 */
final class Source {

	static final int TIMEOUT_MS = 5000;

	final InputStream in;
	/** Length in bytes; -1 when a server does not give it. */
	final long length;
	final String name;
	final boolean isFile;
	private final HttpURLConnection connection;

	private Source(InputStream in, long length, String name, boolean isFile, HttpURLConnection connection) {
		this.in = in;
		this.length = length;
		this.name = name;
		this.isFile = isFile;
		this.connection = connection;
	}

	static Source open(String url) throws IOException {
		String lower = url == null ? "" : url.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			int code = c.getResponseCode();
			if (code / 100 != 2) {
				c.disconnect();
				throw new IOException("HTTP " + code + " from " + url);
			}
			String segment = Uri.parse(url).getLastPathSegment();
			return new Source(c.getInputStream(), c.getContentLengthLong(), segment != null ? segment : url, false, c);
		}

		File file;
		if (lower.startsWith("file://"))
			file = new File(String.valueOf(Uri.parse(url).getPath()));
		else if (lower.startsWith("/"))
			file = new File(url);
		else
			throw new IOException("not a file or http(s) source: " + url);
		// Throws for a missing, unreadable file or a directory.
		return new Source(new FileInputStream(file), file.length(), file.getName(), true, null);
	}

	/**
	 * May be called from another thread to end a read that is blocked.
	 */
	void close() {
		try {
			in.close();
		} catch (IOException ignored) {}
		if (connection != null)
			connection.disconnect();
	}
}
