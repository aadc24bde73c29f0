/*
 * Wraps a MediaPlayer in record mode and drives it from a background RecorderWorker thread. Open
 * copies the config, starts the worker and returns waitOpen, which the worker notifies once
 * opening ends or the storage check fails. Start and Stop then call the player directly, guarded
 * by its state. The player reports back through Status and OnReceiveData; these forward to the
 * caller's player callback, wake the worker's open wait, and turn record notifications into
 * RecorderCallback events. Close sets the worker's finish flag and joins its thread, so it blocks
 * the caller.
 */
package veg.network.mediaplayer.logic;

import android.content.Context;

import java.nio.ByteBuffer;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayer.MediaPlayerCallback;
import veg.mediaplayer.sdk.MediaPlayer.PlayerState;

public class Recorder implements MediaPlayerCallback {

	public interface RecorderCallback {
		void Openned(MediaPlayer p);
		void Started(MediaPlayer p);
		void Stopped(MediaPlayer p);
		void Closed(MediaPlayer p);
		void Update(MediaPlayer p);

		void onError(MediaPlayer p, long errorCode);
	}

	protected transient Context context = null;
	protected transient RecorderCallback callbackRecorder = null;
	protected transient MediaPlayerCallback callbackPlayer = null;

	protected MediaPlayer recorder = null;
	protected RecorderConfig recorderConfig = null;

	protected RecorderWorker recorderWorker = null;
	protected Thread recorderThread = null;

	/**
	 * Monitor handed back by Open; the worker notifies it after its open wait ends or after a
	 * failed storage check, so a caller can wait on it.
	 */
	protected Object waitOpen = new Object();
	/**
	 * Notified by Status whenever the player is neither Opening nor Closed; the worker waits on it
	 * while the state is Opening.
	 */
	protected Object waitInternalOpen = new Object();
	protected Object waitStartClose = new Object();

	private final String TAG = "Recorder(" + hashCode() + ")";

	public Recorder(Context context) {
		this.context = context;
		recorderConfig = new RecorderConfig();
		recorderConfig.setRecordPath("");
		// These defaults (empty path, no-start flag, zero split time and size) stay in force when
		// Open is given a null config.
		int recordFlags = MediaPlayer.PlayerRecordFlags.forType(MediaPlayer.PlayerRecordFlags.PP_RECORD_NO_START);
		recorderConfig.setRecordFlags(recordFlags);
		recorderConfig.setMode(MediaPlayer.PlayerModes.PP_MODE_RECORD);
		recorderConfig.setRecordSplitTime(0);
		recorderConfig.setRecordSplitSize(0);

		recorder = new MediaPlayer(context, false);
	}

	/**
	 * Blocks until the worker thread ends. If no worker exists, or the player is Closed and the
	 * worker has ended, it only clears the references.
	 */
	public void Close() {
		if (recorderThread == null || recorderWorker == null || getState() == MediaPlayer.PlayerState.Closed && !recorderThread.isAlive()) {
			recorderThread = null;
			recorderWorker = null;
			return;
		}

		synchronized (waitStartClose) {
			waitStartClose.notifyAll();
		}

		// finish is volatile, so the worker sees it on its next pass; each pass sleeps one second,
		// so join can wait about that long plus the worker's stop and close steps.
		recorderWorker.finish = true;

		try {
			recorderThread.join();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}

		recorderThread = null;
		recorderWorker = null;
	}

	@Override
	public int OnReceiveData(ByteBuffer data, int nDataLen, long timeStamp) {
		if (callbackPlayer != null) {
			callbackPlayer.OnReceiveData(data, nDataLen, timeStamp);
		}
		return 0;
	}

	public Object Open(RecorderConfig recorderConfig, RecorderCallback callbackRecorder, MediaPlayerCallback callbackPlayer) {
		// Any running worker is closed and joined first, so a Recorder has at most one worker
		// thread.
		if (null != recorderThread) {
			Close();
		}

		if (null == recorderThread) {
			if (null != recorderConfig) {
				// The caller's config is copied, and record mode is forced whatever mode it
				// carried.
				this.recorderConfig = new RecorderConfig(recorderConfig);
				this.recorderConfig.setMode(MediaPlayer.PlayerModes.PP_MODE_RECORD);
			}

			this.callbackPlayer = callbackPlayer;
			this.callbackRecorder = callbackRecorder;

			// This object is passed as the player callback, so player events reach Status and
			// OnReceiveData here first and are forwarded to the caller's callbackPlayer.
			recorderWorker = new RecorderWorker(this, callbackRecorder, this, TAG);
			recorderWorker.finish = false;
			recorderThread = new Thread(recorderWorker, "RecorderThread");
			recorderThread.start();
		}

		return waitOpen;
	}

	public void Start() {
		// Returns without effect while not open, opening, closing or already Started, so a
		// repeated Start is a no-op.
		if (recorderThread == null || recorderWorker == null ||
			getState() == MediaPlayer.PlayerState.Closed ||
			getState() == MediaPlayer.PlayerState.Closing ||
			getState() == MediaPlayer.PlayerState.Opening ||
			getState() == MediaPlayer.PlayerState.Started) {
			return;
		}

		recorder.RecordStart();
		recorder.Play();
	}

	public void Start(RecorderConfig recorderConfig) {
		if (recorderThread == null || recorderWorker == null ||
			getState() == MediaPlayer.PlayerState.Closed ||
			getState() == MediaPlayer.PlayerState.Closing ||
			getState() == MediaPlayer.PlayerState.Opening ||
			getState() == MediaPlayer.PlayerState.Started) {
			return;
		}

		// The five record fields are copied into the held config, so getConfig reflects them; the
		// mode is left unchanged.
		this.recorderConfig.setRecordPath(recorderConfig.getRecordPath());
		this.recorderConfig.setRecordFlags(recorderConfig.getRecordFlags());
		this.recorderConfig.setRecordSplitTime(recorderConfig.getRecordSplitTime());
		this.recorderConfig.setRecordSplitSize(recorderConfig.getRecordSplitSize());
		this.recorderConfig.setRecordPrefix(recorderConfig.getRecordPrefix());

		// RecordSetup applies the new settings before RecordStart and Play.
		recorder.RecordSetup(recorderConfig.getRecordPath(), recorderConfig.getRecordFlags(),
		                     recorderConfig.getRecordSplitTime(), recorderConfig.getRecordSplitSize(),
		                     recorderConfig.getRecordPrefix());
		recorder.RecordStart();
		recorder.Play();
	}

	@Override
	public int Status(int nStatus) {

		if (callbackPlayer != null) {
			callbackPlayer.Status(nStatus);
		}

		// Every status call made outside Opening and Closed repeats this notify, not only the
		// first.
		if (recorder.getState() != MediaPlayer.PlayerState.Opening && recorder.getState() != MediaPlayer.PlayerState.Closed) {
			synchronized (waitInternalOpen) {
				waitInternalOpen.notifyAll();
			}
		}

		MediaPlayer.PlayerNotifyCodes InfoCode = MediaPlayer.PlayerNotifyCodes.forValue(nStatus);
		switch (InfoCode) {

			case CP_RECORD_STARTED:
				if (null != callbackRecorder) {
					callbackRecorder.Started(recorder);
				}
				break;

			case CP_RECORD_STOPPED:
				if (null != callbackRecorder) {
					// The last record error is read on stop; a nonzero code is sent to onError
					// before Stopped.
					long code = recorder.RecordGetStat(
						MediaPlayer.PlayerRecordStat.forType(MediaPlayer.PlayerRecordStat.PP_RECORD_STAT_LASTERROR));
					if (code != 0) { callbackRecorder.onError(recorder, code); }
					callbackRecorder.Stopped(recorder);
				}
				break;

			case CP_RECORD_CLOSED:

				if (null != callbackRecorder) {
					callbackRecorder.Closed(recorder);
				}

				// Setting finish ends the worker's loop on its next pass, after which it runs its
				// stop and close steps.
				recorderWorker.finish = true;
				break;
		}

		return 0;
	}

	public void Stop() {
		if (recorderThread == null || recorderWorker == null ||
			getState() == MediaPlayer.PlayerState.Closed ||
			getState() == MediaPlayer.PlayerState.Closing ||
			getState() == MediaPlayer.PlayerState.Opening) {
			return;
		}

		// Only recording stops; the player stays open and the worker keeps running until Close or
		// a close notification.
		recorder.RecordStop();
	}

	public RecorderConfig getConfig() {
		return recorderConfig;
	}

	public MediaPlayer getPlayer() {
		return recorder;
	}

	public PlayerState getState() {
		// A null player is reported as Closed, so the guards in Start, Stop and Close treat it as
		// not open.
		if (recorder == null) {
			return PlayerState.Closed;
		}
		return recorder.getState();
	}
}
