/*
 * Gathers session parts through chained setters, each storing its value and returning this.
 * build() then turns the config and video quality into a Session. The builder is one shared
 * instance from getInstance, so values set for one build remain for the next until they are set
 * again. build() fails with IOException when no config has been set. When the config's video bit
 * is set, it makes a VideoStream from the camera facing and the stored quality; otherwise the
 * session gets a null video track.
 */
package veg.mediacapture.sdk.streaming;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import java.io.IOException;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;
import veg.mediacapture.sdk.streaming.video.VideoQuality;
import veg.mediacapture.sdk.streaming.video.VideoStream;

/**
 * Collects what a capture session is made of and builds it: the camera track (when video is
 * captured) with its quality, the encoders and, for screen capture, the projection permission.
 */
public class SessionBuilder {

	private static SessionBuilder instance = null;

	private Context mContext = null;
	private MediaCaptureConfig mConfig = null;
	private InternalDataCallback mCallback = null;
	private int mAudioEncoder = 0;
	private int mVideoEncoder = 0;
	private VideoQuality mVideoQuality = null;
	private MediaProjectionManager mProjectionManager = null;
	private int mPermissionResult = -1;
	private Intent mPermissionData = null;

	/**
	 * Synchronized, so threads asking at the same moment share one builder rather than each making
	 * its own.
	 */
	public static synchronized SessionBuilder getInstance() {
		if (instance == null)
			instance = new SessionBuilder();
		return instance;
	}

	public SessionBuilder setContext(Context context) {
		mContext = context;
		return this;
	}

	public SessionBuilder setConfig(MediaCaptureConfig config) {
		mConfig = config;
		return this;
	}

	public SessionBuilder setInternalDataCallback(InternalDataCallback callback) {
		mCallback = callback;
		return this;
	}

	public SessionBuilder setAudioEncoder(int encoder) {
		mAudioEncoder = encoder;
		return this;
	}

	public SessionBuilder setVideoEncoder(int encoder) {
		mVideoEncoder = encoder;
		return this;
	}

	public SessionBuilder setVideoQuality(VideoQuality quality) {
		mVideoQuality = quality;
		return this;
	}

	public SessionBuilder setProjectionManager(MediaProjectionManager manager) {
		mProjectionManager = manager;
		return this;
	}

	/**
	 * Stores the result code and the Intent together, as one permission answer.
	 */
	public SessionBuilder setPermissionRequestResult(int result, Intent data) {
		mPermissionResult = result;
		mPermissionData = data;
		return this;
	}

	public Session build() throws IOException {
		if (mConfig == null)
			throw new IOException("no capture config");
		VideoStream video = null;
		// With capture mode 2 (audio only), no VideoStream is made and the session gets null.
		if (mConfig.isCaptureVideo())
			video = new VideoStream(mConfig.getCameraFacing(), mVideoQuality);
		return new Session(video);
	}
}
