package veg.network.mediaplayer.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mounted storage drives: first the primary one (the folder holding the public DCIM folder),
 * then each secondary volume (SD card, USB drive) that the app can reach, with their free space.
 */
public class StorageDrives {

	/**
	 * One drive: its root folder and the name shown for it.
	 */
	public static class StorageInfo {
		public String path;
		private final String displayName;

		StorageInfo(String path, String displayName) {
			this.path = path;
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	private final Context context;
	private List<StorageInfo> storInfo = new ArrayList<StorageInfo>();

	public StorageDrives(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new drive list from the volumes mounted now; lists handed out before stay as they
	 * were.
	 */
	public void update_stor_space() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();

		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The primary root is the parent of DCIM; for example, /storage/emulated/0/DCIM gives
		// /storage/emulated/0.
		File primary = dcim != null ? dcim.getParentFile() : null;
		if (primary != null)
			list.add(new StorageInfo(primary.getAbsolutePath(), primary.getName()));

		// Each app folder lies at <volume root>/Android/data/<package>/files; index 0 is on the
		// primary volume, and a volume that is not available gives null.
		File[] dirs = new File[0];
		// getExternalFilesDirs() exists from KitKat on; before that only the primary drive is
		// listed.
		if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			dirs = context.getExternalFilesDirs(null);
		// Starts at 1: index 0 is on the primary volume, which is already in the list.
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] == null)
				continue;
			String dir = dirs[i].getAbsolutePath();
			// Example: /storage/sdcard1/Android/data/<package>/files gives the root
			// /storage/sdcard1; a path without the marker is skipped.
			int end = dir.indexOf("/Android/data/");
			if (end <= 0)
				continue;
			File root = new File(dir.substring(0, end));
			if (root.equals(primary))
				continue;

			String name = root.getName();
			// getStorageVolume(File) exists from Android N on; before that the folder name is
			// shown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StorageVolume volume = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolume(root);
				if (volume != null && volume.getDescription(context) != null)
					name = volume.getDescription(context);
			}
			list.add(new StorageInfo(root.getAbsolutePath(), name));
		}

		// The list is swapped in whole, so a reader never sees it half built.
		storInfo = list;
	}

	/**
	 * The drives found by the last update_stor_space(), primary first; empty before it.
	 */
	public List<StorageInfo> get_storInfo() {
		return storInfo;
	}

	/**
	 * Free space in MB, for this app, on the drive holding path; 0 when path does not exist.
	 */
	public long get_storFreeMemory(String path) {
		// Bytes to MB, rounded down.
		return new File(path).getUsableSpace() / (1024 * 1024);
	}
}
