/*
 * Keeps one folder of uploaded files. A constructor fixes and creates the folder, addFile moves an
 * incoming file into it under a given name, and toJSON reports its entries and storage space.
 * Names are refused when their canonical path falls outside the folder. The folder path and the
 * Context are static, so every instance shares them; setContext must run before addFile, playFile
 * or toJSON, which use it. When PLAY_FILE is set, addFile also restarts playback on the moved file
 * through the SDK player.
 */
package veg.network.mediaplayer.uploader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayer.MediaPlayerCallback;
import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.library.R;

class UploadDirectoryManager implements MediaPlayerCallback {

	final String LOG_TAG = "ServiceUploadDirLog";

	/* Parent directory for stored files */
	public static String UploadDirName = "/sdcard/UploadDir/";
	public File directory;

	static Context context; // Need this to insert files into MediaStore
	private Uri last_rec_uri = null;
	MediaPlayer mPlayer = null;
	boolean PLAY_FILE = false;

	/**
	 * Copies src into dst in 1 KB chunks until read returns a non-positive count; FileOutputStream
	 * creates or truncates dst.
	 */
	private void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Uses the current static UploadDirName, which the other constructor may have replaced. mkdir
	 * creates only the last path element, so a missing parent makes construction throw an Error.
	 */
	public UploadDirectoryManager() {
		directory = new File(UploadDirName);
		if (!directory.exists())
			if (!directory.mkdir())
				throw new Error("Unable to create upload dir at " + UploadDirName);
	}

	public UploadDirectoryManager(String dir_path) {
		if (dir_path == null || dir_path.isEmpty()) {
			throw new Error("Bad upload directory path.");
		}
		// Assigning the static field also moves the folder for instances built later with the
		// no-argument constructor.
		UploadDirName = dir_path;
		directory = new File(UploadDirName);
		if (!directory.exists())
			if (!directory.mkdir())
				throw new Error("Unable to create upload dir at " + Environment.getDataDirectory() + UploadDirName);
	}

	/**
	 * Compares canonical paths, so '..' and symbolic links are resolved first. The appended
	 * separator keeps a sibling such as /sdcard/UploadDir2/x from passing as inside
	 * /sdcard/UploadDir. A name like '../x' resolves outside and yields false, and an I/O error
	 * while resolving also counts as outside.
	 */
	private boolean isInsideDirectory(File file) {
		try {
			String base = directory.getCanonicalPath();
			if (!base.endsWith(File.separator)) base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	// Returns false if the target file could not be created or the upload not moved into it
	public boolean addFile(File from, String name) {
		File to = new File(directory, name);
		if (!isInsideDirectory(to)) return false;
		boolean result = true;
		try {
			to.delete();
			to.createNewFile();
			// We already have two files, from and to. We need one. Rename to "to"; where that
			// fails (a folder of that name, another file system) the empty "to" goes again.
			if (!from.renameTo(to)) {
				to.delete();
				throw new IOException("Unable to move " + from + " to " + to);
			}

			// Asks the media scanner to index the moved file so it appears in MediaStore.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to)));

			if (MainActivity.sMainActivity != null) {
				MainActivity.sMainActivity.StopRecordUpdateDB(to.getAbsolutePath());
				MainActivity.sMainActivity.onScanRefreshFinished(0);
			}

		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		if (PLAY_FILE) {
			playStop();
			playFile(to);
		}
		return result;
	}

	public String getDirectoryPath() {
		return directory.getAbsolutePath();
	}

	public File getFile(String fileName) {
		File file = new File(directory, fileName);
		if (!isInsideDirectory(file)) return null;
		return file.exists() ? file : null;
	}

	/**
	 * Returns bare names, hidden ones included, unlike toJSON.
	 */
	public ArrayList listFiles() {
		ArrayList<String> file_list = new ArrayList<String>();
		File[] files = directory.listFiles();
		for (File file : files) file_list.add(file.getName());
		return file_list;
	}

	/**
	 * Opens the file path as a connection URL in a new SDK player and starts playback, and does
	 * nothing if the file is missing. addFile calls playStop first so the earlier player is
	 * closed.
	 */
	public void playFile(File file) {
		if (file.exists()) {
			mPlayer = new MediaPlayer(context, false);
			mPlayer.getConfig().setConnectionUrl(file.getAbsolutePath());
			mPlayer.getConfig().setDataReceiveTimeout(1000);
			mPlayer.Open(mPlayer.getConfig(), this);
			mPlayer.Play();
			mPlayer.setFFRate(3000);
		}
	}

	public void playStop() {
		if (mPlayer != null) {
			mPlayer.Close();
		}
		mPlayer = null;
	}

	/**
	 * Player callbacks are accepted but ignored; both return 0.
	 */
	@Override public int Status(int state_code) {
		return 0;
	}
	@Override public int OnReceiveData(ByteBuffer byteBuffer, int size, long timeStamp) {
		return 0;
	}

	public void setContext(Context con) {
		context = con;
	}
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		JSONArray filesJSON = new JSONArray();
		for (File file : directory.listFiles()) {
			JSONObject fileJson = new JSONObject();
			if (file.getName().startsWith(".")) continue;

			try {
				fileJson.put("name", file.getName());
				fileJson.put("type", file.isDirectory() ? "folder" : "file");
				// lastModified is in milliseconds since the epoch, and integer division gives
				// whole seconds, e.g. 12345 becomes 12.
				fileJson.put("time", file.lastModified() / 1000L);
				fileJson.put("size", file.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			filesJSON.put(fileJson);
		}
		try {
			json.put("files", filesJSON);
			JSONObject storageJson = new JSONObject();
			storageJson.put("total", directory.getTotalSpace());
			storageJson.put("free", directory.getFreeSpace());
			json.put("storage", storageJson);
			json.put("pro", MainActivity.isProVersion(context));
			json.put("app_name", MainActivity.isProVersion(context) ? context.getString(R.string.app_name_pro) : context.getString(R.string.app_name));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
