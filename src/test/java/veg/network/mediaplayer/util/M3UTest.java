/*
 * Serves a small M3U playlist from a local JDK HTTP server and checks the titles and URLs the
 * parser lists for it.
 */
package veg.network.mediaplayer.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class M3UTest {

	@Test
	public void aServedPlaylistGivesEachEntryWithItsTitle() throws Exception {
		// The body starts with a byte order mark and holds a comma inside a quoted attribute, an
		// empty line and CRLF line ends; the expected titles are "Channel One" and "Song", with no
		// carriage return.
		final byte[] body = ("\uFEFF#EXTM3U\n"
				+ "#EXTINF:-1 tvg-name=\"a,b\" group-title=\"News\",Channel One\n"
				+ "http://127.0.0.1/one.m3u8\n"
				+ "\n"
				+ "#EXTVLCOPT:network-caching=1000\n"
				+ "rtsp://127.0.0.1/two\n"
				+ "#EXTINF:10,Song\r\n"
				+ "http://127.0.0.1/song.mp3\r\n").getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/list.m3u", exchange -> {
			// The length is sent ahead of the body, so it goes out with a fixed length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			M3U m3u = new M3U();
			m3u.getDataAndParse("http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u");
			StringBuilder got = new StringBuilder();
			for (M3U.M3UChannel channel : m3u.getChannelList())
				got.append(channel.title).append(" = ").append(channel.url).append('\n');
			// a "#" line that is no EXTINF gives no entry; an entry without EXTINF is named by its URL
			assertEquals("Channel One = http://127.0.0.1/one.m3u8\n"
					+ "rtsp://127.0.0.1/two = rtsp://127.0.0.1/two\n"
					+ "Song = http://127.0.0.1/song.mp3\n", got.toString());
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the server running.
			server.stop(0);
		}
	}
}
