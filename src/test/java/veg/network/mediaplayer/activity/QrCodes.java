package veg.network.mediaplayer.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import veg.network.mediaplayer.util.SharedSettings;

/** What the StreamLand screens' QR tests share: the cloud's bundle id server, and reading the code shown. */
final class QrCodes {

	/** A server on 127.0.0.1 that answers every request with this bundle id; the app is pointed at it. */
	static HttpServer bundleIdServer(String codeId) throws Exception {
		// The body nests code_id under "data".
		return bundleIdServer(200, ("{\"data\":{\"code_id\":\"" + codeId + "\"}}").getBytes());
	}

	/** The same server answering with this status and body (none when null). */
	static HttpServer bundleIdServer(int status, byte[] body) throws Exception {
		// Port 0 picks a free port. The app is sent to it through SharedSettings below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 tells HttpServer that no body follows.
			exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// This is set on the shared SettingsSettings instance, so it holds for everything after
		// this call.
		SharedSettings.getInstance().bundleIdServer = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return server;
	}

	/**
	 * Copies the bitmap's ARGB pixels row by row and gives them to ZXing to decode as a QR code.
	 */
	static String decode(ImageView image) throws Exception {
		Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
	}
}
