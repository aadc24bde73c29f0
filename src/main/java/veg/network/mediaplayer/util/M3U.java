package veg.network.mediaplayer.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * An M3U playlist read from an http, https or file URL. Each entry line gives a channel; the
 * "#EXTINF:duration attributes,title" line before it gives its title, else the URL is its title.
 * Blank lines and other "#" lines are skipped.
 */
public class M3U {

	public static class M3UChannel {
		public String title;
		public String url;
	}

	private final List<M3UChannel> channels = new ArrayList<M3UChannel>();

	/**
	 * Reads the playlist at url (UTF-8) and replaces the channel list with its entries.
	 */
	public void getDataAndParse(String url) throws Exception {
		// Cleared first, so a failed read leaves the list empty or partly filled, never holding
		// the old entries.
		channels.clear();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
		try {
			String title = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// Drops the byte order mark. Otherwise it would stick to the first line and hide
				// "#EXTM3U" or the first URL.
				line = line.replace("\uFEFF", "").trim();
				if (line.isEmpty())
					continue;
				if (line.startsWith("#")) {
					// A second #EXTINF before an entry replaces the first one's title.
					if (line.startsWith("#EXTINF:"))
						title = extinfTitle(line);
					continue;
				}
				M3UChannel channel = new M3UChannel();
				channel.url = line;
				channel.title = (title != null && !title.isEmpty()) ? title : line;
				channels.add(channel);
				// Reset, so one title is never used for two entries.
				title = null;
			}
		} finally {
			reader.close();
		}
	}

	public List<M3UChannel> getChannelList() {
		return channels;
	}

	/**
	 * The text after the first comma outside quoted attribute values; null without one.
	 */
	private static String extinfTitle(String line) {
		// Quotes toggle, so commas inside attribute values are skipped, e.g. '#EXTINF:-1
		// tvg-name="a,b",News' gives "News".
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (c == ',' && !quoted)
				return line.substring(i + 1).trim();
		}
		return null;
	}
}
