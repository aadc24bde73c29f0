/*
 * Keeps the app's settings as one shared object of public fields that other code reads and writes
 * directly. getInstance() alone hands out the compiled-in defaults; the first getInstance(Context)
 * stores the application context, fills in the default record folder and then overlays whatever
 * the default SharedPreferences hold. loadPrefSettings and savePrefSettings move every field to
 * and from the preferences under fixed keys, and both do nothing until a Context has been given.
 * Most keys match the field names; the sort orders and fileslistGroupBy are stored differently, as
 * noted at their lines.
 */
package veg.network.mediaplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import veg.network.mediaplayer.library.R;

/**
 * The app settings as public fields, mirrored from the default SharedPreferences under the keys
 * of the settings screen. One instance: getInstance() gives defaults until a Context is given,
 * getInstance(Context) loads the same instance from the preferences.
 */
public class SharedSettings {

	/**
	 * Created lazily by getInstance() and kept for the life of the process, so every caller shares
	 * the same field values.
	 */
	private static SharedSettings sInstance = null;

	/**
	 * Holds the application context, not the caller's, so an activity is not kept alive by this
	 * long-lived instance; a non-null value also marks the preferences as already loaded.
	 */
	private Context mContext = null;

	// list
	public boolean showPreview = true;
	public boolean enablePreviewMove = true;
	public boolean hidePreviewOnDisconnect = false;
	public boolean AllowPlayStreamsSequentially = false;
	public boolean showThumbnails = true;
	public int thumbnailThreadCount = 2;
	public boolean thumbnailAlwaysUpdateWhenVisible = false;
	/**
	 * Kept as an int but stored as a boolean, so on disk only 0 and 1 exist.
	 */
	public int fileslistGroupBy = 1;				// 0 flat, 1 grouped by folder; a CheckBox in prefs
	public boolean fileslistAddAudio = false;
	public int playerShowInfo = 2;
	public int mSortOrder = 0;
	public int mSortOrder_trim = 0;

	// player
	public int rendererAspectRatioMode = 1;
	public int rendererAspectRatioZoomModePercent = 100;
	public int rendererAspectRatioMoveModeX = 50;
	public int rendererAspectRatioMoveModeY = 50;
	public int GestureControlDoubleTap = 1;
	public int GestureControlLeft = 2;
	public int GestureControlRight = 1;
	public int GestureControlLeftSwipe = 1;
	public int GestureControlRightSwipe = 2;
	public boolean hintOnSeek = true;
	public boolean hintOnZoom = true;
	public boolean hintOnMove = true;
	public boolean AllowFullscreenMode = true;
	public boolean resumePlayFromLastPosition = true;

	// streams
	public int connectionProtocol = 0;
	public int connectionBufferingTime = 1000;
	public int connectionDetectionTime = 5000;
	public int latencyControl = 0;
	public String bundleIdServer = "https://panel.example/api/v1/bundle/";	// the cloud's QR bundle ids

	// record
	public int RecordQuota = 100;					// minimum free space, MB
	/**
	 * Stays empty until the first getInstance(Context) sets the default folder, and again when
	 * that folder cannot be made.
	 */
	public String RecordPath = "";
	public boolean RecordOn = false;
	public boolean RecordOnFiles = false;
	public boolean RecordOnStart = false;
	public int RecordStop = 0;						// seconds of recording, 0 for no limit

	// streamer
	public boolean streamer_audio_enable = true;
	public int streamer_audio_bitrate = 64;		// kbps
	public int streamer_cameraFacing = 0;			// 0 back, other front
	public int streamer_videoFrameRate = 30;		// 0..60
	public int streamer_videoBitrate = 1000;		// kbps, 0..8000
	public int streamer_bitrateMode = 1;			// -1 turns adaptive bitrate off
	public int streamer_streamLatency = 500;		// ms, 100..100000
	public int streamer_videoResolution = 0;		// 0 640x480, 1 720x480, 2 1280x720, 3 1920x1080

	/**
	 * Private, so the only way to get an instance is through the getInstance methods.
	 */
	private SharedSettings() {
	}

	/**
	 * The shared instance; with defaults when no Context was given yet.
	 */
	public static synchronized SharedSettings getInstance() {
		if (sInstance == null)
			sInstance = new SharedSettings();
		return sInstance;
	}

	/**
	 * The shared instance, loaded from the default preferences the first time a Context is given.
	 */
	public static synchronized SharedSettings getInstance(Context context) {
		SharedSettings settings = getInstance();
		// Loads only once: later calls, even with another Context, return the fields as they stand
		// without re-reading the preferences.
		if (settings.mContext == null) {
			// Must be set before getDefaultRecordPath and loadPrefSettings, since both use
			// mContext and loadPrefSettings returns early while it is null.
			settings.mContext = context.getApplicationContext();
			// Set before loading so that it only acts as the default: a RecordPath saved in the
			// preferences overwrites it on the next line.
			settings.RecordPath = settings.getDefaultRecordPath();
			settings.loadPrefSettings();
		}
		return settings;
	}

	/**
	 * The folder UploaderActivity names: DCIM/<recorder_path>, created if needed, "" when it
	 * cannot be.
	 */
	private String getDefaultRecordPath() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), mContext.getString(R.string.recorder_path));
		// When mkdirs fails, isDirectory is checked again because the folder may have been made by
		// someone else in between; only a path that is still not a folder gives "".
		if (!dir.exists())
			if (!dir.mkdirs())
				if (!dir.isDirectory())
					return "";
		return dir.getPath();
	}

	/**
	 * Re-reads every field from the preferences; the current values are the defaults.
	 */
	public void loadPrefSettings() {
		// Before a Context is given there are no preferences to read, so the defaults are left as
		// they are.
		if (mContext == null)
			return;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

		// Every read passes the field's current value as its default, so a key missing from the
		// preferences leaves that field unchanged instead of resetting it. Each key must hold the
		// type read here, or SharedPreferences throws ClassCastException.
		showPreview = sp.getBoolean("showPreview", showPreview);
		enablePreviewMove = sp.getBoolean("enablePreviewMove", enablePreviewMove);
		hidePreviewOnDisconnect = sp.getBoolean("hidePreviewOnDisconnect", hidePreviewOnDisconnect);
		AllowPlayStreamsSequentially = sp.getBoolean("AllowPlayStreamsSequentially", AllowPlayStreamsSequentially);
		showThumbnails = sp.getBoolean("showThumbnails", showThumbnails);
		thumbnailThreadCount = sp.getInt("thumbnailThreadCount", thumbnailThreadCount);
		thumbnailAlwaysUpdateWhenVisible = sp.getBoolean("thumbnailAlwaysUpdateWhenVisible", thumbnailAlwaysUpdateWhenVisible);
		// Maps the stored boolean back to an int: true gives 1, false gives 0; with no stored key,
		// the default 1 becomes true and stays 1.
		fileslistGroupBy = sp.getBoolean("fileslistGroupBy", fileslistGroupBy != 0) ? 1 : 0;
		fileslistAddAudio = sp.getBoolean("fileslistAddAudio", fileslistAddAudio);
		playerShowInfo = sp.getInt("playerShowInfo", playerShowInfo);
		// The key is "SortOrder", without the field's m prefix, matching the keys
		// getIntValueForKey answers to.
		mSortOrder = sp.getInt("SortOrder", mSortOrder);
		mSortOrder_trim = sp.getInt("SortOrder_trim", mSortOrder_trim);

		rendererAspectRatioMode = sp.getInt("rendererAspectRatioMode", rendererAspectRatioMode);
		rendererAspectRatioZoomModePercent = sp.getInt("rendererAspectRatioZoomModePercent", rendererAspectRatioZoomModePercent);
		rendererAspectRatioMoveModeX = sp.getInt("rendererAspectRatioMoveModeX", rendererAspectRatioMoveModeX);
		rendererAspectRatioMoveModeY = sp.getInt("rendererAspectRatioMoveModeY", rendererAspectRatioMoveModeY);
		GestureControlDoubleTap = sp.getInt("GestureControlDoubleTap", GestureControlDoubleTap);
		GestureControlLeft = sp.getInt("GestureControlLeft", GestureControlLeft);
		GestureControlRight = sp.getInt("GestureControlRight", GestureControlRight);
		GestureControlLeftSwipe = sp.getInt("GestureControlLeftSwipe", GestureControlLeftSwipe);
		GestureControlRightSwipe = sp.getInt("GestureControlRightSwipe", GestureControlRightSwipe);
		hintOnSeek = sp.getBoolean("hintOnSeek", hintOnSeek);
		hintOnZoom = sp.getBoolean("hintOnZoom", hintOnZoom);
		hintOnMove = sp.getBoolean("hintOnMove", hintOnMove);
		AllowFullscreenMode = sp.getBoolean("AllowFullscreenMode", AllowFullscreenMode);
		resumePlayFromLastPosition = sp.getBoolean("resumePlayFromLastPosition", resumePlayFromLastPosition);

		connectionProtocol = sp.getInt("connectionProtocol", connectionProtocol);
		connectionBufferingTime = sp.getInt("connectionBufferingTime", connectionBufferingTime);
		connectionDetectionTime = sp.getInt("connectionDetectionTime", connectionDetectionTime);
		latencyControl = sp.getInt("latencyControl", latencyControl);
		bundleIdServer = sp.getString("bundleIdServer", bundleIdServer);

		RecordQuota = sp.getInt("RecordQuota", RecordQuota);
		// A stored value, even an empty one, replaces the default folder set by
		// getInstance(Context).
		RecordPath = sp.getString("RecordPath", RecordPath);
		RecordOn = sp.getBoolean("RecordOn", RecordOn);
		RecordOnFiles = sp.getBoolean("RecordOnFiles", RecordOnFiles);
		RecordOnStart = sp.getBoolean("RecordOnStart", RecordOnStart);
		RecordStop = sp.getInt("RecordStop", RecordStop);

		streamer_audio_enable = sp.getBoolean("streamer_audio_enable", streamer_audio_enable);
		streamer_audio_bitrate = sp.getInt("streamer_audio_bitrate", streamer_audio_bitrate);
		streamer_cameraFacing = sp.getInt("streamer_cameraFacing", streamer_cameraFacing);
		streamer_videoFrameRate = sp.getInt("streamer_videoFrameRate", streamer_videoFrameRate);
		streamer_videoBitrate = sp.getInt("streamer_videoBitrate", streamer_videoBitrate);
		streamer_bitrateMode = sp.getInt("streamer_bitrateMode", streamer_bitrateMode);
		streamer_streamLatency = sp.getInt("streamer_streamLatency", streamer_streamLatency);
		streamer_videoResolution = sp.getInt("streamer_videoResolution", streamer_videoResolution);
	}

	/**
	 * Writes every field to the preferences; does nothing before a Context was given.
	 */
	public void savePrefSettings() {
		// Without a Context nothing is written, so changes made to the fields before then are kept
		// in memory only.
		if (mContext == null)
			return;
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();

		ed.putBoolean("showPreview", showPreview);
		ed.putBoolean("enablePreviewMove", enablePreviewMove);
		ed.putBoolean("hidePreviewOnDisconnect", hidePreviewOnDisconnect);
		ed.putBoolean("AllowPlayStreamsSequentially", AllowPlayStreamsSequentially);
		ed.putBoolean("showThumbnails", showThumbnails);
		ed.putInt("thumbnailThreadCount", thumbnailThreadCount);
		ed.putBoolean("thumbnailAlwaysUpdateWhenVisible", thumbnailAlwaysUpdateWhenVisible);
		// Any non-zero value is saved as true, so a field set to 2 reads back as 1 after the next
		// load.
		ed.putBoolean("fileslistGroupBy", fileslistGroupBy != 0);
		ed.putBoolean("fileslistAddAudio", fileslistAddAudio);
		ed.putInt("playerShowInfo", playerShowInfo);
		ed.putInt("SortOrder", mSortOrder);
		ed.putInt("SortOrder_trim", mSortOrder_trim);

		ed.putInt("rendererAspectRatioMode", rendererAspectRatioMode);
		ed.putInt("rendererAspectRatioZoomModePercent", rendererAspectRatioZoomModePercent);
		ed.putInt("rendererAspectRatioMoveModeX", rendererAspectRatioMoveModeX);
		ed.putInt("rendererAspectRatioMoveModeY", rendererAspectRatioMoveModeY);
		ed.putInt("GestureControlDoubleTap", GestureControlDoubleTap);
		ed.putInt("GestureControlLeft", GestureControlLeft);
		ed.putInt("GestureControlRight", GestureControlRight);
		ed.putInt("GestureControlLeftSwipe", GestureControlLeftSwipe);
		ed.putInt("GestureControlRightSwipe", GestureControlRightSwipe);
		ed.putBoolean("hintOnSeek", hintOnSeek);
		ed.putBoolean("hintOnZoom", hintOnZoom);
		ed.putBoolean("hintOnMove", hintOnMove);
		ed.putBoolean("AllowFullscreenMode", AllowFullscreenMode);
		ed.putBoolean("resumePlayFromLastPosition", resumePlayFromLastPosition);

		ed.putInt("connectionProtocol", connectionProtocol);
		ed.putInt("connectionBufferingTime", connectionBufferingTime);
		ed.putInt("connectionDetectionTime", connectionDetectionTime);
		ed.putInt("latencyControl", latencyControl);
		ed.putString("bundleIdServer", bundleIdServer);

		ed.putInt("RecordQuota", RecordQuota);
		ed.putString("RecordPath", RecordPath);
		ed.putBoolean("RecordOn", RecordOn);
		ed.putBoolean("RecordOnFiles", RecordOnFiles);
		ed.putBoolean("RecordOnStart", RecordOnStart);
		ed.putInt("RecordStop", RecordStop);

		ed.putBoolean("streamer_audio_enable", streamer_audio_enable);
		ed.putInt("streamer_audio_bitrate", streamer_audio_bitrate);
		ed.putInt("streamer_cameraFacing", streamer_cameraFacing);
		ed.putInt("streamer_videoFrameRate", streamer_videoFrameRate);
		ed.putInt("streamer_videoBitrate", streamer_videoBitrate);
		ed.putInt("streamer_bitrateMode", streamer_bitrateMode);
		ed.putInt("streamer_streamLatency", streamer_streamLatency);
		ed.putInt("streamer_videoResolution", streamer_videoResolution);

		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a following loadPrefSettings already sees these values.
		ed.apply();
	}

	/**
	 * The int field stored under a preference key: "SortOrder" or "SortOrder_trim"; 0 for others.
	 */
	public int getIntValueForKey(String key) {
		// Compared as "SortOrder".equals(key), so a null key just falls through to 0 instead of
		// throwing.
		if ("SortOrder".equals(key))
			return mSortOrder;
		if ("SortOrder_trim".equals(key))
			return mSortOrder_trim;
		// Every other key, null included, gives 0, even one that names an int field such as
		// "RecordQuota".
		return 0;
	}
}
