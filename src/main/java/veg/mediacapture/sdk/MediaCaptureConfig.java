/*
 * Holds every capture setting as a plain field with a getter and setter. The copy constructor
 * gives the copy its own streamer-flag rows, URL rows and resolution list, so changes to those in
 * one config do not reach the other. The on/off flags and URLs of the streamers sit in 2x2 tables:
 * the row is chosen by streamer() from a stream type, and the column is 0 for main and 1 for
 * secondary. The capture mode is a bit set of CaptureModes values, and isCaptureVideo and
 * isCaptureAudio test single bits of it.
 */
package veg.mediacapture.sdk;

import android.media.MediaRecorder;

import java.util.ArrayList;

/**
 * Capture settings. MediaCapture.Open copies the config it is given; the wrapper and the engine
 * then change the copy through getConfig(). Bitrates are in kbit/s, times in seconds unless named
 * otherwise (latency in ms), sizes in MB.
 */
public class MediaCaptureConfig {

	/**
	 * Each constant carries the int that the config stores in streamType and passes to the
	 * lookups. With streamer(), 1 selects row 0 of the tables and 2 selects row 1.
	 */
	public enum StreamerTypes {
		STREAM_TYPE_RTMP_PUBLISH(1),
		STREAM_TYPE_RTSP_SERVER(2);

		private final int value;

		StreamerTypes(int value) {
			this.value = value;
		}

		public int val() {
			return value;
		}
	}

	/**
	 * val() is the int kept in captureSource. The default, camera, is 0.
	 */
	public enum CaptureSources {
		PP_MODE_CAMERA(0),
		PP_MODE_SURFACE(1),
		PP_MODE_VIRTUAL_DISPLAY(2),
		PP_MODE_OFFSCREEN_SURFACE(3);

		private final int value;

		CaptureSources(int value) {
			this.value = value;
		}

		public int val() {
			return value;
		}
	}

	/**
	 * Bits of the capture mode.
	 */
	public enum CaptureModes {
		/**
		 * Each constant is one bit, so modes combine with OR. Video is 1, audio is 2, and both
		 * together is 3.
		 */
		PP_MODE_VIDEO(1),
		PP_MODE_AUDIO(1 << 1);

		private final int value;

		CaptureModes(int value) {
			this.value = value;
		}

		public int val() {
			return value;
		}
	}

	/**
	 * The width and height are private, but the enclosing class reads them directly in
	 * getVideoWidth(res), setVideoResolution and setSecVideoResolution.
	 */
	public enum CaptureVideoResolution {
		VR_3840x2160(3840, 2160),
		VR_1920x1080(1920, 1080),
		VR_1280x720(1280, 720),
		VR_720x480(720, 480),
		VR_640x480(640, 480),
		VR_320x240(320, 240),
		VR_176x144(176, 144);

		private final int width;
		private final int height;

		CaptureVideoResolution(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * VT_HW_DEC decodes the encoded frames again (TranscodeVideo); VT_RND_WND reads the rendered
	 * picture back from the renderer.
	 */
	public enum CaptureTransType {
		/**
		 * The default is VT_RND_WND, set in the transType field below.
		 */
		VT_HW_DEC,
		VT_RND_WND
	}

	/**
	 * Log tag of the logger that print() creates.
	 */
	private static final String TAG = "MediaCaptureConfig";

	// on/off of each streamer: [RTMP publish, RTSP server][main, secondary]
	private boolean[][] streamingOn = new boolean[2][2];
	// URL of each streamer, same layout; "" means none
	private String[][] urls = {{"", ""}, {"", ""}};
	/**
	 * Picks the row that setUrl writes to. The default is RTMP publish, so setUrl fills urls[0][0]
	 * unless this changes.
	 */
	private int streamType = StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();

	private boolean streaming = false;
	private boolean recording = false;
	private boolean transcoding = false;
	private boolean useMainStreaming = true;
	private boolean useMainRecording = true;
	private boolean useSec = false;
	private boolean useSecControl = false;
	private boolean useSecStreaming = false;
	private boolean useSecRecord = false;

	/**
	 * Default 1 | 2 = 3, so both video and audio are captured.
	 */
	private int captureMode = CaptureModes.PP_MODE_VIDEO.val() | CaptureModes.PP_MODE_AUDIO.val();
	private int captureSource = CaptureSources.PP_MODE_CAMERA.val();
	private int cameraFacing = 0;
	private int cameraFilter = MediaCapture.FILTER_NONE;
	private int previewScaleType = 0;
	private String licenseFileName = "license";

	/**
	 * The MIME type MediaCodec uses for AAC.
	 */
	private String audioFormat = "audio/mp4a-latm";
	/**
	 * Units: audio bitrate in kbit/s, sampling rate in Hz.
	 */
	private int audioBitrate = 64;
	private int audioSamplingRate = 44100;
	private int audioChannels = 2;
	/**
	 * The microphone is the default recording source.
	 */
	private int audioSource = MediaRecorder.AudioSource.MIC;
	private boolean audioMute = false;

	/**
	 * Defaults for the main stream: 640x480 at 30 fps and 1000 kbit/s. The maximum latency is 500
	 * ms.
	 */
	private int videoWidth = 640;
	private int videoHeight = 480;
	private int videoFramerate = 30;
	private int videoBitrate = 1000;
	private int videoBitrateMode = 0;
	private int videoSecBitrateMode = 0;
	private int videoMaxLatency = 500;
	private int videoOrientation = 0;
	private int videoAVCProfile = 1;
	/**
	 * Stays empty until setVideoSupportedRes replaces it. The copy constructor duplicates it.
	 */
	private ArrayList<CaptureVideoResolution> videoSupportedRes = new ArrayList<CaptureVideoResolution>();
	private String videoSrcFilePath = "";
	private boolean videoUseSrcFile = false;

	/**
	 * Defaults for the secondary stream: 320x240 at 30 fps and 500 kbit/s, with a key frame every
	 * 1 s.
	 */
	private int secVideoWidth = 320;
	private int secVideoHeight = 240;
	private int secVideoFramerate = 30;
	private int secVideoBitrate = 500;
	private int secVideoKeyFrameInterval = 1;
	private String secVideoSrcFilePath = "";
	private boolean secVideoUseSrcFile = false;

	/**
	 * Recording settings come in pairs for the main and the secondary stream. Split time is in
	 * seconds and split size in MB.
	 */
	private String recordPath = "";
	private String recordPathSec = "";
	private String recordPrefix = "vxgplayer";
	private String recordPrefixSec = "vxgplayer";
	private int recordFlags = 0;
	private int recordFlagsSec = 0;
	private int recordSplitTime = 0;
	private int recordSplitTimeSec = 0;
	private int recordSplitSize = 0;
	private int recordSplitSizeSec = 0;
	private int recordTimeshift = 0;
	private int recordTimeshiftSec = 0;

	/**
	 * The defaults ask for raw pictures of 640x480 at 1 frame per second. The rate is a double, so
	 * rates below one frame per second can be expressed.
	 */
	private CaptureTransType transType = CaptureTransType.VT_RND_WND;
	private String transFormat = "video/raw";
	private int transWidth = 640;
	private int transHeight = 480;
	private double transFps = 1.0;

	/**
	 * Default listening port 5540. Multicast is off with TTL 1, and secure streaming is off with
	 * empty certificate and key.
	 */
	private int port = 5540;
	private boolean multicastEnabled = false;
	private String multicastIP = "";
	private int multicastTTL = 1;
	private boolean secureStreamingEnabled = false;
	private String sslCert = "";
	private String sslKey = "";

	/**
	 * Keeps all the field defaults above.
	 */
	public MediaCaptureConfig() {
	}

	public MediaCaptureConfig(MediaCaptureConfig c) {
		for (int i = 0; i < 2; i++) {
			// clone() of the outer array would share the inner rows, so each row is cloned on its
			// own. The copy's flags and URLs can then change without touching c.
			streamingOn[i] = c.streamingOn[i].clone();
			urls[i] = c.urls[i].clone();
		}
		streamType = c.streamType;
		streaming = c.streaming;
		recording = c.recording;
		transcoding = c.transcoding;
		useMainStreaming = c.useMainStreaming;
		useMainRecording = c.useMainRecording;
		useSec = c.useSec;
		useSecControl = c.useSecControl;
		useSecStreaming = c.useSecStreaming;
		useSecRecord = c.useSecRecord;
		captureMode = c.captureMode;
		captureSource = c.captureSource;
		cameraFacing = c.cameraFacing;
		cameraFilter = c.cameraFilter;
		previewScaleType = c.previewScaleType;
		licenseFileName = c.licenseFileName;
		audioFormat = c.audioFormat;
		audioBitrate = c.audioBitrate;
		audioSamplingRate = c.audioSamplingRate;
		audioChannels = c.audioChannels;
		audioSource = c.audioSource;
		audioMute = c.audioMute;
		videoWidth = c.videoWidth;
		videoHeight = c.videoHeight;
		videoFramerate = c.videoFramerate;
		videoBitrate = c.videoBitrate;
		videoBitrateMode = c.videoBitrateMode;
		videoSecBitrateMode = c.videoSecBitrateMode;
		videoMaxLatency = c.videoMaxLatency;
		videoOrientation = c.videoOrientation;
		videoAVCProfile = c.videoAVCProfile;
		// A new list, so adding or removing resolutions on the copy leaves c's list as it was. The
		// elements are enum constants and are shared in any case.
		videoSupportedRes = new ArrayList<CaptureVideoResolution>(c.videoSupportedRes);
		videoSrcFilePath = c.videoSrcFilePath;
		videoUseSrcFile = c.videoUseSrcFile;
		secVideoWidth = c.secVideoWidth;
		secVideoHeight = c.secVideoHeight;
		secVideoFramerate = c.secVideoFramerate;
		secVideoBitrate = c.secVideoBitrate;
		secVideoKeyFrameInterval = c.secVideoKeyFrameInterval;
		secVideoSrcFilePath = c.secVideoSrcFilePath;
		secVideoUseSrcFile = c.secVideoUseSrcFile;
		recordPath = c.recordPath;
		recordPathSec = c.recordPathSec;
		recordPrefix = c.recordPrefix;
		recordPrefixSec = c.recordPrefixSec;
		recordFlags = c.recordFlags;
		recordFlagsSec = c.recordFlagsSec;
		recordSplitTime = c.recordSplitTime;
		recordSplitTimeSec = c.recordSplitTimeSec;
		recordSplitSize = c.recordSplitSize;
		recordSplitSizeSec = c.recordSplitSizeSec;
		recordTimeshift = c.recordTimeshift;
		recordTimeshiftSec = c.recordTimeshiftSec;
		transType = c.transType;
		transFormat = c.transFormat;
		transWidth = c.transWidth;
		transHeight = c.transHeight;
		transFps = c.transFps;
		port = c.port;
		multicastEnabled = c.multicastEnabled;
		multicastIP = c.multicastIP;
		multicastTTL = c.multicastTTL;
		secureStreamingEnabled = c.secureStreamingEnabled;
		sslCert = c.sslCert;
		sslKey = c.sslKey;
	}

	// any type other than RTMP publish is the RTSP server, as in MediaCapture.getStreamStatus
	private static int streamer(int type) {
		// Examples: 1 gives row 0; 2, 0 or any other value gives row 1.
		return type == StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ? 0 : 1;
	}

	public boolean _getStreamingOn(int type, boolean is_sec) {
		// For example, type 2 with is_sec true reads streamingOn[1][1], the RTSP server's
		// secondary flag.
		return streamingOn[streamer(type)][is_sec ? 1 : 0];
	}

	public void _setStreamingOn(int type, boolean is_sec, boolean on) {
		streamingOn[streamer(type)][is_sec ? 1 : 0] = on;
	}

	/**
	 * Sets the URL of the main streamer of the stream type (RTMP publish unless set otherwise).
	 */
	public void setUrl(String url) {
		// Writes only the main column; no setter shown writes the secondary URL.
		urls[streamer(streamType)][0] = url;
	}

	public String getUrl(int type) {
		// Takes the type explicitly rather than using streamType, so either streamer's main URL
		// can be read whatever streamType is.
		return urls[streamer(type)][0];
	}

	public String getUrlSec(int type) {
		return urls[streamer(type)][1];
	}

	public int getStreamType() { return streamType; }

	public boolean isStreaming() { return streaming; }
	public void setStreaming(boolean on) { streaming = on; }
	public boolean isRecording() { return recording; }
	public void setRecording(boolean on) { recording = on; }
	public boolean isTranscoding() { return transcoding; }
	public void setTranscoding(boolean on) { transcoding = on; }
	public boolean isUseMainStreaming() { return useMainStreaming; }
	public void setUseMainStreaming(boolean on) { useMainStreaming = on; }
	public boolean isUseMainRecording() { return useMainRecording; }
	public void setUseMainRecording(boolean on) { useMainRecording = on; }
	public boolean isUseSec() { return useSec; }
	public void setUseSec(boolean on) { useSec = on; }
	public boolean isUseSecControl() { return useSecControl; }
	public void setUseSecControl(boolean on) { useSecControl = on; }
	public boolean isUseSecStreaming() { return useSecStreaming; }
	public void setUseSecStreaming(boolean on) { useSecStreaming = on; }
	public boolean isUseSecRecord() { return useSecRecord; }
	public void setUseSecRecord(boolean on) { useSecRecord = on; }

	public int getCaptureMode() { return captureMode; }
	public void setCaptureMode(int mode) { captureMode = mode; }
	/**
	 * Example: mode 2 gives false here and true in isCaptureAudio; mode 3 gives true in both.
	 */
	public boolean isCaptureVideo() { return (captureMode & CaptureModes.PP_MODE_VIDEO.val()) != 0; }
	public boolean isCaptureAudio() { return (captureMode & CaptureModes.PP_MODE_AUDIO.val()) != 0; }
	public int getCaptureSource() { return captureSource; }
	public int getCameraFacing() { return cameraFacing; }
	public void setCameraFacing(int facing) { cameraFacing = facing; }
	public void setCameraFilter(int filter) { cameraFilter = filter; }
	public int getPreviewScaleType() { return previewScaleType; }
	public String getLicenseFileName() { return licenseFileName; }

	public String getAudioFormat() { return audioFormat; }
	public void setAudioFormat(String format) { audioFormat = format; }
	public int getAudioBitrate() { return audioBitrate; }
	public void setAudioBitrate(int kbps) { audioBitrate = kbps; }
	public int getAudioSamplingRate() { return audioSamplingRate; }
	public void setAudioSamplingRate(int hz) { audioSamplingRate = hz; }
	public int getAudioChannels() { return audioChannels; }
	public void setAudioChannels(int channels) { audioChannels = channels; }
	public int getAudioSource() { return audioSource; }
	public boolean isAudioMute() { return audioMute; }
	public void setAudioMute(boolean mute) { audioMute = mute; }

	public int getVideoWidth() { return videoWidth; }
	public int getVideoHeight() { return videoHeight; }
	/**
	 * Reads the pair from the enum and ignores this config's own width and height.
	 */
	public int getVideoWidth(CaptureVideoResolution res) { return res.width; }
	public int getVideoHeight(CaptureVideoResolution res) { return res.height; }
	/**
	 * Sets width and height together, so the two always come from the same resolution.
	 */
	public void setVideoResolution(CaptureVideoResolution res) {
		videoWidth = res.width;
		videoHeight = res.height;
	}
	/**
	 * Keeps the given list itself, not a copy of it.
	 */
	public void setVideoSupportedRes(ArrayList<CaptureVideoResolution> res) { videoSupportedRes = res; }
	public int getVideoFramerate() { return videoFramerate; }
	public void setVideoFramerate(int fps) { videoFramerate = fps; }
	public int getVideoBitrate() { return videoBitrate; }
	public void setVideoBitrate(int kbps) { videoBitrate = kbps; }
	public int getVideoBitrateMode() { return videoBitrateMode; }
	public void setVideoBitrateMode(int mode) { videoBitrateMode = mode; }
	public int getVideoSecBitrateMode() { return videoSecBitrateMode; }
	/**
	 * The stored int milliseconds are widened to long.
	 */
	public long getVideoMaxLatency() { return videoMaxLatency; }
	public void setVideoMaxLatency(int ms) { videoMaxLatency = ms; }
	public int getVideoOrientation() { return videoOrientation; }
	/**
	 * Takes degrees, as the value logged by print() as orientation.
	 */
	public void setvideoOrientation(int degrees) { videoOrientation = degrees; }
	public void setVideoAVCProfile(int profile) { videoAVCProfile = profile; }
	public String getVideoSrcFilePath() { return videoSrcFilePath; }
	public boolean getVideoUseSrcFile() { return videoUseSrcFile; }

	public int getSecVideoWidth() { return secVideoWidth; }
	public int getSecVideoHeight() { return secVideoHeight; }
	/**
	 * Same as setVideoResolution, but for the secondary stream's size.
	 */
	public void setSecVideoResolution(CaptureVideoResolution res) {
		secVideoWidth = res.width;
		secVideoHeight = res.height;
	}
	public int getSecVideoFramerate() { return secVideoFramerate; }
	public void setSecVideoFramerate(int fps) { secVideoFramerate = fps; }
	public int getSecVideoBitrate() { return secVideoBitrate; }
	public void setSecVideoBitrate(int kbps) { secVideoBitrate = kbps; }
	public void setSecVideoKeyFrameInterval(int sec) { secVideoKeyFrameInterval = sec; }
	public String getSecVideoSrcFilePath() { return secVideoSrcFilePath; }
	public boolean getSecVideoUseSrcFile() { return secVideoUseSrcFile; }

	public String getRecordPath() { return recordPath; }
	public void setRecordPath(String path) { recordPath = path; }
	public String getRecordPathSec() { return recordPathSec; }
	public void setRecordPathSec(String path) { recordPathSec = path; }
	public String getRecordPrefix() { return recordPrefix; }
	public String getRecordPrefixSec() { return recordPrefixSec; }
	public void setRecordPrefixSec(String prefix) { recordPrefixSec = prefix; }
	public int getRecordFlags() { return recordFlags; }
	public void setRecordFlags(int flags) { recordFlags = flags; }
	public int getRecordFlagsSec() { return recordFlagsSec; }
	public int getRecordSplitTime() { return recordSplitTime; }
	public void setRecordSplitTime(int sec) { recordSplitTime = sec; }
	public int getRecordSplitTimeSec() { return recordSplitTimeSec; }
	public int getRecordSplitSize() { return recordSplitSize; }
	public int getRecordSplitSizeSec() { return recordSplitSizeSec; }
	public int getRecordTimeshift() { return recordTimeshift; }
	public int getRecordTimeshiftSec() { return recordTimeshiftSec; }

	public CaptureTransType getTransType() { return transType; }
	public void setTransType(CaptureTransType type) { transType = type; }
	public void setTransFormat(String format) { transFormat = format; }
	public int getTransWidth() { return transWidth; }
	public void setTransWidth(int width) { transWidth = width; }
	public int getTransHeight() { return transHeight; }
	public void setTransHeight(int height) { transHeight = height; }
	/**
	 * Frames per second of the transcoded pictures; 1.0 by default.
	 */
	public double getTransFps() { return transFps; }
	public void setTransFps(double fps) { transFps = fps; }

	public int getPort() { return port; }
	public boolean getMulticastEnabled() { return multicastEnabled; }
	public String getMulticastIP() { return multicastIP; }
	public int getMulticastTTL() { return multicastTTL; }
	public boolean getSecureStreamingEnabled() { return secureStreamingEnabled; }
	public String getSSLCert() { return sslCert; }
	public String getSSLKey() { return sslKey; }

	/**
	 * Writes the settings to the log; the URLs are left out, as they may carry a stream key.
	 */
	public void print() {
		// Messages below MediaCapture.LOG_LEVEL are dropped by MLog, so print() may write nothing.
		MLog log = new MLog(TAG, MediaCapture.LOG_LEVEL);
		log.i("=print mode=" + captureMode + " source=" + captureSource + " facing=" + cameraFacing
				+ " video=" + videoWidth + "x" + videoHeight + "@" + videoFramerate + " " + videoBitrate + "kbps"
				+ " orientation=" + videoOrientation + " audio=" + audioFormat + " " + audioSamplingRate + "Hz/"
				+ audioChannels + " " + audioBitrate + "kbps mute=" + audioMute);
		// Each streamer is shown as main/secondary, in the same layout as streamingOn.
		log.i("=print streaming=" + streaming + " recording=" + recording + " transcoding=" + transcoding
				+ " rtmp=" + streamingOn[0][0] + "/" + streamingOn[0][1] + " rtsp=" + streamingOn[1][0] + "/" + streamingOn[1][1]
				+ " sec=" + useSec + " recordPath=" + recordPath + " split=" + recordSplitTime + "s flags=" + recordFlags);
	}
}
