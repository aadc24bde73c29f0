/*
 * Runs one open, record and close cycle for a Recorder on its own thread, reading the owner's
 * fields directly. It first checks free space on the first storage drive against the RecordQuota
 * setting and, if space is short, reports error -2 without opening. Otherwise it opens the player,
 * waits until Status reports the end of Opening, and wakes waitOpen. It then loops once a second,
 * calling Update and rechecking space, until finish is set or the player reaches Closing or
 * Closed, and finally stops recording and closes the player.
 */
package veg.network.mediaplayer.logic;

import java.util.List;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayer.MediaPlayerCallback;
import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.logic.Recorder.RecorderCallback;
import veg.network.mediaplayer.util.SharedSettings;
import veg.network.mediaplayer.util.StorageDrives;
import veg.network.mediaplayer.util.StorageDrives.StorageInfo;

class RecorderWorker implements Runnable {

	/**
	 * Volatile because Close and Status set it from other threads.
	 */
	public volatile boolean finish = false;
	private Recorder owner = null;
	private RecorderCallback callbackRecorder = null;
	private MediaPlayerCallback callbackPlayer = null;
	private StorageDrives stor_drives = null;

	private String TAG = "Thread:";

	public RecorderWorker(Recorder owner, RecorderCallback callbackRecorder, MediaPlayerCallback callbackPlayer, String prefixTAG) {
		this.owner = owner;
		this.callbackRecorder = callbackRecorder;
		this.callbackPlayer = callbackPlayer;
		TAG += prefixTAG;

		// Built from the static main activity reference, which must be set before a worker is
		// created.
		stor_drives = new StorageDrives(MainActivity.sMainActivity);
	}

	@Override
	public void run() {
		stor_drives.update_stor_space();
		// The drive list is read once; each later pass re-reads the free space of its first entry.
		// An empty list skips every quota check.
		List<StorageInfo> storage = stor_drives.get_storInfo();
		if (storage.size() > 0) {
			StorageInfo si = storage.get(0);
			long avail_size = stor_drives.get_storFreeMemory(si.path);

			if (avail_size < SharedSettings.getInstance().RecordQuota) {
				// Error code -2 marks free space below the quota; waitOpen is still notified so a
				// waiting caller wakes.
				callbackRecorder.onError(owner.recorder, -2L);
				finish = true;

				synchronized (owner.waitOpen) {
					owner.waitOpen.notifyAll();
				}
				return;
			}
		}

		owner.recorderConfig.setMode(MediaPlayer.PlayerModes.PP_MODE_RECORD);
		owner.recorder.Open(owner.recorderConfig, callbackPlayer);

		// Waits until Status() reports that the player has left Opening; a report that came first
		// is seen in the state.
		synchronized (owner.waitInternalOpen) {
			try {
				while (owner.recorder.getState() == MediaPlayer.PlayerState.Opening)
					owner.waitInternalOpen.wait();
			}
			catch (InterruptedException e) {
			}
		}


		synchronized (owner.waitOpen) {
			owner.waitOpen.notifyAll();
		}

		if (null != callbackRecorder) {
			callbackRecorder.Openned(owner.recorder);
		}

		//
		// Main loop				
		//
		while (!finish) {

			if (null != callbackRecorder) {
				callbackRecorder.Update(owner.recorder);
			}

			if (storage.size() > 0) {
				StorageInfo si = storage.get(0);
				long avail_size = stor_drives.get_storFreeMemory(si.path);

				if (avail_size < SharedSettings.getInstance().RecordQuota) {
					// On low space during recording the worker stops and closes the player itself,
					// sends Stopped and Closed, and returns before the close steps after the loop.
					callbackRecorder.onError(owner.recorder, -2L);
					finish = true;

					owner.recorder.RecordStop();
					callbackRecorder.Stopped(owner.recorder);

					owner.recorder.Close();
					callbackRecorder.Closed(owner.recorder);

					return;
				}
			}

			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
			}

			//
			// wait on close state
			//				
			boolean bState = owner.recorder.getState() == MediaPlayer.PlayerState.Closing ||
				owner.recorder.getState() == MediaPlayer.PlayerState.Closed;
			// When the player is already closing, Stopped is sent here, and the steps after the
			// loop still run RecordStop, Close and the Closed callback.
			if (bState) {
				if (null != callbackRecorder) {
					callbackRecorder.Stopped(owner.recorder);
				}
				break;
			}
		}

		//
		// close player
		//			
		owner.recorder.RecordStop();

		owner.recorder.Close();

		if (null != callbackRecorder) {
			callbackRecorder.Closed(owner.recorder);
		}

		// A normal exit leaves finish false, while the low-space exits leave it true.
		finish = false;
	}
}
