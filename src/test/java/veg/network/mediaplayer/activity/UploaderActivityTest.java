package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.uploader.MyService;
import veg.network.mediaplayer.uploader.MyServiceFree;
import veg.network.mediaplayer.util.SharedSettings;

@RunWith(RobolectricTestRunner.class)
public class UploaderActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private int port;

	@Before
	public void freshSettings() throws Exception {
		// SharedSettings keeps the first Context's storage path; each test has new storage
		java.lang.reflect.Field instance = SharedSettings.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void network(int type, int wifiNetworkId) {
		// The connection is always marked connected; only its type differs, Wi-Fi or mobile.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		// The no-Wi-Fi test passes -1 as the network id.
		shadowOf(info).setNetworkId(wifiNetworkId);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private static String text(UploaderActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private HttpURLConnection http(String method, String path, String contentType, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			// Fixed at 5, the length of the "hello" content every upload here carries.
			c.setRequestProperty("UploadFileSize", "5");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		return c;
	}

	private static String read(HttpURLConnection c) throws Exception {
		// read() insists on 200, so checks for error codes call getResponseCode() on http()
		// directly.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	private String get(String path) throws Exception {
		return read(http("GET", path, null, null));
	}

	@Test
	public void startOnWifiServesTheNamedFolderUntilStopped() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, 1);
		ServiceController<MyServiceFree> service = Robolectric.buildService(MyServiceFree.class).create();
		// Binding answers with this service's own binder, so the activity talks to the instance
		// built here rather than to a new one.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyServiceFree.class), service.get().onBind(null));
		UploaderActivity a = Robolectric.buildActivity(UploaderActivity.class).setup().get();
		assertTrue(text(a, R.id.UploaderWifi).contains("home"));

		a.findViewById(R.id.UploaderButton).performClick();
		// With the free service, the start button also shows this dialog with the app name filled
		// into its message.
		assertEquals(String.format(app.getString(R.string.dialog_free_version_uploader), app.getString(R.string.app_name)),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyServiceFree.class.getName(), started.getComponent().getClassName());
		// The files_root extra names the folder uploads are written into and downloads are read
		// from.
		File root = new File(started.getStringExtra("files_root"));

		ServerSocket busy = new ServerSocket();	// 8080 taken: the server goes on to the next free port
		try {
			// If another process already holds 8080 the bind fails, but the port is just as busy,
			// so the error is ignored.
			busy.bind(new InetSocketAddress(8080));
		} catch (IOException takenAlready) {
		}
		// Delivers the captured start intent with flags 0 and start id 1.
		service.withIntent(started).startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 200 times 25 ms, about 5 seconds, for the running notification.
		for (int i = 0; i < 200 && shadowOf(nm).getNotification(MyService.NOTIFICATION_SERVICE_RUNNING_ID) == null; i++)
			Thread.sleep(25);
		// Idling runs the queued main-thread work, after which the activity must show the same
		// URI.
		shadowOf(Looper.getMainLooper()).idle();
		String uri = service.get().getUri();
		assertTrue(uri, uri.startsWith("http://"));
		assertEquals(uri, text(a, R.id.UploaderAddress));
		port = new URL(uri).getPort();
		// The port must lie above 8080, since 8080 was busy.
		assertTrue(port > 8080);
		busy.close();

		assertTrue(get("/").contains("/api/files"));
		String boundary = "XyZ";
		String part = "--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n--"
				+ boundary + "--\r\n";
		HttpURLConnection up = http("POST", "/upload", "multipart/form-data; boundary=" + boundary, part);
		assertEquals("OK", read(up));	// read to the end, so the next request goes on the same connection
		File uploaded = new File(root, "a.txt");
		assertEquals("hello", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
		// The upload notification's content intent opens MainActivity with the saved file's
		// absolute path.
		Notification note = shadowOf(nm).getNotification(MyService.NOTIFICATION_FILE_UPLOADED_ID);
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(uploaded.getAbsolutePath(), open.getStringExtra("file"));

		JSONObject list = new JSONObject(get("/api/files"));
		assertEquals(1, list.getJSONArray("files").length());
		assertEquals("a.txt", list.getJSONArray("files").getJSONObject(0).getString("name"));
		assertEquals("hello", get("/download?filename=a.txt"));
		// Names that climb out of the folder with ../ get 404 for both download and delete.
		assertEquals(404, http("GET", "/download?filename=../a.txt", null, null).getResponseCode());
		assertEquals(404, http("GET", "/delete?filename=../a.txt", null, null).getResponseCode());
		get("/delete?filename=a.txt");
		assertFalse(uploaded.exists());
		assertTrue(new File(uploaded, "x").mkdirs());	// a folder of that name can't be replaced: the upload fails
		assertEquals(500, http("POST", "/upload", "multipart/form-data; boundary=" + boundary, part).getResponseCode());
		// a part without a content-disposition is refused, and its temp file let go
		assertEquals(400, http("POST", "/upload", "multipart/form-data; boundary=B", "--B\r\n\r\nhello\r\n--B--\r\n").getResponseCode());
		// Scans this process's open descriptors under /proc/self/fd; none may still point at a
		// .upload- temp file.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().contains(".upload-"));
		// Multipart without a boundary parameter is also refused with 400.
		assertEquals(400, http("POST", "/upload", "multipart/form-data", "hello").getResponseCode());

		// Destroying the service must stop it and remove the running notification.
		service.destroy();
		assertFalse(service.get().isAlive());
		assertNull(shadowOf(nm).getNotification(MyService.NOTIFICATION_SERVICE_RUNNING_ID));
	}

	@Test
	public void boundButNeverStartedServiceEnds() {
		// A service that is only bound and unbound, never started, must still get through destroy.
		Robolectric.buildService(MyServiceFree.class).create().bind().unbind().destroy();
	}

	@Test
	public void withoutWifiNothingStartsAndWifiChangesReachTheScreen() {
		network(ConnectivityManager.TYPE_MOBILE, -1);
		UploaderActivity a = Robolectric.buildActivity(UploaderActivity.class).setup().get();
		a.findViewById(R.id.UploaderButton).performClick();
		// On mobile data the button starts nothing and the label shows the not-available string.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(app.getString(R.string.file_uploader_wifi_network_not_available), text(a, R.id.UploaderWifi));

		network(ConnectivityManager.TYPE_WIFI, 1);
		// After switching to Wi-Fi, the broadcast and the idle let the activity's receiver update
		// the label with the SSID.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(a, R.id.UploaderWifi).contains("home"));
	}

	@Test
	public void goToFilesReturnsToMainActivity() {
		UploaderActivity a = Robolectric.buildActivity(UploaderActivity.class).setup().get();
		a.findViewById(R.id.UploaderGotoButton).performClick();
		assertTrue(a.isFinishing());
		// The go-to-files button finishes the activity with RESULT_OK.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
