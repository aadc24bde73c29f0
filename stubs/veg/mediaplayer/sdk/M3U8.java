// Stand-in for the vendor's player SDK (veg.mediaplayer.sdk, not served by any registry). It
// decodes and draws nothing.
package veg.mediaplayer.sdk;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * HLS playlist: the variant streams that a master playlist lists.
 */
public class M3U8 {

	/**
	 * One #EXT-X-STREAM-INF entry; RESOLUTION is its attribute as written ("1280x720"), or "" when
	 * the entry has none.
	 */
	public static class HLSStream {
		public String RESOLUTION = "";
	}

	/**
	 * Reads up to max bytes from the start of the stream and puts the stream back where it was.
	 * Returns null when the text is not a playlist.
	 */
	static List<HLSStream> readVariants(BufferedInputStream in, int max) throws IOException {
		byte[] text = new byte[max];
		int n = 0;
		int r;
		in.mark(max);
		while (n < max && (r = in.read(text, n, max - n)) > 0)
			n += r;
		in.reset();

		String[] lines = new String(text, 0, n, StandardCharsets.UTF_8).split("\r?\n");
		if (!lines[0].trim().startsWith("#EXTM3U"))
			return null;

		List<HLSStream> streams = new ArrayList<HLSStream>();
		for (String line : lines) {
			if (!line.startsWith("#EXT-X-STREAM-INF:"))
				continue;
			HLSStream stream = new HLSStream();
			int at = line.indexOf("RESOLUTION=");
			if (at >= 0) {
				int end = line.indexOf(',', at);
				stream.RESOLUTION = line.substring(at + "RESOLUTION=".length(), end < 0 ? line.length() : end).trim();
			}
			streams.add(stream);
		}
		return streams;
	}
}
