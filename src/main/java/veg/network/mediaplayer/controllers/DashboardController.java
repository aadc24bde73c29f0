/*
 * Fetches bundle data from a server whose base address comes from SharedSettings: check_bundle_id
 * sends a GET with the id as the code_id query value, and get_bundle_id POSTs a JSON access_token
 * built from the id. Before either request, open runs if no SSL context exists yet, installing a
 * TLS socket factory as the default for HTTPS connections. Each request returns a Pair of HTTP
 * status and body, with negative codes for local failures. Set-Cookie headers pass through
 * readCookie, whose stored value later GET requests send back.
 */
package veg.network.mediaplayer.controllers;

import android.util.Log;
import android.util.Pair;

import com.vxg.c.a.b;
import com.vxg.c.a.d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import veg.network.mediaplayer.activity.MyApplication;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

public class DashboardController {
	private static final String TAG = DashboardController.class.getSimpleName();
	/**
	 * Both timeouts are in milliseconds, as HttpURLConnection expects: 10 000 for reads and 15 000
	 * for connecting.
	 */
	private static final int readTimeout = 1000 * 10;
	private static final int connectTimeout = 1000 * 15;
	private static DashboardController mInstance = null;
	private static String HOST = "client.example";
	private static String PROTOCOL = "http";
	private static int PORT = 80;
	/**
	 * readCookie passes the matching cookie value to mInfo.a(String), and executeGetRequest sends
	 * whatever mInfo.a() returns as a Cookie header when it is not null.
	 */
	private b mInfo = new b();
	private SSLContext mSslContext = null;

	/**
	 * check_bundle_id overwrites this with the SharedSettings server plus "?code_id=", and
	 * executeGetRequest builds its URL from this field.
	 */
	private String bundleIdCheckingServer = "https://panel.example/api/v1/bundle/?code_id=";
	private String bundleIdGetServer = "https://panel.example/api/v1/bundle/";


	/**
	 * Returns -1 with an empty body for an empty id or a malformed URL, -2 for protocol or I/O
	 * failures, and otherwise the status and body. Example: with the field set to S?code_id= and
	 * id 42, the request goes to S?code_id=42.
	 */
	private Pair<Integer, String> executeGetRequest(String linkUrl, String endpointId) {
		if(endpointId.equals("")) return new Pair<>(-1,"");
		try {
			URL url = new URL(bundleIdCheckingServer + endpointId);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(readTimeout);
			urlConnection.setConnectTimeout(connectTimeout);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.setUseCaches(false);
			// The header takes the form name=value; using d.b as the name.
			if (mInfo.a() != null) {
				urlConnection.setRequestProperty("Cookie",
						d.b + "=" + mInfo.a() + ";");
			}
			StringBuilder sb = new StringBuilder();

			// A 401 returns at once with an empty body, skipping both cookie reading and body
			// reading.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
				readCookie(urlConnection);
				// Get response if response OK or error code
				int commonResponse = urlConnection.getResponseCode();
				// Status 400 and above is read from the error stream, because getInputStream
				// throws for those codes.
				InputStream is = (commonResponse >= HttpURLConnection.HTTP_BAD_REQUEST) ? urlConnection.getErrorStream() : urlConnection.getInputStream();
				// An error without a body has no error stream.
				if (is == null) return new Pair<>(commonResponse, "");
				BufferedReader rdr = new BufferedReader(new InputStreamReader(is));
				String input;
				// Lines are joined without separators, so a multi-line body comes back as a single
				// line.
				while ((input = rdr.readLine()) != null) {
					sb.append(input);
				}
				rdr.close();
				return new Pair<>(commonResponse, sb.toString());
			} else
				// response unauthorized
				return new Pair<>(HttpURLConnection.HTTP_UNAUTHORIZED, "");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return new Pair<>(-1 ,"");

		} catch (ProtocolException e) {
			e.printStackTrace();
			return new Pair<>(-2 ,"");
		} catch (IOException e) {
			e.printStackTrace();
			return new Pair<>(-2 ,"");
		}
	}

	/**
	 * Posts to linkUrl as given; unlike the GET path, I/O failures reach the caller as
	 * IOException, which get_bundle_id turns into -1.
	 */
	private Pair<Integer, String> executePostRequest(String linkUrl, String endpointId) throws IOException {
		URL url = new URL(linkUrl);
		Log.i(TAG, "executePostRequest " + url.toString());
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod("POST");
		urlConnection.setReadTimeout(readTimeout);
		urlConnection.setConnectTimeout(connectTimeout);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestProperty("Content-type", "application/json");
		OutputStreamWriter outputStreamWriter = null;
		JSONObject jsonObject = null;
		// A null id sends no body, and output is then disabled.
		if (endpointId != null) {
			jsonObject = new JSONObject();
			try {
				// The token is the endpoint_channel string resource followed by the URL-encoded
				// id; for example, id "a b" becomes that prefix plus "a+b".
				jsonObject.put("access_token", MyApplication.self.getResources().getString(R.string.endpoint_channel) +  URLEncoder.encode(endpointId,"utf-8"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (jsonObject != null) {
			urlConnection.setDoOutput(true);
			outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
			try {
				outputStreamWriter.write(jsonObject.toString());
				outputStreamWriter.flush();
			} finally {
				// The finally block closes the writer even if writing fails; the response is read
				// only after the body has been sent.
				outputStreamWriter.close();
			}
		} else {
			urlConnection.setDoOutput(false);
		}
		StringBuilder sb = new StringBuilder();
		Log.d(TAG, "POST ResponseCode: " + urlConnection.getResponseCode()
				+ " for URL: " + url);

		// On 401 the status is returned with an empty body.
		if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
			readCookie(urlConnection);
			// Get response if response OK or error code
			int commonResponse = urlConnection.getResponseCode();
			InputStream is = (commonResponse >= HttpURLConnection.HTTP_BAD_REQUEST) ? urlConnection.getErrorStream() : urlConnection.getInputStream();
			if (is == null) return new Pair<>(commonResponse, "");
			BufferedReader rdr = new BufferedReader(new InputStreamReader(is));
			String input;
			while ((input = rdr.readLine()) != null) {
				sb.append(input);
			}
			rdr.close();
			return new Pair<>(commonResponse, sb.toString());
		} else
			// response unauthorized
			return new Pair<>(urlConnection.getResponseCode(), sb.toString());
	}

	/**
	 * Created on the first call and reused by every later call.
	 */
	public static DashboardController getInstance() {
		if (mInstance == null) {
			mInstance = new DashboardController();
		}
		return mInstance;
	}

	/**
	 * Examines every Set-Cookie header and keeps the value of the cookie named d.b; a later match
	 * overwrites an earlier one.
	 */
	private void readCookie(HttpURLConnection urlConnection) {
		List<String> cookieList = urlConnection.getHeaderFields().get(
				"Set-Cookie");
		if (cookieList != null) {
			for (String cookieTemp : cookieList) {
				List<HttpCookie> cookies;
				try {
					cookies = HttpCookie.parse(cookieTemp);
				} catch (NullPointerException | IllegalArgumentException e) {
					// An unparseable header is skipped so that it does not abort the whole
					// request.
					continue;
				}
				// HttpCookie.parse can yield several cookies from one header, but only the first
				// is checked.
				HttpCookie httpCookie = cookies.get(0);
				if (httpCookie.getName().equals(d.b)) {
					mInfo.a(httpCookie.getValue());
				}
			}
		}
	}

	/**
	 * The server address is re-read from SharedSettings on every call, so changing the setting
	 * takes effect on the next check.
	 */
	public Pair<Integer, String> check_bundle_id(String endpoint_id){
		if (mSslContext == null) {
			open();
		}
		bundleIdCheckingServer = SharedSettings.getInstance().bundleIdServer + "?code_id=";
		return executeGetRequest(bundleIdCheckingServer,endpoint_id);
	}

	public Pair<Integer, String> get_bundle_id(String endpoint_id) {
		if (mSslContext == null) {
			open();
		}
		// This -1 result stays in place if the POST throws.
		Pair<Integer, String> retStr = new Pair<>(-1 ,"");
		bundleIdGetServer = SharedSettings.getInstance().bundleIdServer;
		try {
			retStr = executePostRequest(bundleIdGetServer, endpoint_id);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retStr;
	}

	/**
	 * Any failure is only printed, so requests still proceed with whatever socket factory is
	 * already the default.
	 */
	void open() {
		try {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			store.load(null,null);
			mSslContext = SSLContext.getInstance("TLS");
			// null trust managers: the platform's default certificate validation is used
			mSslContext.init(null, null, null);
			// This applies to the whole process: every HttpsURLConnection created afterwards uses
			// this factory, not just this class's.
			HttpsURLConnection.setDefaultSSLSocketFactory(mSslContext.getSocketFactory());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
