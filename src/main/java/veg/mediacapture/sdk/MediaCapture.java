/*
 * Embeds a capture pipeline in an Android view. It takes video from the camera through a GL
 * preview, from an offscreen renderer, from a screen projection or from an H.264 file, and sends
 * the encoded frames to RTMP publishers, an RTSP server, MP4/MKV recorders and a transcoder. Open
 * builds the session, the capture worker and the preview surface, then blocks until the worker
 * signals waitStartOpenThread. Surface events come back through handler_msg, which runs
 * cameraSurfaceReady and can restart startRec. The Start* and Stop* methods set config flags and
 * create or stop the worker threads. Each worker starts only when OnMediaCodecFrame sees a key
 * frame after the SPS/PPS buffer was stored. Workers report progress through static status fields
 * and stat_* fields that the getters read back.
 */
package veg.mediacapture.sdk;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import veg.mediacapture.sdk.MediaCaptureConfig.CaptureSources;
import veg.mediacapture.sdk.MediaCaptureConfig.StreamerTypes;
import veg.mediacapture.sdk.api.ThreadHelper;
import veg.mediacapture.sdk.api.Utils;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.SessionBuilder;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.MP4Muxj;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;
import veg.mediacapture.sdk.streaming.video.VideoQuality;
import veg.mediacapture.sdk.streaming.video.VideoStream;

/**
 * Acts as the frame listener for the capture SurfaceTexture, which it forwards to the GL view or
 * the offscreen renderer. It also acts as a SurfaceHolder callback whose three methods only log,
 * and as the InternalDataCallback that receives encoded frames, surface events and duration
 * updates from the renderers and encoders.
 */
public class MediaCapture extends FrameLayout implements
//SurfaceTexture.OnFrameAvailableListener - the callback, if set, is called on one of the app's threads (e.g. dedicated camera thread)
        SurfaceTexture.OnFrameAvailableListener,
        SurfaceHolder.Callback,
        InternalDataCallback {
  /**
   * MSG_* values travel in Message.arg1, not Message.what. MediaCaptureHandler acts on REC_STATE,
   * ZOOM_STATE, SET_SURFACE_TEXTURE, SET_SURFACE_TEXTURE_CHANGED and REC_STATE_START. Every other
   * value reaches its default branch and is ignored.
   */
  public final static int MSG_APP_REC_STATE = 1234;
  public final static int MSG_APP_ZOOM_STATE = 1235;
  public final static int MSG_APP_DURATION_CHANGE = 1236;
  public final static int MSG_APP_SERVICE_STATE = 1237;
  public final static int MSG_APP_SERVICE_DOCUMENT_STATE = 1238;
  public final static int MSG_APP_SERVICE_WAIT_FINISH = 1239;
  public final static int MSG_APP_SERVICE_STORAGE = 1240;
  public final static int MSG_APP_STORAGE_PREPARE = 1241;
  public final static int MSG_SET_SURFACE_TEXTURE = 1242;
  public final static int MSG_APP_REC_STATE_START = 1243;
  public final static int MSG_SET_SURFACE_TEXTURE_CHANGED = 1244;
  private static final String TAG = "MediaCapture";
  /**
   * Static, so every instance shares it and each constructor overwrites it. The static license
   * helpers and getRemoteLicense read whichever context was set last.
   */
  protected static transient Context mContext;
  public static boolean DISABLE_CAMERA = false;
  /**
   * Created by every constructor. Static helpers that log, such as getCachedLicense and
   * getOutputSessionName, need at least one MediaCapture to have been constructed first.
   */
  static MLog Log = null;
  //license data
  protected static String mPackageName = "";
  /**
   * Raw bytes of the "license" asset, loaded by fillLicense. getLicense turns them into a String
   * with the platform default charset, or returns null when nothing was loaded.
   */
  protected static byte[] mLicenseBytes = null;
  /**
   * Value read from shared preferences by fillCachedLicense, and the preference key suffix used by
   * getRemoteLicense when it stores a fresh value.
   */
  protected static String mCachedLicense = "";
  protected static String mCachedLicenseName = "";
  // restart limit in seconds, recalculated from the video bitrate
  public static long MAX_DURATION_RESTART_SEC = 3600;
  /**
   * Static flag set to true by startRec and false by stopRec. It is shared by every instance in
   * the process.
   */
  public static boolean sRECORDING_ON = true;
  /**
   * Last status of the main RTMP StreamThread, written through StreamThread.setStatus. startRec
   * resets it to -1. The workers treat -999 as a state in which they stay idle without
   * reconnecting.
   */
  public static int sSTREAM_STATUS = -1;
  public static int sSTREAM_STATUS_SEC = -1;
  /**
   * Status of the single RTSP server thread, which serves both channels. startRec does not reset
   * it; StreamThread.runt publishes it again when the thread starts.
   */
  public static int sSTREAM_STATUS_RTSP = -1;
  /* Record */
  public static int sREC_STATUS = -1;
  /**
   * Status of the secondary recorder. RecThread.putVideoList resets it to -1 when a timeshift
   * buffer is handed over.
   */
  public static int sREC_STATUS_SEC = -1;
  /**
   * When false, StreamThread does not try to connect; every 100 ms it drops its queued frames
   * until the flag is set again.
   */
  public static boolean sNETWORK_ON = true;
  /**
   * Prefix to which getRemoteLicense appends the key without encoding it.
   */
  private static final String VXG_LICENSE_SERVER_URI =
          "https://license.example/api/v1/license/mobile/?license_key=";
  /**
   * Request code for the screen-capture permission activity started by RequestPermission. The
   * result is expected back through SetPermissionRequestResults, which stores it for
   * load_defaults.
   */
  public static final int PERMISSION_CODE = 1;
  private static final boolean VERBOSE = false;           // lots of logging
  private static final boolean VERBOSE_FRAME = false;           // lots of logging
  private static final boolean IS_USE_CUSTOMER_RGB = false;
  private static final String MEDIA_CAPTURE_LIB_VERSION = "6.06.20180724";
  public static final boolean USE_FFMPEG_0_10 = false;
  public final static int MNEW_VERSION = 21;
  /**
   * Process-wide audio share singleton. It is null until the configuring startAudioShare overload
   * runs; until then every getAudioShare_* getter returns -1.
   */
  private static MediaCaptureAudioShare mAudioShare = null;
  /* Constants for the different video filters */
  public static final int FILTER_NONE = 0;
  public static final int FILTER_BLACK_WHITE = 1;
  public static final int FILTER_BLUR = 2;
  public static final int FILTER_SHARPEN = 3;
  public static final int FILTER_EDGE_DETECT = 4;
  public static final int FILTER_EMBOSS = 5;
  /**
   * Audio source value that marks a push-fed share. pushAudioSharePacket accepts packets only when
   * the share was configured with it, and returns -2 otherwise.
   */
  public static final int SOURCE_AUDIO_PUSH = 171;
  /* Log level */
  public static final int LOG_LEVEL = 2;
  //#######################################################################################
  //STATE
  //state callback
  // callback to notify status and error
  public MediaCaptureCallback mCallback = null;
  /**
   * Set in Open when the configured stream type is the RTSP server.
   */
  public boolean USE_RTSP_SERVER = false;
  // parameters for the encoder
  protected MediaCaptureConfig mConfig = null;
  /**
   * Non-null from Open until Close finishes. Open refuses with -1 while it is set, so one instance
   * cannot be opened twice.
   */
  protected Thread mCaptureThread = null;
  /**
   * Extractor threads started by startRec when a channel reads from a file. stopRec interrupts
   * them and clears the fields, so the next startRec starts a fresh one.
   */
  protected Thread mMediaExtractorThread = null;
  protected Thread mSecMediaExtractorThread = null;
  /**
   * Runnable of mCaptureThread. Close sets its finish flag and polls player_inst[0] until the
   * worker reports it is done.
   */
  private MediaCaptureWorker captureWorker = null;
  //start request thread
  protected WaitNotify waitStartOpenThread = new WaitNotify();
  /**
   * Camera preview renderer. It is created by the one-shot layout listener in Open when the view
   * is windowed and the source is not the offscreen surface; otherwise it stays null and the
   * renderer-dependent calls return -1 or do nothing.
   */
  private CameraSurfaceRenderer mRenderer;
  /* camera surface - used for finding video preview size */
  //For cam preview
  private GLSurfaceView mSurfaceView2 = null;
  /**
   * True while the pipeline is started. startRec refuses while it is set. stopRec, StopRecThread,
   * OnRenderStateChanged and cameraSurfaceReady clear it, and OnMediaCodecFrame sets it again when
   * the first frame is forwarded.
   */
  private boolean misRec = false;
  //handler for messages from threads
  public MediaCaptureHandler handler_msg = null;
  /**
   * StopRecThread clears both fields when its run finishes.
   */
  StopRecThread t_rec_stop_thread = null;
  Thread t_rec_stop = null;
  /**
   * Session built in Open from the SessionBuilder singleton. startRec and stopRec reach the camera
   * video track and the MP4 muxers through it.
   */
  private Session session;
  /**
   * True while the session is in camera-preview mode. stopRec compares the requested mode with it
   * to decide whether the preview must be torn down or rebuilt.
   */
  private boolean misCamPreview = false;
  /**
   * Preview size handed to the renderer. cameraSurfaceReady and setCameraPreviewSize write it;
   * onResume and stopRec apply it again.
   */
  int widthSurface = 0;
  int heightSurface = 0;
  /**
   * Set once cameraSurfaceReady has run. startRec returns false for video capture until then.
   */
  boolean is_surface_ready = false;
  /**
   * Requests an automatic restart: stopRec runs startRec again when it finds this set while
   * returning to preview.
   */
  boolean misRestart = false;
  /**
   * elapsedRealtime at startRec. The duration reported to OnUpdateDuration is measured from it.
   */
  private long mstart_time;
  /**
   * Millisecond pts of the first forwarded frame. OnMediaCodecFrame subtracts it from every video
   * and audio pts so outputs start near zero; 0 means it is not set yet.
   */
  long mstart_pts = 0;
  /**
   * Base pts for secondary recording, taken from the first secondary frame. It is used only for
   * frames sent to the secondary recorder or timeshift list.
   */
  long mstart_sec_pts = 0;
  /**
   * Extra audio offset computed once per start from the first audio packet. -1 stands in when the
   * computed value is 0, so that it is not recomputed.
   */
  long mstart_pts_a = 0;
  /**
   * Time of the last duration report; reports are throttled to one every 500 ms.
   */
  private long mstart_time_stat;
  /**
   * Copies of the codec-config (SPS/PPS) buffers of the main and secondary encoders. No streamer,
   * recorder or transcoder is started in OnMediaCodecFrame before the matching buffer exists.
   * stopRec clears both.
   */
  private ByteBuffer bbspspps = null;
  private ByteBuffer bbspspps_sec = null;
  /**
   * RTMP publishers for the main and secondary channels, and one RTSP server thread that carries
   * both channels. They are created in startRec or the Start* methods and started at a key frame.
   */
  private StreamThread rtmp_thread = null;
  private StreamThread rtmp_thread_sec = null;
  private StreamThread rtsp_thread = null;
  // RECorder
  private RecThread rec_thread = null;
  /**
   * Secondary recorder; setSecondaryMode(true) makes it use the *_sec stats, status and, with
   * separate control, its own settings.
   */
  private RecThread rec_thread_sec = null;
  /**
   * Created only for the VT_HW_DEC transcode type. Elsewhere it is always null-checked before use.
   */
  private TranscodeVideo trans_thread = null;
  /**
   * Timeshift buffers hold frames kept while no recorder runs, so a recording can begin with the
   * recent past. CopyOnWriteArrayList lets the encoder callback add while recorders copy the
   * lists.
   */
  private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v = new CopyOnWriteArrayList<>();
  private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v_sec = new CopyOnWriteArrayList<>();
  private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a = new CopyOnWriteArrayList<>();
  private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_sec = new CopyOnWriteArrayList<>();
  /**
   * Pts of the key frame that anchors each timeshift video window; -1 when no anchor is set.
   * put_timeshift_audio uses it to decide which audio is old enough to drop.
   */
  long timeshiftFrames_v_pts = -1;
  long timeshiftFrames_v_pts_sec = -1;
  /**
   * Obtained in RequestPermission and passed to the SessionBuilder by load_defaults for the
   * virtual-display source; Close clears it.
   */
  private MediaProjectionManager mProjectionManager = null;
  /**
   * Result code and data from the screen-capture permission activity, stored by
   * SetPermissionRequestResults.
   */
  private int mPermissionRequestResult = -1;
  private Intent mPermissionRequestData = null;
  /**
   * Recording statistics written by RecThread.update_stat and read by getPropLong and
   * getPropString. The fields without a suffix belong to the main recorder, the *_sec ones to the
   * secondary.
   */
  public long stat_duration = 0;
  public long stat_duration_total = 0;
  public long stat_file_size = 0;
  public long stat_file_size_total = 0;
  public String stat_file_name = "";
  public String stat_file_name_stopped = "";
  public long stat_duration_sec = 0;
  public long stat_duration_total_sec = 0;
  public long stat_file_size_sec = 0;
  public long stat_file_size_total_sec = 0;
  public String stat_file_name_sec = "";
  public String stat_file_name_stopped_sec = "";
  /////////////////// STATISTICS ////////////////////////////////////////////////////////////////////////
  //ABR
  private long stat_abr_actual_bitrate = 0;
  /**
   * Values published by AdaptiveBitrateControl for getPropLong. They hold the last measured
   * bandwidth in kbit/s and the framerate currently applied.
   */
  private long stat_abr_actual_framerate = 0;
  private long stat_abr_actual_bitrate_sec = 0;
  private long stat_abr_actual_framerate_sec = 0;
  /**
   * Requests a file split at the next key frame. RecThread consumes the request even when the file
   * is too short to split.
   */
  public boolean m_record_new_segment = false;
  public boolean m_record_new_segment_sec = false;
  /**
   * Last duration in ms passed to OnUpdateDuration; getDuration returns it.
   */
  long m_last_duration = 0;
  /**
   * When true, Open installs a layout listener that builds the GL preview view; the three-argument
   * constructor can turn this off.
   */
  public boolean mIS_WINDOW = true;
  boolean is_statePlayer_changed = false;
  /**
   * Audio-only encoder, created by Open when video capture is off, or by startRec on the
   * pre-Lollipop RTSP path.
   */
  AudioEncoderCore audioCapture = null;
  /**
   * Offscreen renderer used instead of the GL view for the offscreen-surface source;
   * onFrameAvailable drives it directly.
   */
  OffscreenSurfaceRenderer mOffscreenRenderer = null;
  /**
   * RTSP address cached on the first getRTSPAddr call.
   */
  String sRTSPAddr = "";
  int nFrameNumV = 0;
  int nFrameNumA = 0;
  /**
   * Previous audio pts and a cached "format is AAC" flag. Both are reset on each codec-config
   * frame, so a new encoder configuration re-reads the format.
   */
  long m_apts_prev = 0;
  Boolean m_is_aac = null;
  /**
   * Offset in microseconds between encoder timestamps and System.nanoTime/1000, measured on the
   * first video frame after startRec; -1 means not yet measured.
   */
  long m_video_timeshift = -1;
  //#######################################################################################
  CaptureState statePlayer;

  /**
   * Constructor used for layout inflation. The order matters: mConfig must exist before
   * init_cam_defaults and fillCachedLicense read it, and fillPackageName must run before
   * fillCachedLicense builds its preference name. handler_msg uses the Looper of the constructing
   * thread, so construction belongs on a thread that has one.
   */
  public MediaCapture(final Context context, AttributeSet attrs) {
    super(context, attrs);
    MLog.app = context;
    Log = new MLog(TAG, LOG_LEVEL);
    Log.v("=>MediaCapture(context=" + context + ", attr=" + attrs);
    mContext = context;
    fillPackageName();
    fillLicense();
    mConfig = new MediaCaptureConfig();
    init_cam_defaults();
    fillCachedLicense(mConfig.getLicenseFileName());
    mIS_WINDOW = true;
    statePlayer = CaptureState.Closed;
    handler_msg = new MediaCaptureHandler();
    if (mIS_WINDOW) {
    }
  }

  /**
   * Programmatic constructor. It passes only the context to FrameLayout, so attrs is logged but
   * not applied. With is_window false, Open adds no GL preview view and mRenderer stays null.
   */
  public MediaCapture(Context context, AttributeSet attrs, boolean is_window) {
    super(context);
    MLog.app = context;
    Log = new MLog(TAG, LOG_LEVEL);
    Log.v("=>MediaCapture(context=" + context + ", attr=" + attrs + " is_window=" + is_window);
    mContext = context;
    fillPackageName();
    fillLicense();
    mConfig = new MediaCaptureConfig();
    init_cam_defaults();
    fillCachedLicense(mConfig.getLicenseFileName());
    mIS_WINDOW = is_window;
    statePlayer = CaptureState.Closed;
    handler_msg = new MediaCaptureHandler();
    if (mIS_WINDOW) {
    }
  }

  /**
   * Returns null when no streamer has started. The RTMP type selects the main or secondary
   * publisher. Any other type returns the single RTSP thread whatever is_secondary says; for
   * example, type RTSP with is_secondary true still gives rtsp_thread.
   */
  private StreamThread _getStreamer(int type, boolean is_secondary) {
    if (!is_streaming_started()) {
      return null;
    }
    if (type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()) {
      return is_secondary ? rtmp_thread_sec : rtmp_thread;
    }
    return rtsp_thread;
  }

  /**
   * Each audio-share getter returns -1 when no share exists, otherwise the value given to the
   * configuring startAudioShare.
   */
  static public int getAudioShare_BufferSize() {
    return mAudioShare == null ? -1 : mAudioShare.bufferSize;
  }

  /**
   * @return sampleRate
   */
  static public int getAudioShare_SampleRate() {
    return mAudioShare == null ? -1 : mAudioShare.sampleRate;
  }

  /**
   * @return AudioFormat
   */
  static public int getAudioShare_AudioFormat() {
    return mAudioShare == null ? -1 : mAudioShare.audioFormat;
  }

  /**
   * @return Channels
   */
  static public int getAudioShare_Channels() {
    return mAudioShare == null ? -1 : mAudioShare.channelConfig;
  }

  /**
   * @return Audio Source
   */
  static public int getAudioShare_Source() {
    return mAudioShare == null ? -1 : mAudioShare.audioSource;
  }

  /**
   * Logs and returns the value loaded by fillCachedLicense; that value is the preference default
   * when nothing was cached.
   */
  static private String getCachedLicense() {
    Log.d("Trying cached key");
    return mCachedLicense;
  }

  public static String getLibVersion() {
    return MEDIA_CAPTURE_LIB_VERSION;
  }

  /**
   * Converts the asset bytes with the platform default charset; null when fillLicense loaded
   * nothing.
   */
  protected static String getLicense() {
    return mLicenseBytes != null ? new String(mLicenseBytes) : null;
  }

  /**
   * Builds a per-start session path under the app's external files directory. Returns null when
   * the directory cannot be created; the isDirectory test accepts a directory that appeared
   * between the exists and mkdirs checks.
   */
  private static String getOutputSessionName(Context context, String sessionName) {
    File outputDir = new File(context.getExternalFilesDir(null), sessionName); // context being the Activity pointer

    // Make sure the path directory exists.
    if (!outputDir.exists() && !outputDir.mkdirs() && !outputDir.isDirectory()) {
      Log.e("failed to create directory");
      return null;
    }

    // The name is "SESSION_" followed by the local time in yyyyMMdd_HHmmss form, so two calls
    // within one second give the same path.
    return outputDir.getPath() + File.separator + "SESSION_" +
            new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
  }

  protected static String getPath() {
    return mPackageName;
  }

  /**
   * Fetches a license for the key over HTTPS. The first response line is cached in shared
   * preferences under "cached_" plus the cached license name, and is also returned. On any
   * IOException the key passed in is returned unchanged.
   */
  private static String getRemoteLicense(final String key) {
    BufferedReader in = null;
    String lKey = key;
    Log.d("Trying to get remote license");
    HttpsURLConnection connection = null;
    String error = "";
    try {
      URL server_uri = new URL(VXG_LICENSE_SERVER_URI + lKey);
      connection = (HttpsURLConnection) server_uri.openConnection();
      // Only the connect phase gets a 3000 ms limit here.
      connection.setConnectTimeout(3000);

      in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      // The preference file name matches fillCachedLicense: the package path with slashes turned
      // back into dots, then a dot and the license name.
      SharedPreferences cachedLicense = mContext.getSharedPreferences(mPackageName
              .replace('/', '.')
              + "." + mCachedLicenseName, 0);
      SharedPreferences.Editor editor = cachedLicense.edit();
      try {
        // An empty response body makes readLine return null, so null is stored and returned.
        lKey = in.readLine();
        editor.putString("cached_" + mCachedLicenseName, lKey);
        editor.apply();
      } finally {
        // Closing in finally runs even when the preference write throws; the outer catch then
        // handles the IOException.
        in.close();
        connection.disconnect();
      }
    } catch (IOException e) {
      // in is still null when opening the connection or its input stream threw; otherwise the
      // failure came later and the server's error stream is copied line by line into the log.
      if (in == null) {
        Log.e("License server request timeout.");
      } else {
        // get error message
        in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
        try {
          while ((error = in.readLine()) != null) {
            Log.e("HTTP Request error: " + error);
          }
        } catch (IOException ignored) {
        }
      }
    }
    // Either the server's first line or, after a failure, the original key.
    return lKey;
  }

  /**
   * Formats seconds as HH:MM:SS with a constant ":00" field appended; -1 gives null. Example: 3725
   * gives 1 h, 2 min, 5 s, "01:02:05:00". Hours do not wrap, so 90000 gives "25:00:00:00".
   */
  public static String get_clip_str(long sec) {
    if (sec == -1) {
      return null;
    }
    long sec_white = sec;

    long hour = sec_white / 3600;
    long min = (sec_white - 3600 * hour) / 60;
    sec_white -= 3600 * hour + 60 * min;
    return String.format("%02d:%02d:%02d:%02d", hour, min, sec_white, 0);
  }

  /**
   * Same split without the trailing field: 3725 gives "01:02:05".
   */
  public static String get_clip_str2(long sec) {
    if (sec == -1) {
      return null;
    }
    long hour = sec / 3600;
    long min = (sec - 3600 * hour) / 60;
    long sec_white = sec - (3600 * hour + 60 * min);
    return String.format("%02d:%02d:%02d", hour, min, sec_white);
  }

  /**
   * Hours and minutes only; seconds are dropped, so 3725 gives "01:02".
   */
  public static String get_clip_str3(long sec) {
    if (sec == -1) {
      return null;
    }
    long hour = sec / 3600;
    long min = (sec - 3600 * hour) / 60;
    return String.format("%02d:%02d", hour, min);
  }

  /**
   * Registers this view as frame listener, so each camera frame triggers onFrameAvailable and a
   * render. It then hands the texture to the session's video track as its preview target; without
   * a session or track only the listener is set.
   */
  private void handleSetSurfaceTexture(SurfaceTexture st) {
    st.setOnFrameAvailableListener(this);
    Log.v("handleSetSurfaceTexture SurfaceTexture=" + st);
    if (session != null) {
      VideoStream video_track = session.getVideoTrack();
      if (video_track != null) {
        video_track.setPreviewTexture(st);
      }
    }
  }

  /**
   * Fills the config's supported resolutions from the CamcorderProfile entries of one camera.
   * Skipped when the camera is disabled, the source is an external surface, or video capture is
   * off.
   */
  private void init_cam_defaults() {
    if (DISABLE_CAMERA ||
            mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_SURFACE.val() ||
            !mConfig.isCaptureVideo()) {
      return;
    }
    Camera.CameraInfo camInfo = new Camera.CameraInfo();
    int nCameras = Camera.getNumberOfCameras();
    int id = 0;
    for (int i = 0; i < nCameras; i++) {
      Camera.getCameraInfo(i, camInfo);
      // id stays 0 unless the device has exactly one camera and it faces front. With two cameras
      // the loop finds nothing and id 0 is probed.
      if (nCameras == 1 && camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        id = i;
        break;
      }
    }
    ArrayList<MediaCaptureConfig.CaptureVideoResolution> sa = new ArrayList<MediaCaptureConfig.CaptureVideoResolution>();

    // Entries are added from largest to smallest; QUALITY_480P adds two entries, and 320x240 and
    // 176x144 are appended unconditionally.
    if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_2160P)) {
      sa.add(MediaCaptureConfig.CaptureVideoResolution.VR_3840x2160);
    }

    if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_1080P)) {
      sa.add(MediaCaptureConfig.CaptureVideoResolution.VR_1920x1080);
    }
    if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_720P)) {
      sa.add(MediaCaptureConfig.CaptureVideoResolution.VR_1280x720);
    }
    if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P)) {
      sa.add(MediaCaptureConfig.CaptureVideoResolution.VR_720x480);
      sa.add(MediaCaptureConfig.CaptureVideoResolution.VR_640x480);
    }

    sa.add(MediaCaptureConfig.CaptureVideoResolution.VR_320x240);
    sa.add(MediaCaptureConfig.CaptureVideoResolution.VR_176x144);
    mConfig.setVideoSupportedRes(sa);
    String str = "";
    for (MediaCaptureConfig.CaptureVideoResolution e : sa) {
      str += " " + mConfig.getVideoWidth(e) + "x" + mConfig.getVideoHeight(e) + ";";
    }
    Log.v("=init_cam_defaults VideoSupportedRes2=" + str);
  }

  public static boolean isAudioShare() {
    return mAudioShare != null;
  }

  private boolean isRec() {
    return misRec;
  }

  /**
   * Configures the SessionBuilder singleton that Open's builder.build() uses, so it must run
   * before the build. The configured video bitrate is in kbit/s and is multiplied by 1000 for
   * VideoQuality.
   */
  private void load_defaults() {
    int aencoder, vencoder;
    VideoQuality videoQuality;
    // audio encoder id depends on the API level
    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      aencoder = 3;
    } else {
      aencoder = 5;
    }
    // The encoder ids are passed to SessionBuilder as they are; only the audio one depends on the
    // API level, which is parsed from the Build.VERSION.SDK string.
    vencoder = 1;
    videoQuality = new VideoQuality(mConfig.getVideoWidth(), mConfig.getVideoHeight(),
            mConfig.getVideoFramerate(), mConfig.getVideoBitrate() * 1000,
            mConfig.getVideoOrientation());
    Log.v("=load_defaults videoQuality.orient=" + videoQuality.orientation);
    SessionBuilder.getInstance()
            .setContext(mContext)
            .setConfig(mConfig)
            .setInternalDataCallback(this)
            .setAudioEncoder(aencoder)
            .setVideoEncoder(vencoder)
            .setVideoQuality(videoQuality);
    // For the virtual-display source, the projection manager and permission result stored before
    // this call are passed on. RequestPermission and SetPermissionRequestResults must therefore
    // run before Open.
    if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()) {
      SessionBuilder.getInstance().setProjectionManager(mProjectionManager);
      SessionBuilder.getInstance()
              .setPermissionRequestResult(mPermissionRequestResult, mPermissionRequestData);
    }
  }

  /**
   * Does nothing when the preview is already active. Otherwise stopRec(1, 0) switches the session
   * into camera-preview mode, and then CAP_SURFACE_CREATED is reported.
   */
  private void preparePreview() {
    Log.v("=>preparePreview session=" + session);
    if (misCamPreview) {
      Log.v("<=preparePreview already done");
      return;
    }
    stopRec(1, 0);
    if (mCallback != null) {
      mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_CREATED));
    }
  }

  /**
   * @param byte_data - byte array to push into audio share
   * @param size      - size of array
   * @param apts      - pts
   */
  static public int pushAudioSharePacket(ByteBuffer byte_data, int size, long apts) {
    // -1 when no share exists, -2 when the share is not push-fed, otherwise the share's own
    // result.
    if (mAudioShare == null) {
      return -1;
    }
    if (mAudioShare.audioSource != MediaCapture.SOURCE_AUDIO_PUSH) {
      return -2;
    }
    return mAudioShare.pushAudioPacket(byte_data, size, apts);
  }

  /**
   * Adds an audio packet to the timeshift buffer and drops the oldest packets that lie
   * before the buffered video and outside the timeshift window.
   */
  private void put_timeshift_audio(AudioPacket ap, boolean is_secondary) {
    // A null packet or both timeshift settings at 0 leaves the buffer untouched.
    if (ap == null) {
      return;
    }
    if (mConfig.getRecordTimeshift() == 0 && mConfig.getRecordTimeshiftSec() == 0) {
      return;
    }
    // Window in ms from the configured seconds; Math.abs makes a negative setting act like its
    // positive value, so -5 and 5 both give 5000.
    int nTM_DELTA = Math.abs(is_secondary?mConfig.getRecordTimeshiftSec():mConfig.getRecordTimeshift()) * 1000;
    CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_ = is_secondary ? timeshiftFrames_a_sec : timeshiftFrames_a;
    timeshiftFrames_a_.add(ap);
    long video_ts = is_secondary ? timeshiftFrames_v_pts_sec : timeshiftFrames_v_pts;
    long audio_ts = ap.pts;
    // Trims from the front. The head is dropped only while it is older than the video anchor (or
    // no anchor exists) and more than the window older than the packet just added. Example: window
    // 5000, anchor 12000, new packet 20000. A head at 11000 is older than the anchor and 9000 ms
    // old, so it is removed; a head at 13000 is not older than the anchor, so trimming stops.
    for (; ; ) {
      if (timeshiftFrames_a_.size() > 0) {
        AudioPacket apck0 = timeshiftFrames_a_.get(0);
        if (apck0 == null) {
          break;
        }
        audio_ts = apck0.pts;
        if (video_ts == -1 || audio_ts < video_ts) {
          if ((ap.pts - apck0.pts) > nTM_DELTA) {
            timeshiftFrames_a_.remove(0);
          } else {
            break;
          }
        } else {
          break;
        }
      } else {
        break;
      }
    }
  }

  /**
   * Lifecycle state of the capture. Open leaves it Closed, the Start* methods set Started, and the
   * Stop* methods set Stopped once nothing remains active. forValue returns null for a number with
   * no constant.
   */
  public enum CaptureState {
    Opening(0),
    Opened(1),
    Started(2),
    Paused(3),
    Stopped(4),
    Closing(5),
    Closed(6);
    private static final Map<Integer, CaptureState> typesByValue = new HashMap<Integer, CaptureState>();

    static {
      for (CaptureState type : CaptureState.values()) {
        typesByValue.put(type.value, type);
      }
    }

    private final int value;

    CaptureState(int val) {
      value = val;
    }

    /**
     * Returns the state's stored number; forValue is its inverse.
     */
    public static int forType(CaptureState type) {
      return type.value;
    }

    public static CaptureState forValue(int value) {
      return typesByValue.get(value);
    }
  }

  /**
   * Stops the session off the calling thread and then posts MSG_APP_REC_STATE, so the handler
   * thread finishes the job with stopRec in the current preview mode.
   */
  public class StopRecThread implements Runnable {
    @Override
    public void run(){
      Log.d("=>StopRecThread run()");
      // When interrupted or with no session, the stop is skipped but the flags are still
      // cleared and the stop message is still posted.
      // Thread.interrupted also clears the interrupt flag.
      if (Thread.interrupted() || session == null) {
        // finish thread
      }
      else {
        // The recording flags are cleared below whether or not the session was stopped here.
        session.stop();
        Log.v("=StopRecThread is_cam_preview=" + misCamPreview);
        if (session.getVideoTrack() == null){}
      }

      misRec = false;
      t_rec_stop_thread = null;
      t_rec_stop = null;
      // The handler maps MSG_APP_REC_STATE to stopRec(misCamPreview ? 1 : 0, 0), so cleanup runs
      // on the handler's thread.
      Message message = handler_msg.obtainMessage();
      message.arg1 = MSG_APP_REC_STATE; // recording stopped
      handler_msg.sendMessage(message);
      Log.d("<=StopRecThread run()");
    }
  }

  /**
   * Signal raised by one thread and waited for by another.
   * The flag keeps a notify that arrives before wait from being lost.
   */
  public static class WaitNotify
  {
    /**
     * The monitor and flag for the signal. The flag holds one pending signal, so a notify issued
     * before wait starts is still seen.
     */
    private Object obj = new Object();
    private boolean wasSignalled = false;

    /**
     * Exposes the internal monitor; code that synchronizes on it takes the same lock as notify and
     * wait.
     */
    public Object getObject
            (){
      return this.obj;
    }

    /**
     * Sets the flag under the same lock the waiter holds, so a signal sent before wait is not
     * lost.
     * This overload sets the flag under the same lock that waiters hold.
     */
    protected void notify(String f){
      synchronized (obj) {
        this.wasSignalled = true;
        obj.notifyAll();
        Log.e(f);
      }
    }

    /**
     * Blocks until notify has run at least once since the last wait, then consumes the signal, so
     * one notify releases exactly one returning wait even if it came before the wait started.
     * This is an overload taking a String, not Object.wait, and it always returns true.
     */
    public boolean wait(String f){
      synchronized (obj) {
        // An InterruptedException is caught and the loop waits again, so only a notify ends the
        // wait.
        while (!this.wasSignalled) {
          try{
            Log.e(f);
            obj.wait();
          }
          catch (InterruptedException e){}
        }
        // Resets the flag so the next wait blocks again; a second notify before this wait returns
        // is merged with the first.
        // The flag is cleared on return, so each notify releases one wait cycle, not all
        // later ones.
        this.wasSignalled = false;
      }
      return true;
    }
  }

    /**
     * Keeps a rolling buffer of encoded video that begins at a key frame. Frames arriving before
     * the first key frame are dropped. Trimming happens only when a new key frame arrives, so the
     * buffer always starts with a key frame and holds whole groups of pictures.
     */
    private void put_timeshift_video(VideoFrame f, boolean is_sec) {
        int timeshift = 0;

        if (f == null) {
            return;
        }

        timeshift = Math.abs(is_sec ? mConfig.getRecordTimeshiftSec() : mConfig.getRecordTimeshift()) * 1000;

        if (timeshift == 0) {
            return;
        }

        List<VideoFrame>  frames = is_sec ? timeshiftFrames_v_sec : timeshiftFrames_v;

        long pts = is_sec ? timeshiftFrames_v_pts_sec : timeshiftFrames_v_pts;

        // Non-key frames are kept only once the list has started with a key frame.
        if (f.is_key || frames.size() >= 1) {
            frames.add(f);
        } else {
            return;
        }

        // Anchoring and trimming need a second key frame; the first key frame alone just opens the
        // list.
        if (!(f.is_key && frames.size() >= 2)) {
            return;
        }

        // The anchor is first set from the second key frame to arrive, while the list still starts
        // at the first one.
        if (pts == -1) {
            if (is_sec) {
                timeshiftFrames_v_pts_sec = pts = f.pts;
            } else {
                timeshiftFrames_v_pts = pts = f.pts;
            }

            return;
        }

        // When the new key frame is more than the window past the anchor, frames are dropped from
        // the front up to a key frame within the window plus 2000 ms. Example: window 10000, keys
        // every 3000 ms, anchor 0, new key 12000. The key at 0 and its frames go; at the key 3000,
        // 12000-3000-2000 = 7000 is under 10000, so trimming stops with the anchor at 3000.
        if ((f.pts - pts) > timeshift) {
            frames.remove(0);
            while (frames.size() > 0) {
                VideoFrame r = frames.get(0);
                if (r == null) {
                    return;
                }
                if (r.is_key) {
                    pts = r.pts;
                    if (is_sec) {
                        timeshiftFrames_v_pts_sec  = pts;
                    } else {
                        timeshiftFrames_v_pts = pts;
                    }
                    if ((f.pts - pts - 2000) < timeshift) {
                        return;
                    }
                }

                frames.remove(0);
            }
        }
    }

    /**
     * Synchronized on this view, the same monitor as startRec and stopRec, so the clear cannot
     * interleave with them.
     */
    private synchronized void reset_timeshift_audio(boolean is_sec) {
        List<AudioPacket>  packets = is_sec ? timeshiftFrames_a_sec : timeshiftFrames_a;

        int size =  packets.size();
        if (size < 1) {
            return;
        }

        packets.clear();
    }

    /**
     * Called after the recorder has copied the buffered references, so clearing here does not lose
     * frames already handed over.
     */
    private synchronized void reset_timeshift_video(boolean is_sec) {
        List<VideoFrame>  frames = is_sec ? timeshiftFrames_v_sec : timeshiftFrames_v;

        int size =  frames.size();
        if (size < 1) {
            return;
        }

        frames.clear();
    }

    /**
     * Starts streaming, recording and transcoding workers according to the configuration. Returns
     * false if already recording, if video capture is on but the surface is not ready, if
     * audio-only mode has no audio encoder, or if the session fails to start below API 21.
     */
    private synchronized boolean startRec() {
        // Read once so the checks below and the audio-only branch agree.
        boolean capture_video = mConfig.isCaptureVideo();

        if (isRec() == true) {
            Log.e("isRec false");
            return false;
        }

        // Video capture cannot start until cameraSurfaceReady has run; Start still sets the state
        // to Started, so cameraSurfaceReady calls Start again when the surface arrives.
        if (capture_video && !is_surface_ready) {
            Log.w("<=startRec is_surface_ready surface is not ready yet");
            return false;
        }

        // Recomputes the pre-Lollipop restart limit from the current bitrate before the duration
        // counters restart.
        m_last_duration = 0;

        calc_max_duration_for_restart();

        // Both clocks start at the same instant, so the first duration report follows 500 ms of
        // forwarded frames.
        mstart_time = SystemClock.elapsedRealtime();
        mstart_time_stat = SystemClock.elapsedRealtime();

        Log.i("=>startRec()");

        // Zeroed pts bases make OnMediaCodecFrame take the first forwarded frame as time zero. The
        // -1 offset forces the encoder clock offset to be measured again.
        mstart_pts = 0;
        mstart_sec_pts = 0;
        mstart_pts_a = 0;
        m_video_timeshift = -1;
        sRECORDING_ON = true;
        sSTREAM_STATUS = -1;
        sREC_STATUS = -1;

        // A null session name is passed on when the output directory cannot be created.
        Session.SetSessionName(getOutputSessionName(mContext, "mediacapture"));
        Session.SetClipin(0);

        //RTMP
        if (mConfig.isStreaming()) {
            // Threads are only created here. OnMediaCodecFrame starts each one at a key frame once
            // the SPS/PPS it needs is stored.
            if (rtmp_thread == null) {
                if (mConfig.isUseMainStreaming() && mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false)) {
                    rtmp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false);
                }
            }

            if (rtmp_thread_sec == null) {
                if (mConfig.isUseSecStreaming() && mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true)) {
                    rtmp_thread_sec = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true);
                }
            }

            //RTSP
            if (rtsp_thread == null) {
                // One RTSP thread, created as primary, serves both channels; it is made when
                // either channel has RTSP enabled.
                if ((mConfig.isUseMainStreaming() || mConfig.isUseSecStreaming()) && (mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false) || mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true))) {
                    rtsp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
                }
            }

            // For a file source, an extractor thread feeds OnMediaCodecFrame in place of an
            // encoder; an already running one is kept.
            if (mConfig.getVideoUseSrcFile()) {
                if (mMediaExtractorThread == null) {
                    mMediaExtractorThread = new Thread(new MediaExtractorWorker(), "MediaExtractor");
                    mMediaExtractorThread.start();
                }
            }

            if (mConfig.getSecVideoUseSrcFile()) {
                if (mSecMediaExtractorThread == null) {
                    mSecMediaExtractorThread = new Thread(new MediaExtractorWorker(), "MediaExtractorSec");
                    mSecMediaExtractorThread.start();
                }
            }
        } else {
            // With streaming off, the references are dropped, so OnMediaCodecFrame has no streamer
            // to start.
            rtmp_thread = null;
            rtmp_thread_sec = null;
            rtsp_thread = null;
        }

        //Record
        if (mConfig.isRecording()) {
            // A recorder that already exists is reused; the primary is created only when main
            // recording is enabled.
            if (rec_thread == null) {
                if (mConfig.isUseMainRecording()) {
                    rec_thread = new RecThread();
                }
            }

            if (mConfig.isUseSecRecord() && rec_thread_sec == null) {
                rec_thread_sec = new RecThread();
                rec_thread_sec.setSecondaryMode(true);
            }
        } else {
            rec_thread = null;
            rec_thread_sec = null;
        }

        if (mConfig.isTranscoding()) {
            if (trans_thread == null) {
                // Transcoding needs the VT_HW_DEC type; with any other type no transcoder is
                // created and the transcode calls are skipped.
                if (mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_HW_DEC) {
                    trans_thread = new TranscodeVideo(mContext, mConfig, mCallback);
                }
            }
        } else {
            trans_thread = null;
        }

        VideoStream v_stream = session.getVideoTrack();

        // Audio-only capture succeeds only when Open created the audio encoder; that encoder is
        // started by Start, not here.
        if (!capture_video) {
            if (audioCapture != null) {
                misRec = true;
                return true;
            }
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // On Lollipop and later, recording starts in the renderers that feed the encoders;
            // outputs begin when frames and the SPS/PPS arrive in OnMediaCodecFrame.
            if (mRenderer != null) {
                mRenderer.startRecord();
            }

            if (mOffscreenRenderer != null) {
                mOffscreenRenderer.startRecord();
            }

        } else {
            // Older devices run the session with the loopback address and ports 7700 and 7701 as
            // its destination. A failure in session.start makes startRec return false without
            // setting misRec.
            if (session != null && v_stream != null) {
                try {
                    session.setDestination(InetAddress.getByName("127.0.0.1"));
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                v_stream.setDestinationAddress(session.getDestination());
                v_stream.setDestinationPorts(7700, 7701);

                try {
                    v_stream.generateSessionDescription();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                try {
                    session.start();

                    // Audio is encoded here only for the RTSP server output type; a restart keeps
                    // the encoder it made before.
                    if (mConfig.isCaptureAudio() && mConfig.getStreamType()== MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
                        // Only the pre-Lollipop RTSP-server path creates the audio encoder here;
                        // one made earlier is reused.
                        if (audioCapture == null)
                            audioCapture = new AudioEncoderCore(mContext, mConfig, this, mCallback);
                        audioCapture.start();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        // Marks the pipeline started; later startRec calls refuse until a stop clears this.
        misRec = true;
        Log.i("<=startRec()");
        return true;
    }

    /**
     * Stops every worker and either returns the camera to preview (is_cam_preview 1) or leaves it
     * stopped (0). Returns false when there is nothing to stop or the session has no video track.
     */
    private synchronized boolean stopRec(int is_cam_preview, int sync_mode) {

        boolean capture_video = mConfig.isCaptureVideo();
        // No preview view, renderer or offscreen renderer means the audio-only path. There the
        // workers are stopped directly and true is returned; otherwise false is returned.
        if ((mSurfaceView2 == null || mRenderer == null) && mOffscreenRenderer == null) {
            // non-video mode
            if (!capture_video && audioCapture != null) {
                misRec = false;

                sRECORDING_ON = false;

                if (rtmp_thread != null) {
                    rtmp_thread.stop(10000);
                }

                if (rtmp_thread_sec != null) {
                    rtmp_thread_sec.stop(10000);
                }

                if (rtsp_thread != null) {
                    rtsp_thread.stop(10000);
                }

                if (rec_thread != null) {
                    rec_thread.stop(10000);
                }


                if (rec_thread_sec != null) {
                    rec_thread_sec.stop(10000);
                }

                if (trans_thread != null) {
                    trans_thread.stop();
                }

                return true;
            }

            return false;
        }

        // On Lollipop and later, a request for the mode already in effect skips session.stop and
        // the preview rebuild. Example: preview active and is_cam_preview 1 gives has_redraw
        // false, so only the workers stop.
        boolean has_redraw = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if ((is_cam_preview == 1) == misCamPreview) {
                has_redraw = false;
            }
        }

        // The new mode is recorded before stopping, so the handler's later MSG_APP_REC_STATE picks
        // it up.
        misCamPreview = is_cam_preview == 1;

        misRec = false;

        if (session != null) {
            if (has_redraw) {
                session.stop();
            }

            Log.v("stopRec" + " is_cam_preview=" + is_cam_preview);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mRenderer != null) {
                    mRenderer.stopRecord();
                }

                if (mOffscreenRenderer != null) {
                    mOffscreenRenderer.stopRecord();
                }

                // Muxer 1 is the main output and muxer 2 the secondary; each is stopped only if it
                // started, and the secondary is paused first.
                MP4Muxj mux = session.GetMP4Mux(1);
                MP4Muxj mux_sec = session.GetMP4Mux(2);
                if (mux != null && mux.IsStarted()) {
                    mux.stop();
                }
                if (mux_sec != null && mux_sec.IsStarted()) {
                    mux_sec.pause();
                    mux_sec.stop();
                }
            }

            // Streamers, recorders and the transcoder are stopped after the renderers stop
            // producing frames.
            if (rtmp_thread != null) {
                rtmp_thread.stop(10000);
            }

            if (rtmp_thread_sec != null) {
                rtmp_thread_sec.stop(10000);
            }

            if (rtsp_thread != null) {
                rtsp_thread.stop(10000);
            }

            if (rec_thread != null) {
                rec_thread.stop(10000);
            }

            if (rec_thread_sec != null) {
                rec_thread_sec.stop(10000);
            }

            if (trans_thread != null) {
                trans_thread.stop();
            }

            // The preview teardown, buffer clearing and restart below run only when the session
            // has a video track; without one the method returns false.
            VideoStream v_stream = session.getVideoTrack();

            // Preview mode reapplies the surface size and prepares the preview again; mode 0 stops
            // the preview.
            if (v_stream != null) {
                if (has_redraw) {
                    if (is_cam_preview == 1) {
                        if (mRenderer != null) {
                            mRenderer.setCameraPreviewSize(widthSurface, heightSurface);
                        }

                        try {
                            v_stream.prepare_preview();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        v_stream.stop_preview();
                    }
                }

                // Interrupting the extractor ends its read loop; clearing the field lets the next
                // startRec start a new one.
                if (mMediaExtractorThread != null) {
                    mMediaExtractorThread.interrupt();
                    mMediaExtractorThread = null;
                }

                if (mSecMediaExtractorThread != null) {
                    mSecMediaExtractorThread.interrupt();
                    mSecMediaExtractorThread = null;
                }

                sRECORDING_ON = false;

                // Dropping the SPS/PPS copies makes the next start wait for a fresh codec-config
                // frame before any worker starts.
                bbspspps = null;
                bbspspps_sec = null;

                // Timeshift buffers and their anchors are emptied, so the next buffering starts at
                // a new key frame.
                timeshiftFrames_v.clear();
                timeshiftFrames_v_sec.clear();

                timeshiftFrames_a.clear();
                timeshiftFrames_a_sec.clear();

                timeshiftFrames_v_pts = -1;
                timeshiftFrames_v_pts_sec = -1;

                // A full stop reports CAP_SURFACE_DESTROYED. Returning to preview with timeshift
                // enabled instead requests a restart, so buffering resumes right away.
                if (is_cam_preview == 0 && mCallback != null) {
                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_DESTROYED));
                } else {
                    if (misCamPreview) {
                        if (mConfig.getRecordTimeshift() != 0 || mConfig.getRecordTimeshiftSec() != 0) {
                            misRestart = true;
                        }
                    }
                }

                // The restart runs only when returning to preview. startRec is called directly,
                // which works because both methods synchronize on this view.
                if (misRestart) {
                    misRestart = false;

                    if (is_cam_preview != 0) {
                        startRec();
                    }
                }

                return true;
            }
        }

        return false;
    }


    /**
     * Creates the audio share singleton on first use, applies the given audio settings and
     * registers cb; returns the share's registration result.
     */
    public static int startAudioShare(int audioSource, int sampleRate, int channelConfig,
                                      int audioFormat, int bufferSize,
                                      MediaCaptureCallback cb) {
        if (mAudioShare == null) {
            mAudioShare = MediaCaptureAudioShare.getInstance();
        }

        mAudioShare.setConfig(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        return mAudioShare.addAudioShare(cb);
    }

    /**
     * Registers cb with an existing share without changing its settings; -1 when none has been
     * configured.
     */
    public static int startAudioShare(MediaCaptureCallback cb) {
        if (mAudioShare != null) {
            return mAudioShare.addAudioShare(cb);
        }

        return -1;
    }

    /**
     * -1 when no share exists, otherwise the share's removal result.
     */
    public static int stopAudioShare(MediaCaptureCallback cb) {
        if (mAudioShare != null) {
            return mAudioShare.removeAudioShare(cb);
        }

        return -1;
    }

    /**
     * Stores the bitrate in kbit/s for the next worker connection or file, and also pushes it to
     * the live encoders through whichever renderers exist.
     */
    public void ApplyVideoBitrate(int bitrate, boolean is_sec) {

        if (is_sec) {
            mConfig.setSecVideoBitrate(bitrate);
        } else {
            mConfig.setVideoBitrate(bitrate);
        }

        if (mRenderer != null) {
            mRenderer.ApplyBitrate(bitrate, is_sec);
        }

        if (mOffscreenRenderer != null) {
            mOffscreenRenderer.ApplyBitrate(bitrate, is_sec);
        }

    }

    /**
     * Full teardown. stopRec(0, 1) stops every worker and the preview first. Then the audio
     * encoder is released and the capture worker is asked to finish. Views, the offscreen renderer
     * and the session are released only after the worker reports it is done.
     */
    synchronized public void Close() {
        Log.i("=>Close");

        stopRec(0, 1);

        if (audioCapture != null) {
            audioCapture.stop();
            audioCapture.release();
            audioCapture = null;
        }

        // Without an Open that created both the thread and its worker, only the log below runs.
        if (mCaptureThread != null && captureWorker != null) {

           // A dead thread whose worker shows no player instance needs no join; the references are
           // dropped and Close returns early.
           if (!mCaptureThread.isAlive() && captureWorker != null && captureWorker.player_inst[0] == 0) {
                mCaptureThread = null;
                captureWorker = null;
                Log.e("<=Close. Already closed.");
                return;
            }

            // The worker is expected to see finish and release its player. The loop below polls
            // every 100 ms until player_inst[0] reaches 0 or the worker clears finish, and an
            // exception also ends it.
            captureWorker.finish = true;

            try {
                Log.e("join to worker thread...");
                for(;;) {
                    Thread.sleep(100);

                    if (captureWorker.player_inst[0] == 0) {
                        break;
                    }

                    if (!captureWorker.finish) {
                        break;
                    }
                }
            } catch (Exception ei) {
                Log.e("Problem stopping thread: " + ei);
            }

            // After the worker is gone, the preview view is removed. removeView touches the view
            // hierarchy, so this part belongs on the UI thread.
            mCaptureThread = null;
            captureWorker = null;

            if (mSurfaceView2 != null) {
                removeView(mSurfaceView2);
                mSurfaceView2 = null;
            }

            if (mOffscreenRenderer != null) {
                mOffscreenRenderer.Close();
                mOffscreenRenderer = null;
            }

            if (session != null) {
                session.flush();
            }

            if (mProjectionManager != null) {
                mProjectionManager = null;
            }

            Log.i("<=Close");
        } else {
            Log.e("<=Close. No closing due: " + mCaptureThread + "," + captureWorker);
        }
    }

    /**
     * A lost camera stops every worker and the preview without scheduling a restart.
     */
    @Override
    public void OnCameraDied() {
        Log.v("=OnCameraDied");
        stopRec(0,0);
    }

    @Override
    public void OnCameraSurfaceChanged(SurfaceTexture surfaceTexture, int w, int h) {
        // Surface events are passed to the handler thread rather than handled on the caller's
        // thread; arg1 values MSG_SET_SURFACE_TEXTURE_CHANGED and MSG_SET_SURFACE_TEXTURE tell
        // surface change apart from surface ready.
        Message msg = handler_msg.obtainMessage();
        msg.arg1 = MSG_SET_SURFACE_TEXTURE_CHANGED;
        msg.arg2 = 0;
        msg.obj = surfaceTexture;
        handler_msg.sendMessage(msg);
    }

    /**
     * Arrives on the renderer's thread; the handler message moves the work to handler_msg's
     * thread, where cameraSurfaceReady runs.
     */
    @Override
    public void OnCameraSurfaceReady(SurfaceTexture surfaceTexture) {
        Message msg = handler_msg.obtainMessage();
        msg.arg1 = MSG_SET_SURFACE_TEXTURE;
        msg.arg2 = 0;
        msg.obj = surfaceTexture;
        handler_msg.sendMessage(msg);
    }

    /**
     * Routes each encoded buffer to the active outputs. stream_type 0 is video and any other value
     * is audio. A secondary video frame is marked by width equal to the secondary width plus 1,
     * the same convention the extractor and RTSP setup use. Frames arrive on encoder or extractor
     * threads.
     */
    @Override
    public void OnMediaCodecFrame(int stream_type, int width, ByteBuffer nal, MediaCodec.BufferInfo bufferInfo)
    {
        // The clock offset is measured once per start from the first video frame. If the encoder
        // pts is more than 3 s from System.nanoTime/1000, the difference is subtracted from every
        // later video pts; otherwise the offset is 0. Example: pts 500000000 us against a clock of
        // 100000000 us gives an offset of 400000000. Audio pts are not adjusted.
        if (stream_type == 0 && bufferInfo.presentationTimeUs != 0)
        {
            if (m_video_timeshift == -1)
            {
                if (Math.abs(System.nanoTime() / 1000 - bufferInfo.presentationTimeUs) > 3000000)
                {
                    m_video_timeshift = bufferInfo.presentationTimeUs - System.nanoTime() / 1000;
                } else
                {
                    m_video_timeshift = 0;
                }
                Log.v("=OnMediaCodecFrame TIMESHIFT stream_type=" + stream_type + " bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs + " m_video_timeshift=" + m_video_timeshift);
            }
            bufferInfo.presentationTimeUs -= m_video_timeshift;
        }

        boolean is_main = stream_type == 0;
        // The secondary encoder reports its width plus 1, so a main stream whose width is the
        // secondary width plus 1 would also be treated as secondary.
        boolean is_sec = mConfig.getSecVideoWidth() + 1 == width;
        boolean is_time_main = mConfig.getRecordTimeshift() != 0;
        boolean is_time_sec = mConfig.getRecordTimeshiftSec() != 0;
        boolean s_rtmp_main = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false/*no sec*/);
        boolean s_rtsp_main = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false/*no sec*/);
        boolean s_rtmp_sec = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true/*only sec*/);
        boolean s_rtsp_sec = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true/*only sec*/);

        // A codec-config buffer is copied into the main or secondary SPS/PPS slot. The copy takes
        // bufferInfo.size bytes from the buffer's position. A secondary config is ignored when the
        // secondary channel is off.
        if (is_main && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
        {
            if (mConfig.isUseSec() && is_sec)
            {
                bbspspps_sec = ByteBuffer.allocate(nal.remaining());
                byte[] spspps = new byte[nal.remaining()];
                nal.duplicate().get(spspps);
                bbspspps_sec.put(spspps, nal.position(), bufferInfo.size);
            } else
            {
                if (!is_sec)
                {
                    bbspspps = ByteBuffer.allocate(nal.remaining());
                    byte[] spspps = new byte[nal.remaining()];
                    nal.duplicate().get(spspps);
                    bbspspps.put(spspps, nal.position(), bufferInfo.size);
                }
            }
            // A new encoder configuration resets the audio pts tracking and the AAC check.
            m_apts_prev = 0;
            m_is_aac = null;
        } else
        {
            // With the secondary channel in use, video needs both SPS/PPS copies before anything
            // is forwarded.
            boolean hasPpsSps = bbspspps != null;

            if (mConfig.isUseSec() && is_main)
            {
                hasPpsSps = bbspspps != null && bbspspps_sec != null;
            }

            // Workers are started only at a key frame with the headers present, so every output
            // begins with a decodable frame.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && hasPpsSps && is_main)
            {
                if (rtmp_thread != null && mConfig.isStreaming() && mConfig.isUseMainStreaming() && !rtmp_thread.is_started() && !is_sec && s_rtmp_main)
                {
                    rtmp_thread.putSPSPPS(bbspspps);
                    rtmp_thread.start();
                }

                if (rtmp_thread_sec != null && mConfig.isStreaming() && mConfig.isUseSecStreaming() && !rtmp_thread_sec.is_started() && bbspspps_sec != null && is_sec && s_rtmp_sec)
                {
                    rtmp_thread_sec.putSPSPPS(bbspspps_sec);
                    rtmp_thread_sec.start();
                }

                // The RTSP thread starts on the first key frame that is not a secondary frame
                // while main RTSP is on. It receives the main header and, when present, the
                // secondary one.
                if (rtsp_thread != null && mConfig.isStreaming() && ((mConfig.isUseMainStreaming()) || (!mConfig.isUseMainStreaming() && mConfig.isUseSecStreaming())) && !rtsp_thread.is_started() && !(is_sec && s_rtsp_main))
                {
                    rtsp_thread.putSPSPPS(bbspspps);
                    if (bbspspps_sec != null)
                    {
                        rtsp_thread.putSPSPPS_sec(bbspspps_sec);
                    }
                    rtsp_thread.start();
                }

                // The main recorder receives the buffered timeshift frames, if timeshift is on,
                // before it starts. The buffers are then cleared whether or not they were handed
                // over.
                if (rec_thread != null && mConfig.isRecording() && mConfig.isUseMainRecording() && !rec_thread.is_started() && !is_sec)
                {
                    rec_thread.putSPSPPS(bbspspps);
                    if (mConfig.getRecordTimeshift() != 0)
                    {
                        rec_thread.putVideoList(timeshiftFrames_v);
                        rec_thread.putAudioList(timeshiftFrames_a);
                    }
                    reset_timeshift_video(false);
                    reset_timeshift_audio(false);
                    rec_thread.start();
                }

                // The secondary recorder starts only on a secondary key frame after the secondary
                // header is stored, with the same timeshift handover.
                if (rec_thread_sec != null && mConfig.isRecording() && mConfig.isUseSecRecord() && bbspspps_sec != null && !rec_thread_sec.is_started() && is_sec)
                {
                    rec_thread_sec.putSPSPPS(bbspspps_sec);
                    if (mConfig.getRecordTimeshiftSec() != 0)
                    {
                        rec_thread_sec.putVideoList(timeshiftFrames_v_sec);
                        rec_thread_sec.putAudioList(timeshiftFrames_a_sec);
                    }
                    reset_timeshift_video(true);
                    reset_timeshift_audio(true);
                    rec_thread_sec.start();
                }

                if (trans_thread != null && mConfig.isTranscoding() && !trans_thread.is_started() && !is_sec)
                {
                    trans_thread.putSPSPPS(bbspspps);
                    trans_thread.start(0);
                }
            }

            // In audio-only capture, the RTMP publisher starts on the first audio buffer, since no
            // video header is needed.
            if (!is_main)
            {
                if (((!mConfig.isCaptureVideo()) && mConfig.isCaptureAudio()) && audioCapture != null)
                {
                    if (rtmp_thread != null && mConfig.isStreaming() && !rtmp_thread.is_started())
                    {
                        rtmp_thread.start();
                    }
                }
            }

            // A buffer is dropped while video capture lacks its header, or while no output is
            // running and no timeshift buffering is configured.
            if ((!hasPpsSps && mConfig.isCaptureVideo()) || (!is_streaming_started() && !is_recording_started() && !is_transcoding_started() && !is_time_main && !is_time_sec))
            {

            } else
            {
                // The first forwarded buffer, audio or video, fixes the time base for the main
                // outputs and marks the pipeline as started.
                if (mstart_pts == 0)
                {
                    mstart_pts = bufferInfo.presentationTimeUs / 1000;
                    Log.v("=OnMediaCodecFrame startRec() time mstart_pts=" + mstart_pts);
                    misRec = true;
                }

                if (mstart_sec_pts == 0 && is_sec)
                {
                    mstart_sec_pts = bufferInfo.presentationTimeUs / 1000;
                }

                // The transcoder gets its own copy of every main video frame.
                if (is_main && trans_thread != null && is_transcoding_started() && !is_sec)
                {
                    byte[] data = new byte[nal.remaining()];
                    nal.duplicate().get(data);
                    VideoFrame vf = new VideoFrame();
                    vf.framebuf = ByteBuffer.allocate(nal.remaining());
                    vf.framebuf.put(data, nal.position(), bufferInfo.size);
                    vf.frame_size = bufferInfo.size;
                    vf.is_key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    vf.width = width;
                    vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                    if (vf.pts < 0) vf.pts = 0;
                    trans_thread.putFrame(vf);
                }

                // Each consumer gets a separate VideoFrame and buffer, because each one consumes
                // and rewinds its frames on its own thread.
                if (is_main)
                {
                    byte[] data = new byte[nal.remaining()];
                    nal.duplicate().get(data);

                    if (is_streaming_started())
                    {
                        if (is_sec)
                        {
                            if (rtmp_thread_sec != null && rtmp_thread_sec.is_started() && s_rtmp_sec)
                            {
                                VideoFrame vf = new VideoFrame();
                                vf.framebuf = ByteBuffer.allocate(nal.remaining());
                                vf.framebuf.put(data, nal.position(), bufferInfo.size);
                                vf.frame_size = bufferInfo.size;
                                vf.is_key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                                // The secondary RTMP and recorder frames carry the real secondary
                                // width again, without the +1 marker; the RTSP copy keeps the
                                // marker for its own channel handling.
                                vf.width = width - 1;
                                vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                                if (vf.pts < 0) vf.pts = 0;
                                rtmp_thread_sec.putVideo(vf);
                            }

                            if (rtsp_thread != null && rtsp_thread.is_started() && s_rtsp_sec)
                            {
                                VideoFrame vf = new VideoFrame();
                                vf.framebuf = ByteBuffer.allocate(nal.remaining());
                                vf.framebuf.put(data, nal.position(), bufferInfo.size);
                                vf.frame_size = bufferInfo.size;
                                vf.is_key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                                vf.width = width;
                                vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                                if (vf.pts < 0) vf.pts = 0;
                                rtsp_thread.putVideo(vf);
                            }
                        } else
                        {
                            if (rtmp_thread != null && rtmp_thread.is_started() && s_rtmp_main)
                            {
                                VideoFrame vf = new VideoFrame();
                                vf.framebuf = ByteBuffer.allocate(nal.remaining());
                                vf.framebuf.put(data, nal.position(), bufferInfo.size);
                                vf.frame_size = bufferInfo.size;
                                vf.is_key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                                vf.width = width;
                                vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                                if (vf.pts < 0) vf.pts = 0;
                                rtmp_thread.putVideo(vf);
                            }

                            if (rtsp_thread != null && rtsp_thread.is_started() && s_rtsp_main)
                            {
                                VideoFrame vf = new VideoFrame();
                                vf.framebuf = ByteBuffer.allocate(nal.remaining());
                                vf.framebuf.put(data, nal.position(), bufferInfo.size);
                                vf.frame_size = bufferInfo.size;
                                vf.is_key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                                vf.width = width;
                                vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                                if (vf.pts < 0) vf.pts = 0;
                                rtsp_thread.putVideo(vf);
                            }
                        }
                    }

                    // Video goes to the running recorder or, while none runs, to the timeshift
                    // buffer; the timeshift test checks either channel's setting.
                    if (is_recording_started() || is_time_main || is_time_sec)
                    {
                        if (!is_sec)
                        {
                            // rewind makes nal.position() 0, so the copy starts at the beginning
                            // of data.
                            nal.rewind();
                            VideoFrame vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(nal.remaining());
                            vf.framebuf.put(data, nal.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                            vf.width = width;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;

                            if (is_recording_started() && rec_thread != null && rec_thread.is_started())
                            {
                                rec_thread.putVideo(vf);
                            } else
                            {
                                put_timeshift_video(vf, false);
                            }
                        } else
                        {
                            nal.rewind();
                            VideoFrame vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(nal.remaining());
                            vf.framebuf.put(data, nal.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                            vf.width = width - 1;
                            // Secondary recording pts count from the first secondary frame rather
                            // than from mstart_pts.
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_sec_pts;
                            if (vf.pts < 0) vf.pts = 0;

                            if (is_recording_started() && rec_thread_sec != null && rec_thread_sec.is_started())
                            {
                                rec_thread_sec.putVideo(vf);
                            } else
                            {
                                put_timeshift_video(vf, true);
                            }
                        }
                    }
                } else
                {
                    // Audio path: packets carry apts, the encoder time relative to mstart_pts
                    // minus the audio offset, clamped at 0.
                    byte[] data = null;

                    if (m_is_aac == null)
                        m_is_aac = mConfig.getAudioFormat().equals(MediaFormat.MIMETYPE_AUDIO_AAC);

                    // AAC data is copied out through a duplicate. Other formats are read straight
                    // from nal.array(), which needs an array-backed buffer.
                    if (m_is_aac)
                    {
                        data = new byte[nal.remaining()];
                        nal.duplicate().get(data);
                    }

                    // The offset is half the gap between the first audio packet and the video
                    // base. Example: base 10000 ms and first audio at 10400 ms give 200, so that
                    // packet gets apts 200. A zero gap stores -1, which adds 1 ms to each apts.
                    if (mstart_pts_a == 0)
                    {
                        mstart_pts_a = ((bufferInfo.presentationTimeUs / 1000 - mstart_pts) / 2);
                        if (mstart_pts_a == 0)
                            mstart_pts_a = -1;
                    }

                    long apts = bufferInfo.presentationTimeUs / 1000 - mstart_pts - mstart_pts_a;
                    if (apts < 0) apts = 0;

                    long dur = apts - m_apts_prev;
                    m_apts_prev = apts;

                    // Streaming copies: the main audio goes to the main RTMP and the shared RTSP
                    // thread; audio marked secondary goes only to the secondary RTMP.
                    if (is_streaming_started())
                    {
                        if (!is_sec)
                        {
                            if (rtmp_thread != null && rtmp_thread.is_started() && s_rtmp_main)
                            {
                                AudioPacket ap = new AudioPacket();
                                ap.bb = ByteBuffer.allocate(bufferInfo.size);
                                if (m_is_aac)
                                {
                                    ap.bb.put(data, bufferInfo.offset, bufferInfo.size);
                                } else
                                {
                                    ap.bb.put(nal.array(), nal.arrayOffset(), bufferInfo.size);
                                }

                                ap.pts = apts;
                                rtmp_thread.putAudio(ap);
                            }

                            // The RTSP thread takes main audio when either of its channels is on.
                            if (rtsp_thread != null && rtsp_thread.is_started() && (s_rtsp_main || s_rtsp_sec))
                            {
                                AudioPacket ap = new AudioPacket();
                                ap.bb = ByteBuffer.allocate(bufferInfo.size);
                                if (m_is_aac)
                                {
                                    ap.bb.put(data, bufferInfo.offset, bufferInfo.size);
                                } else
                                {
                                    ap.bb.put(nal.array(), nal.arrayOffset(), bufferInfo.size);
                                }

                                ap.pts = apts;
                                rtsp_thread.putAudio(ap);
                            }
                        } else
                        {
                            if (rtmp_thread_sec != null && rtmp_thread_sec.is_started() && s_rtmp_sec)
                            {
                                AudioPacket ap = new AudioPacket();
                                ap.bb = ByteBuffer.allocate(bufferInfo.size);
                                if (m_is_aac)
                                {
                                    ap.bb.put(data, bufferInfo.offset, bufferInfo.size);
                                } else
                                {
                                    ap.bb.put(nal.array(), nal.arrayOffset(), bufferInfo.size);
                                }

                                ap.pts = apts;
                                rtmp_thread_sec.putAudio(ap);
                            }
                        }
                    }

                    // Audio follows the same recorder-or-timeshift choice as video, so a later
                    // recording starts with matching audio.
                    if (is_recording_started() || is_time_main || is_time_sec)
                    {
                        if (!is_sec)
                        {
                            AudioPacket ap = new AudioPacket();
                            ap.bb = ByteBuffer.allocate(bufferInfo.size);
                            if (m_is_aac)
                            {
                                ap.bb.put(data, bufferInfo.offset, bufferInfo.size);
                            } else
                            {
                                ap.bb.put(nal.array(), nal.arrayOffset(), bufferInfo.size);
                            }
                            ap.pts = apts;

                            if (is_recording_started() && rec_thread != null && rec_thread.is_started())
                            {
                                rec_thread.putAudio(ap);
                            } else
                            {
                                put_timeshift_audio(ap, false);
                            }
                        } else
                        {
                            AudioPacket ap = new AudioPacket();
                            ap.bb = ByteBuffer.allocate(bufferInfo.size);
                            if (m_is_aac)
                            {
                                ap.bb.put(data, bufferInfo.offset, bufferInfo.size);
                            } else
                            {
                                ap.bb.put(nal.array(), nal.arrayOffset(), bufferInfo.size);
                            }
                            ap.pts = apts;

                            if (is_recording_started() && rec_thread_sec != null && rec_thread_sec.is_started())
                            {
                                rec_thread_sec.putAudio(ap);
                            } else
                            {
                                put_timeshift_audio(ap, true);
                            }
                        }
                    }
                }

                // Durations are reported at most every 500 ms and measured from startRec in
                // wall-clock time, not from pts.
                if ((SystemClock.elapsedRealtime() - mstart_time_stat) > 500)
                {
                    mstart_time_stat = SystemClock.elapsedRealtime();
                    OnUpdateDuration(mstart_time_stat - mstart_time, false);
                }
            }
        }
    }

    /**
     * Handles audio that arrives already packaged. When both recording and streaming run, the
     * recorder gets a copy, because the streamers receive the original packet object.
     */
    @Override
    public void OnMediaFrameAudio(AudioPacket audioPacket)
    {
        if (is_streaming_started() || is_recording_started())
        {
            if (is_recording_started())
            {
                // The copy rewinds the source buffer and copies up to its limit, so the streamers
                // see the packet from the start as well.
                if (is_streaming_started())
                {
                    AudioPacket ap = new AudioPacket();
                    ap.duration = audioPacket.duration;
                    ap.pts = audioPacket.pts;
                    ap.bb = ByteBuffer.allocate(audioPacket.bb.limit());
                    ((Buffer) audioPacket.bb).rewind();
                    ap.bb.put(audioPacket.bb);

                    rec_thread.putAudio(ap);
                } else
                {
                    rec_thread.putAudio(audioPacket);
                }
            }

            // The publishers share the same packet object.
            if (is_streaming_started())
            {
                if (rtmp_thread != null && rtmp_thread.is_started())
                    rtmp_thread.putAudio(audioPacket);

                if (rtsp_thread != null && rtsp_thread.is_started())
                    rtsp_thread.putAudio(audioPacket);
            }
        }
    }

    /**
     * Handles video that arrives already packaged. Frames with flag 4 set replace the stored
     * header and start every existing worker right away. Later key frames start any worker still
     * idle, using the stored header.
     */
    @Override
    public void OnMediaFrameVideo(VideoFrame videoFrame)
    {
        // a frame with flag 4 carries the SPS/PPS configuration
        if ((videoFrame.flags & 4) != 0)
        {
            bbspspps = ByteBuffer.allocate(videoFrame.framebuf.remaining());
            bbspspps.put(videoFrame.framebuf);

            if (rtmp_thread != null)
            {
                rtmp_thread.putSPSPPS(bbspspps);
                rtmp_thread.start();
            }
            if (rtsp_thread != null)
            {
                rtsp_thread.putSPSPPS(bbspspps);
                rtsp_thread.start();
            }
            if (rec_thread != null)
            {
                rec_thread.putSPSPPS(bbspspps);
                rec_thread.start();
            }
            if (trans_thread != null)
            {
                trans_thread.putSPSPPS(bbspspps);
                trans_thread.start(0);
            }
        } else
        {
            // Idle workers are started on a key frame, so workers created after the header arrived
            // still begin decodably.
            if (videoFrame.is_key)
            {
                if (rtmp_thread != null && !rtmp_thread.is_started())
                {
                    rtmp_thread.putSPSPPS(bbspspps);
                    rtmp_thread.start();
                }
                if (rtsp_thread != null && !rtsp_thread.is_started())
                {
                    rtsp_thread.putSPSPPS(bbspspps);
                    rtsp_thread.start();
                }
                if (rec_thread != null && !rec_thread.is_started())
                {
                    rec_thread.putSPSPPS(bbspspps);
                    rec_thread.start();
                }
                if (trans_thread != null && !trans_thread.is_started())
                {
                    trans_thread.putSPSPPS(bbspspps);
                    trans_thread.start(0);
                }
            }

            // The recorder and transcoder get copies when other consumers share the frame.
            if (is_streaming_started() || is_recording_started() || is_transcoding_started())
            {
                if (trans_thread != null)
                {
                    VideoFrame vf = new VideoFrame(videoFrame);
                    vf.framebuf = ByteBuffer.allocate(videoFrame.framebuf.limit());
                    ((Buffer) videoFrame.framebuf).rewind();
                    vf.framebuf.put(videoFrame.framebuf);
                    trans_thread.putFrame(vf);
                }

                if (is_recording_started())
                {
                    if (is_streaming_started())
                    {
                        VideoFrame vf = new VideoFrame(videoFrame);
                        vf.framebuf = ByteBuffer.allocate(videoFrame.framebuf.limit());
                        ((Buffer) videoFrame.framebuf).rewind();
                        vf.framebuf.put(videoFrame.framebuf);

                        rec_thread.putVideo(vf);
                    } else
                    {
                        rec_thread.putVideo(videoFrame);
                    }
                }

                if (is_streaming_started())
                {
                    if (rtmp_thread != null && rtmp_thread.is_started())
                        rtmp_thread.putVideo(videoFrame);

                    if (rtsp_thread != null && rtsp_thread.is_started())
                        rtsp_thread.putVideo(videoFrame);
                }

                // On this path only the stat time is advanced; no duration report is sent.
                if ((SystemClock.elapsedRealtime() - mstart_time_stat) > 500)
                {
                    mstart_time_stat = SystemClock.elapsedRealtime();
                }
            }
        }
    }

    /**
     * Render state 0 while Started triggers a restart through the handler.
     */
    @Override
    public void OnRenderStateChanged(int renderstate)
    {
        Log.v("=>OnRenderStateChanged newstate="+renderstate);
        // Render state 0 while capture is Started: clear misRec and post MSG_APP_REC_STATE_START
        // to handler_msg, which restarts the pipeline from the handler thread rather than this
        // render callback.
        if(renderstate==0 && statePlayer==CaptureState.Started)
        {
            Log.v("=OnRenderStateChanged newstate="+renderstate+" force start!!! ");
            misRec=false;
            Message msg = handler_msg.obtainMessage();
            msg.arg1=MSG_APP_REC_STATE_START;
            handler_msg.sendMessage(msg);
        }
        Log.v("<=OnRenderStateChanged newstate="+renderstate);
    }

    /**
     * Stores the duration and reports CAP_TIME. Below Lollipop, reaching MAX_DURATION_RESTART_SEC
     * requests a restart: stopRec(1, 0) sees misRestart and calls startRec again. Example: limit
     * 1000 s and 1000500 ms elapsed gives 1000 >= 1000, so capture restarts and the duration
     * starts over.
     */
    @Override
    public void OnUpdateDuration(long durationMs, boolean is_primary) {
        m_last_duration=durationMs;
        if(mCallback!=null)
            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_TIME));
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP && misRestart==false && MAX_DURATION_RESTART_SEC<=m_last_duration/1000) {
            Log.v("=OnUpdateDuration need restart MAX_DURATION_RESTART_SEC="+MAX_DURATION_RESTART_SEC+" m_last_duration sec="+m_last_duration/1000);
            misRestart=true;
            stopRec(1,0);
        }
    }

    /***
     * open creates a thread for processing video
     * @param config - capture settings
     * @param callback - capture status callbacks
     * @return  -1 MediaCapture object is busy
     *           0 is Ok
     */
    public synchronized int Open(MediaCaptureConfig config, MediaCaptureCallback callback)
    {
        Log.i("=>Open "+this);
        int ret=0;
        // A capture thread still present means Open already ran without Close.
        if(mCaptureThread!=null) {
            ret = -1;
            Log.e("<=Open err(-1) "+this);
            return ret;
        }

        // A null config keeps the current one; otherwise mConfig is rebuilt from the caller's and
        // the camera resolutions are probed again for it.
        if(config!=null) mConfig = new MediaCaptureConfig(config);
        init_cam_defaults();
        //config print
        mConfig.print();
        // Recomputed on every Open, so a config without the RTSP server type clears it.
        USE_RTSP_SERVER=false;
        if(mConfig.getStreamType()==StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
        {
            USE_RTSP_SERVER=true;
            Log.i("=Open USE_RTSP_SERVER:"+USE_RTSP_SERVER+" StreamType:"+mConfig.getStreamType());
        }

        // The worker, callback and SessionBuilder settings must be ready before the session is
        // built and the capture thread starts below.
        captureWorker=new MediaCaptureWorker(this,false);
        this.mCallback=callback;
        load_defaults();

        // The preview view is built after the first layout pass, when the measured size is known.
        // The listener removes itself, so it runs once per Open.
        if(mIS_WINDOW) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int srcW = getMeasuredWidth();
                    int srcH = getMeasuredHeight();
                    boolean landvideo = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
                    Log.i("=Open OnGlobalLayoutListener srcW=" + srcW + " srcH=" + srcH + " orient land="+ landvideo+" mConfig.getVideoOrientation()="+ mConfig.getVideoOrientation());
                    // An unmeasured view falls back to the config size, or copies the known side
                    // when only one is 0. Example: 0 x 720 becomes 720 x 720.
                    if (srcW == 0 || srcH == 0)
                    {
                        if(srcW == 0 && srcH == 0){
                            srcW=mConfig.getVideoWidth();
                            srcH=mConfig.getVideoHeight();
                        }else
                        {
                            if(srcW<=0) srcW=srcH;
                            if(srcH<=0) srcH=srcW;
                        }
                        Log.i("=Open OnGlobalLayoutListener 4 change srcW=" + srcW + " srcH=" + srcH + " orient land="+ landvideo+" mConfig.getVideoOrientation()="+ mConfig.getVideoOrientation());
                    }
                    else if (mConfig.getVideoOrientation() == 0 && !landvideo || mConfig.getVideoOrientation() != 0 && landvideo) {
                        // The swap runs when the config orientation and the device orientation
                        // disagree: orientation 0 in portrait, or non-zero in landscape. Example:
                        // a portrait 1080 x 1920 view with orientation 0 becomes 1920 x 1080.
                        int a = srcW;
                        srcW = srcH;
                        srcH = a;
                    }

                    int desiredW = mConfig.getVideoWidth();
                    int desiredH = mConfig.getVideoHeight();
                    Log.i("=Open surface aspect preview baseW=" + desiredW + " baseH=" + desiredH);
                    // Aspect ratios decide the letterboxing when the scale type is above 0.
                    double baseAspect = desiredW / (desiredH + 0.0);
                    double srcAspect = srcW / (srcH + 0.0);
                    int newW = srcW;
                    int newH = srcH;

                    mSurfaceView2 = new GLSurfaceView(mContext);
                    FrameLayout.LayoutParams layOut = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    if (mConfig.getPreviewScaleType() > 0) {
                        // Example: target 1280 x 720 (1.78) in a 2000 x 1000 view (2.0) gives
                        // width 1000 * 1.78 = 1777. In a 1920 x 1200 view (1.6) the height becomes
                        // 1920 / 1.78 = 1080.
                        if (srcAspect > baseAspect) {//src wider => use rect height
                            newW = (int) (srcH * baseAspect);
                            layOut.width = newW;
                            layOut.height = newH;
                            layOut.gravity = Gravity.CENTER;
                            layOut.setMargins(srcW - newW / 2, 0, srcW - newW / 2, 0);
                        } else {//src narrower => use rect width
                            newH = (int) (srcW / baseAspect);
                            layOut.width = newW;
                            layOut.height = newH;
                            layOut.gravity = Gravity.CENTER;
                            layOut.setMargins(srcW - newW / 2, 0, srcW - newW / 2, 0);
                        }

                        Log.i("=Open surface aspect newW=" + newW + " newH=" + newH);
                    }

                    // For the offscreen source the GL view is created but neither added nor given
                    // a renderer.
                    if(mConfig.getCaptureSource()!=CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()) {
                        addView(mSurfaceView2, layOut);

                        Log.d("=Open mSurfaceView2=" + String.valueOf(mSurfaceView2));

                        // GLES 2 context; render-when-dirty means frames are drawn only when
                        // onFrameAvailable calls requestRender.
                        mSurfaceView2.setEGLContextClientVersion(2);
                        mRenderer = new CameraSurfaceRenderer(mContext, mConfig, MediaCapture.this, mCallback);
                        mSurfaceView2.setRenderer(mRenderer);
                        mSurfaceView2.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    }
                }
            });
        }
        Log.i("=Open: capture source: " + mConfig.getCaptureSource());
        // The offscreen renderer is created right away, independent of layout.
        if(mConfig.getCaptureSource()==CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()){
            mOffscreenRenderer = new OffscreenSurfaceRenderer(MediaCapture.mContext, mConfig, MediaCapture.this, mCallback);
        }

        /*****************************************/
        // Builds the streaming session
        SessionBuilder builder = SessionBuilder.getInstance();
        try {
            // On IOException session keeps its previous value, which is null on the first Open.
            session = builder.build();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Audio-only capture gets its encoder here; Start starts it.
        if(mConfig.isCaptureAudio() && !mConfig.isCaptureVideo())
        {
            Log.w("=Open audio only mode!");
            audioCapture=new AudioEncoderCore(mContext, mConfig, MediaCapture.this, mCallback);
        }
        mCaptureThread=new Thread(captureWorker,"MediaCaptureThread");
        mCaptureThread.start();

        // Open holds this view's monitor while it waits, so other synchronized methods block until
        // the capture worker signals.
        waitStartOpenThread.wait("Wait start open thread... ");

        Log.i("<=Open "+this);
        return ret;
    }

    /**
     * Asks for screen-capture permission, on Lollipop and later for the virtual-display source
     * only. Only the first call, while no manager is stored, launches the request. context must be
     * an Activity, because the result comes back through its onActivityResult.
     */
    public synchronized void RequestPermission(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(mConfig.getCaptureSource()== CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()){
                Log.e("RequestPermission ");

                if (mProjectionManager==null) {
                    mProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    if(mConfig.getCaptureSource()==CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()){
                        Log.i("Request the permission for media projection");
                        ((Activity)context).startActivityForResult(
                            mProjectionManager.createScreenCaptureIntent(), PERMISSION_CODE);
                    }
                }
            }
        }
    }
    /**
     * Stores the result for load_defaults; it must arrive before Open for the session to use it.
     */
    public synchronized void SetPermissionRequestResults(int permrequestResult, Intent permrequestData){
        Log.e("SetPermissionRequestResults "+permrequestResult+" "+permrequestData);
        mPermissionRequestResult=permrequestResult;
        mPermissionRequestData=permrequestData;
    }
    /**
     * Without separate secondary control, a new-segment request also splits the secondary file.
     */
    public void SetRecordingNewSegment() {m_record_new_segment=true; if(!mConfig.isUseSecControl()) m_record_new_segment_sec=true;}
    public void SetRecordingNewSegmentSec() {m_record_new_segment_sec=true;}

    /**
     * Starts every output the config enables. Below Lollipop the secondary channel and rotation
     * are turned off first. Nothing happens when no output and no timeshift is configured.
     */
    public synchronized void Start(){
        Log.i("=>Start");
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            mConfig.setUseSec(false);
            mConfig.setvideoOrientation(0);
        }
        if(!mConfig.isRecording() && !mConfig.isStreaming() && !mConfig.isTranscoding() && !isUseTimeshift()){
            Log.e("<=Start config all stopped");
            return;
        }
        if(mConfig.getCaptureSource()== CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()){
        }
        if(audioCapture!=null){
            audioCapture.start();
        }

        // Each streamer flag is derived from whether its URL is non-empty. Example: RTMP URL set,
        // RTSP URL empty, no secondary channel gives main RTMP on, main streaming on and secondary
        // streaming off.
        if(mConfig.isStreaming()){
            mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, mConfig.getUrl(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0 ? true : false);
            mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, mConfig.getUrl(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0 ? true : false);
            mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),true, mConfig.isUseSec() && mConfig.getUrlSec(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0 ? true : false);
            mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),true, mConfig.isUseSec() && mConfig.getUrlSec(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0 ? true : false);
            mConfig.setUseMainStreaming(mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) || mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false));
            mConfig.setUseSecStreaming(mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) || mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true));
        }

        // The result is ignored and the state becomes Started anyway. If the surface was not
        // ready, cameraSurfaceReady later sees Started and calls Start again.
        startRec();

        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;

        Log.i("<=Start isS="+mConfig.isStreaming()+" m="+mConfig.isUseMainStreaming()+" s="+mConfig.isUseSecStreaming());
    }

    /**
     * Enables main recording. If the pipeline is idle, streaming and transcoding are switched off
     * and it starts with recording only. If it is running, the missing recorders are created and
     * OnMediaCodecFrame starts them at the next key frame.
     */
    public synchronized void StartRecording(){
        Log.i("=>StartRecording");
        // When recording was off and the channels are controlled separately, the secondary
        // recorder is not switched on with the main one.
        if( mConfig.isRecording()==false && mConfig.isUseSecControl()){
            mConfig.setUseSecRecord(false);
        }
        mConfig.setRecording(true);
        mConfig.setUseMainRecording(true);
        if(!isRec())
        {
            mConfig.setStreaming(false);
            mConfig.setTranscoding(false);
            startRec();
        }
        else {
            if(rec_thread==null)
                rec_thread=new RecThread();
            if(!mConfig.isUseSecControl() && mConfig.isUseSecRecord() && rec_thread_sec == null){
                rec_thread_sec = new RecThread();
                rec_thread_sec.setSecondaryMode(true);
            }
        }

        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;
        Log.i("<=StartRecording isR="+mConfig.isRecording()+" m="+mConfig.isUseMainRecording()+" s="+mConfig.isUseSecRecord());
    }

    /**
     * Secondary counterpart of StartRecording; a main recorder is enabled only if recording was
     * already on.
     */
    public synchronized void StartRecordingSec(){
        Log.i("=>StartRecordingSec");
        if( mConfig.isRecording()==false){
            mConfig.setUseMainRecording(false);
        }
        mConfig.setRecording(true);
        mConfig.setUseSecRecord(true);
        if(!isRec()) {
            mConfig.setStreaming(false);
            mConfig.setTranscoding(false);
            startRec();
        }
        else {
            if(rec_thread_sec == null){
                rec_thread_sec = new RecThread();
                rec_thread_sec.setSecondaryMode(true);
            }
        }
        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;
        Log.i("<=StartRecordingSec isR="+mConfig.isRecording()+" m="+mConfig.isUseMainRecording()+" s="+mConfig.isUseSecRecord());
    }

    /**
     * Enables main streaming from the non-empty main URLs. An idle pipeline starts with streaming
     * only; a running one gets the missing threads, which start at the next key frame.
     */
    public synchronized void StartStreaming(){
        Log.i("=>StartStreaming");
        if( mConfig.isStreaming()==false && mConfig.isUseSecControl()){
            mConfig.setUseSecStreaming(false);
        }
        mConfig.setStreaming(true);
        mConfig.setUseMainStreaming(true);
        mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, mConfig.getUrl(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0 ? true : false);
        mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, mConfig.getUrl(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0 ? true : false);

        if(!isRec()) {
            mConfig.setRecording(false);
            mConfig.setTranscoding(false);
            startRec();
        }
        else
        {
            if(rtmp_thread==null && mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false))
                rtmp_thread=new StreamThread(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),false);
            if(rtsp_thread==null && mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false))
                rtsp_thread=new StreamThread(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),false);
        }
        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;
        Log.i("<=StartStreaming isS="+mConfig.isStreaming()+" m="+mConfig.isUseMainStreaming()+" s="+mConfig.isUseSecStreaming());
    }

    /**
     * Like StartStreaming but turns on one explicit streamer type whatever its URL; unknown types
     * are logged and ignored.
     */
    public synchronized void StartStreaming(int streamer_type)
    {
        if(streamer_type==StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                || streamer_type==StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
            Log.i("=>StartStreaming streamer_type=" + streamer_type);
        }
        else
        {
            Log.e("<=StartStreaming streamer_type=" + streamer_type + " ERROR unsupported type");
            return;
        }

        if(mConfig.isStreaming()==false && mConfig.isUseSecControl())
        {
            mConfig.setUseSecStreaming(false);
        }
        mConfig.setStreaming(true);
        mConfig.setUseMainStreaming(true);

        mConfig._setStreamingOn(streamer_type, false, true);

        if(!isRec()) {
            mConfig.setRecording(false);
            mConfig.setTranscoding(false);
            startRec();
        }
        else
        {
            if(rtmp_thread==null && streamer_type==StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
                rtmp_thread=new StreamThread(streamer_type,false);
            if(rtsp_thread==null && streamer_type==StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
                rtsp_thread=new StreamThread(streamer_type,false);
        }
        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;
        Log.i("<=StartStreaming streamer_type="+streamer_type+" isS="+mConfig.isStreaming()+" m="+mConfig.isUseMainStreaming()+" s="+mConfig.isUseSecStreaming());
    }

    /**
     * Restart limit for older devices: the time in seconds for the video to reach 0x7FFFFFFF
     * bytes, doubled and cut to 95 percent. Example: 2000 kbit/s is 250000 bytes/s, 2147483647 /
     * 250000 = 8589, *2 = 17178, /100 = 171, *95 = 16245 s. A configured bitrate of 0 makes
     * bitrate/8 zero and the division throws ArithmeticException.
     */
    void calc_max_duration_for_restart(){
        long bitrate = mConfig.getVideoBitrate() * 1000;    //bitrate is in Kb/s
        //time = video pack limit / (bits in s / 8)
        long video_size_secs = 0x7FFFFFFF / (bitrate / 8);
        video_size_secs = video_size_secs * 2 / 100 * 95; /* 95% from limit*/
        MAX_DURATION_RESTART_SEC = video_size_secs;
        Log.i("=calc_max_duration_for_restart MAX_DURATION_RESTART_SEC=" + MAX_DURATION_RESTART_SEC + " Vbitrate=" + bitrate);
    }

    /****************************************************************
     * Surface cb
     */
    public void cameraSurfaceReady(SurfaceTexture st) {
        // Runs on the handler thread once the capture texture exists. It sizes the preview,
        // attaches the texture, prepares the preview, and restarts capture that was requested
        // before the surface was ready.
        Log.v("=>cameraSurfaceReady");

        /* preview size from the surface view, or from the encoder settings without one */
        widthSurface = 0;
        heightSurface = 0;

        // Both sizes were just reset to 0, so with a preview view the size is read from it,
        // swapped when orientation is non-zero. Without one the config's video size is used.
        if((widthSurface == 0 || heightSurface == 0) && (mSurfaceView2 != null)){
            widthSurface = mConfig.getVideoOrientation() == 0 ?
                    mSurfaceView2.getWidth() : mSurfaceView2.getHeight();
            heightSurface = mConfig.getVideoOrientation() == 0 ?
                    mSurfaceView2.getHeight() : mSurfaceView2.getWidth();
            Log.i("=cameraSurfaceReady surface aspect prevW=" + widthSurface + " prevH=" + heightSurface);
        }else if (mSurfaceView2 == null){
            widthSurface = mConfig.getVideoWidth();
            heightSurface = mConfig.getVideoHeight();
        }

        if (mRenderer != null) {
            mRenderer.setCameraPreviewSize(widthSurface, heightSurface);
        }
        // misCamPreview is cleared first so preparePreview does not return early and really enters
        // preview mode.
        misCamPreview = false;
        handleSetSurfaceTexture(st);
        is_surface_ready = true;

        try {
            preparePreview();
        }catch (RuntimeException e){
            if(mCallback != null)
                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_PREVIEW_START_FAILED));
        }
        // A Start issued before the surface existed left the state Started with nothing running.
        // Clearing misRec lets startRec pass now that is_surface_ready is set.
        if(statePlayer == CaptureState.Started) {
            Log.v("=cameraSurfaceReady force Start");
            misRec = false;
            Start();
        }
        Log.v("<=cameraSurfaceReady");
    }

    /**
     * Turns on one secondary streamer type. The secondary RTSP channel is carried by the shared
     * RTSP thread, which is created as primary.
     */
    public synchronized void StartStreamingSec(int streamer_type){
        if(streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() &&
                streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()){
            Log.e("<=StartStreamingSec streamer_type=" + streamer_type + " ERROR unsupported type");
            return;
        }
        Log.i("=>StartStreamingSec streamer_type=" + streamer_type);

        if (!mConfig.isStreaming())
            mConfig.setUseMainStreaming(false);

        mConfig.setStreaming(true);
        mConfig.setUseSecStreaming(true);

        mConfig._setStreamingOn(streamer_type, true, true);

        //check if we need to start
        if (!isRec()) {
            mConfig.setRecording(false);
            mConfig.setTranscoding(false);
            startRec();
        } else { //recorder is running, create the missing streamer thread
            if (rtmp_thread_sec == null &&
                    streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()) {
                rtmp_thread_sec = new StreamThread(streamer_type, true);
            }
            if (rtsp_thread == null &&
                    streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
                rtsp_thread = new StreamThread(streamer_type, false);
            }
        }

        statePlayer = CaptureState.Started;
        is_statePlayer_changed = true;
        Log.i("<=StartStreamingSec streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
    }

    /**
     * Secondary streaming from the non-empty secondary URLs; main streaming is disabled if
     * streaming was off before.
     */
    public synchronized void StartStreamingSec()
    {
        Log.i("=>StartStreamingSec");
        if (!mConfig.isStreaming())
            mConfig.setUseMainStreaming(false);

        mConfig.setStreaming(true);
        mConfig.setUseSecStreaming(true);

        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true, mConfig.getUrlSec(
                MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0);
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true, mConfig.getUrlSec(
                MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0);

        //check if we need to start
        if (!isRec()) {
            mConfig.setStreaming(true);
            mConfig.setRecording(false);
            mConfig.setTranscoding(false);
            startRec();
        } else { //recorder is running, create the missing streamer threads
            if (rtmp_thread_sec == null &&
                    mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true)) {
                rtmp_thread_sec = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true);
            }
            if (rtsp_thread == null &&
                    mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
                rtsp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
            }
        }
        statePlayer = CaptureState.Started;
        is_statePlayer_changed = true;
        Log.i("<=StartStreamingSec isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
    }

    //starts the recorder if it is not running yet
    public synchronized void StartTranscoding() {
        // Enables transcoding. An idle pipeline starts with transcoding only; a running one gets a
        // transcoder for the VT_HW_DEC type.
        Log.i("=>StartTranscoding");

        mConfig.setTranscoding(true);
        //check if we need to start
        if (!isRec()) {
            /* disable stream/record to allow only transcoding in recorder*/
            mConfig.setStreaming(false);
            mConfig.setRecording(false);
            startRec();
        }else if(trans_thread == null) {
            if(mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_HW_DEC){
                trans_thread = new TranscodeVideo(mContext, mConfig, mCallback);
            }
        }
        statePlayer = CaptureState.Started;
        is_statePlayer_changed = true;
        Log.i("<=StartTranscoding");
    }

    /**
     * Turns one main streamer type off. Only the RTMP thread is stopped directly. The shared RTSP
     * thread stops only when no streamer is on for either channel, and the whole pipeline stops
     * once no output or timeshift remains.
     */
    public synchronized void StopStreaming(int streamer_type) {
        if(streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() &&
                streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()){
            Log.e("<=StopStreaming streamer_type=" + streamer_type + " ERROR unsupported type");
            return;
        }
        Log.i("=>StopStreaming streamer_type=" + streamer_type);

        mConfig._setStreamingOn(streamer_type, false, false);
        boolean stop_all = (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val());
        if(rtmp_thread != null && stop_all)
            rtmp_thread.stop(10000);

        //turn off main streaming only after all main streamers are off
        if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) &&
                !mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false)) {
            mConfig.setUseMainStreaming(false);
            //also stop streaming if no secondary streamer is on
            if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) &&
                    !mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
                mConfig.setStreaming(false);
                if (rtsp_thread != null) {
                    rtsp_thread.stop(10000);
                }
            }

        }

        //turn off others only if encoder and recorder is closed
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }

        Log.i("<=StopStreaming streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
    }

    /**
     * Stops the secondary recorder; recording as a whole is switched off only if main recording is
     * also off.
     */
    public synchronized void StopRecordingSec() {
        Log.i("=>StopRecordingSec");


        mConfig.setUseSecRecord(false);
        //clear the recording flag only if main recording is off
        if (!mConfig.isUseMainRecording()) {
            mConfig.setRecording(false);
        }

        if (rec_thread_sec != null) {
            rec_thread_sec.stop(10000);
        }

        //turn off others only if encoder and recorder is closed
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }

        Log.i("<=StopRecordingSec isR=" + mConfig.isRecording() + " m=" + mConfig.isUseMainRecording() + " s=" + mConfig.isUseSecRecord());
    }

    /**
     * Stops main streaming and turns off both main streamer types. Without separate secondary
     * control the streaming flag is cleared outright. The pipeline stops only when nothing else
     * remains enabled.
     */
    public synchronized void StopStreaming() {
        Log.i("=>StopStreaming");

        //without separate secondary control the secondary one is stopped too
        if (!mConfig.isUseSecControl() || !mConfig.isUseSecStreaming()) {
            mConfig.setStreaming(false);
        }
        mConfig.setUseMainStreaming(false);
        if (rtmp_thread != null) {
            rtmp_thread.stop(10000);
        }

        if (!mConfig.isUseSecControl() && rec_thread_sec != null) {
            rec_thread_sec.stop(10000);
        }

        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, false);
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, false);

        //turn off main streaming only after all main streamers are off
        if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) &&
                !mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false)) {
            mConfig.setUseMainStreaming(false);
            //also stop streaming if no secondary streamer is on
            if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) &&
                    !mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
                mConfig.setStreaming(false);
                if (rtsp_thread != null) {
                    rtsp_thread.stop(10000);
                }
            }
        }

        //turn off others only if encoder and recorder is closed
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }

        Log.i("<=StopStreaming isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
    }

    /**
     * Secondary counterpart of StopStreaming(type); the RTSP thread is stopped only when the RTSP
     * type itself is turned off and no streamer remains on either channel.
     */
    public synchronized void StopStreamingSec(int streamer_type) {
        if(streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() &&
                streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()){
            Log.e("<=StopStreamingSec streamer_type=" + streamer_type + " ERROR unsupported type");
            return;
        }
        Log.i("=>StopStreamingSec streamer_type=" + streamer_type);

        mConfig._setStreamingOn(streamer_type, true, false);
        boolean stop_all = (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val());
        if(rtmp_thread_sec != null && stop_all)
            rtmp_thread_sec.stop(10000);

        //turn off secondary streaming only after all secondary streamers are off
        if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) &&
                !mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
            mConfig.setUseSecStreaming(false);
            //also stop streaming if no main streamer is on
            if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) &&
                    !mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false)) {
                mConfig.setStreaming(false);
                if (rtsp_thread != null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
                    rtsp_thread.stop(10000);
            }
        }

        //turn off others only if encoder and recorder is closed
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }

        Log.i("<=StopStreamingSec streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
    }

    /**
     * Stops the secondary publisher and turns off both secondary streamer types, then follows the
     * same cascade as the main stop.
     */
    public synchronized void StopStreamingSec() {
        Log.i("=>StartStreamingSec");

        mConfig.setUseSecStreaming(false);
        //clear the streaming flag only if main streaming is off
        if (!mConfig.isUseMainStreaming()) {
            mConfig.setStreaming(false);
        }
        if(rtmp_thread_sec != null) {
            rtmp_thread_sec.stop(10000);
        }

        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true, false);
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true, false);

        //turn off secondary streaming only after all secondary streamers are off
        if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) &&
                !mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
            mConfig.setUseSecStreaming(false);

            //also stop streaming if no main streamer is on
            if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) &&
                    !mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false)) {
                mConfig.setStreaming(false);
                if (rtsp_thread != null) {
                    rtsp_thread.stop(10000);
                }
            }
        }

        //turn off others only if encoder and recorder is closed
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }

        Log.i("<=StopStreamingSec isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
    }

    //if needed, stop rec or video
    public synchronized void StopTranscoding() {
        // Stops the transcoder and then the pipeline if no other output or timeshift is enabled.
        Log.i("=>StopTranscoding");

        mConfig.setTranscoding(false);

        if(trans_thread != null)
            trans_thread.stop();

        //turn off others only if encoder and recorder is closed
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }
        Log.i("<=StopTranscoding");
    }

    /**
     * Stops the main recorder, and without separate control also the secondary one; the pipeline
     * stops only when nothing else is enabled.
     */
    public synchronized void StopRecording() {
        Log.i("=>StopRecording");

        //without separate secondary control the secondary recorder is stopped too
        if (!mConfig.isUseSecControl() || !mConfig.isUseSecRecord()) {
            mConfig.setRecording(false);
        }
        mConfig.setUseMainRecording(false);
        if (rec_thread != null) {
            rec_thread.stop(10000);
        }

        if (!mConfig.isUseSecControl() && rec_thread_sec != null) {
            rec_thread_sec.stop(10000);
        }

        //turn off others only if encoder and recorder is closed
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }
        Log.i("<=StopRecording isR=" + mConfig.isRecording() + " m=" + mConfig.isUseMainRecording() + " s=" + mConfig.isUseSecRecord());
    }

    /**
     * Unconditional stop: workers stop, the preview returns, the audio encoder is released, and
     * every streamer flag on both channels is cleared, so the next Start rebuilds them from the
     * URLs.
     */
    public synchronized void Stop() {
        Log.i("=>Stop");
        stopRec(1, 0);
        statePlayer = CaptureState.Stopped;
        is_statePlayer_changed = true;

        if(audioCapture != null){
            audioCapture.release();
        }
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, false);
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, false);
        //and the secondary ones
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true, false);
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true, false);
        mConfig.setUseMainStreaming(false);
        mConfig.setUseSecStreaming(false);

        Log.i("<=Stop");
    }

    /**
     * Loads the cached license from the preference file named after the package path and
     * licenseName; the empty default is returned when nothing is cached.
     */
    void fillCachedLicense(String licenseName) {
        mCachedLicense = mContext.getSharedPreferences(mPackageName.replace('/', '.') + "." + licenseName, 0)
                .getString("cached_" + licenseName, "");
        mCachedLicenseName = licenseName;
        Log.d("Cached license loaded");
    }

    /**
     * Reads the "license" asset in one read sized by available(). When the asset cannot be opened,
     * the IOException is swallowed and the previous bytes stay.
     */
    void fillLicense() {
        try {
            InputStream stream = mContext.getAssets().open("license");
            if (stream != null) {
                Log.d("License file found");
                mLicenseBytes = new byte[stream.available()];
                stream.read(mLicenseBytes);
                Log.d("License key loaded");
            } else {
                mLicenseBytes = null;
            }
        } catch (IOException e) {
            //no license asset
        }
    }

    /**
     * Turns the package name into a lower-case path, for example "a.b.c" into "a/b/c"; an empty
     * name leaves the previous value.
     */
    void fillPackageName() {
        if (!mContext.getPackageName().isEmpty()) {
            mPackageName = mContext.getPackageName().replace('.', '/').toLowerCase();
        }
    }

    /**
     * Uses the RTMP publisher when the configured stream type is RTMP and the RTSP thread
     * otherwise; returns 0 while no streamer runs.
     */
    public int getAudioPackets() {
        return getAudioPackets(mConfig != null
                && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                ? MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                : MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
    }

    /**
     * Number of audio packets still queued in the chosen streamer.
     */
    public int getAudioPackets(int streamer_type, boolean is_sec) {
        StreamThread thread = _getStreamer(streamer_type, is_sec);
        return thread == null ? 0 : thread.listFrames_a.size();
    }

    public MediaCaptureConfig getConfig() {
        return mConfig;
    }

    public long getDuration() {
        return m_last_duration;
    }

    /**
     * Picks the streamer the same way as getAudioPackets.
     */
    public long getLastAudioPTS() {
        return getLastAudioPTS(mConfig != null
                && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                ? MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                : MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
    }
    /**
     * pts of the last audio packet the chosen streamer sent, or 0 when none is running.
     */
    public long getLastAudioPTS(int type, boolean second){
        StreamThread t = _getStreamer(type, second);
        return t == null ? 0:t.last_pts_audio;
    }
    /**
     * Picks the streamer like getAudioPackets and returns the pts of its last sent video frame.
     */
    public long getLastVideoPTS(){
        int type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val();
        if (mConfig != null && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
            type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
        return getLastVideoPTS(type, false);
    }
    public long getLastVideoPTS(int type, boolean second){
        StreamThread t =_getStreamer(type, second);
        return t == null? 0:t.last_pts_video;
    }
    /**
     * Runs on the Looper of the thread that constructed the view, so surface setup and restarts
     * are serialized there instead of running on renderer or encoder threads.
     */
    public class MediaCaptureHandler extends Handler {

        @Override
        public void handleMessage(Message inputMessage) {
            Log.v("handleMessage arg1=" + inputMessage.arg1);
            switch (inputMessage.arg1){
                case MSG_APP_REC_STATE: // recording stopped
                    // Recomputes the mode from misCamPreview at handling time, not at posting
                    // time.
                    stopRec(misCamPreview ? 1:0,0);
                    break;
                case MSG_APP_ZOOM_STATE:
                    if (session != null){
                        VideoStream v_st = session.getVideoTrack();
                        if (v_st != null){
                            int zoom = v_st != null ? v_st.getZoomVal() : 100;
                            if (zoom < 100){
                            }
                        }
                    }
                    break;
                case MSG_SET_SURFACE_TEXTURE: // capture surface is ready
                    cameraSurfaceReady((SurfaceTexture) inputMessage.obj);
                    break;
                case MSG_SET_SURFACE_TEXTURE_CHANGED: // capture surface changed
                    if (mCallback!= null)
                        mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_CHANGED));
                    break;
                case MSG_APP_REC_STATE_START: // start recording
                    // A restart is ignored once the capture has been stopped, and happens only
                    // when some output, not just timeshift, is enabled.
                    if (statePlayer != CaptureState.Started) break;
                    if (mConfig.isStreaming() || mConfig.isRecording() || mConfig.isTranscoding())
                        startRec();
                    break;
                default:
                    break;
            }
        }
    }
    public void onStart() {
        Log.i("=>onStart");
        Log.i("<=onStart");
    }

    /**
     * stopRec(0, 0) stops the preview and every output and reports CAP_SURFACE_DESTROYED.
     */
    public void onStop() {
        Log.i("=>onStop");
        stopRec(0, 0);
        Log.i("<=onStop");
    }

    /**
     * Delegates to Close, which stops capture and waits for the worker thread.
     */
    public void onDestroy() {
        Log.i("=>onDestroy");
        Close();

        Log.i("<=onDestroy");
    }

    /**
     * May run on any thread. The GL view path only requests a render, so the texture is latched on
     * the GL thread. The offscreen path calls updateTexImage on the calling thread, which needs
     * that renderer's GL context to be current there.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mSurfaceView2 != null) {
            mSurfaceView2.requestRender();
        } else if (mOffscreenRenderer != null) {
            mOffscreenRenderer.getSurfaceTexture().updateTexImage();
            mOffscreenRenderer.FrameAvailable();
        }
    }

    public void onPause() {
        Log.i("=>onPause");
        if (mSurfaceView2 != null) {
            // The pausing notice is queued to the GL thread before GLSurfaceView.onPause pauses
            // that thread.
            mSurfaceView2.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Tell the renderer that it's about to be paused.
                    mRenderer.notifyPausing();
                }
            });

            mSurfaceView2.onPause();
        }
        Log.i("<=onPause");
    }

    public void onResume() {
        Log.i("=>onResume");
        if (mSurfaceView2 != null) {
            // After the GL thread resumes, the stored preview size is reapplied there.
            mSurfaceView2.onResume();

            // setCameraPreviewSize runs on the GL thread
            mSurfaceView2.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRenderer.setCameraPreviewSize(widthSurface, heightSurface);
                }
            });
        }
        Log.i("<=onResume");
    }

    /**
     * -1 without a GL view and renderer. Otherwise the size is stored, so stopRec and onResume
     * reuse it, and applied on the GL thread.
     */
    public int setCameraPreviewSize(int width, int height) {
        int res = mRenderer == null || mSurfaceView2 == null ? -1 : 0;
        if (res == -1)
            return res;
        widthSurface = width;
        heightSurface = height;
        mSurfaceView2.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setCameraPreviewSize(widthSurface, heightSurface);
            }
        });
        return res;
    }
    /**
     * -1 without a renderer; unlike setCameraPreviewSize, the viewport call runs on the caller's
     * thread.
     */
    public int setCameraPreviewViewport(int x, int y, int width, int height) {
        int res = mRenderer == null ? -1 : 0;
        if (res == -1)
            return res;

        mRenderer.setCameraPreviewViewport(x, y, width, height);
        return res;
    }
    // is any recorder started
    boolean is_recording_started() {
        // True when either recorder has started; a created but not yet started recorder does not
        // count.
        boolean started = false;
        if (rec_thread != null || rec_thread_sec != null){
            if (rec_thread != null && rec_thread.is_started())
                started = true;
            else if (rec_thread_sec != null && rec_thread_sec.is_started())
                started = true;
        }
        return started;
    }

    /**
     * True when any of the three streamer threads has started.
     */
    boolean is_streaming_started() {
        boolean started = false;

        if (rtmp_thread != null || rtmp_thread_sec != null || rtsp_thread != null){
            if (rtmp_thread != null && rtmp_thread.is_started())
                started = true;
            else if (rtmp_thread_sec != null && rtmp_thread_sec.is_started())
                started = true;
            else if (rtsp_thread != null && rtsp_thread.is_started())
                started = true;
        }
        return started;
    }
    // Transcode thread started?
    boolean is_transcoding_started(){
        return trans_thread == null ? false : trans_thread.is_started();
    }

    /**
     * The RTSP query methods return 0 or an empty array while no streamer has started.
     */
    public synchronized int getRTSPBitRate(int sessionid){
        return is_streaming_started() && rtsp_thread != null ? rtsp_thread.getRTSPBitRate(sessionid) : 0;
    }
    public synchronized int getRTSPFps(int sessionid){
        return is_streaming_started() && rtsp_thread != null ? rtsp_thread.getRTSPFps(sessionid) : 0;
    }
    public synchronized String[] getRTSPClients(int sessionid) {
        return is_streaming_started() && rtsp_thread != null ? rtsp_thread.getRTSPClients(sessionid) : new String[0];
    }
    // passes the multicast setting to the RTSP server
    public synchronized void setMulticast(boolean val, String multicastaddr_str, int multicastport_dest) {
        // Applies only to the current RTSP connection; each reconnect in StreamThread sets
        // multicast from mConfig again.
        if (is_streaming_started() && rtsp_thread != null)
            rtsp_thread.setMulticast(val, multicastaddr_str, multicastport_dest);
    }

    /**
     * Chooses RTMP or RTSP status from the configured stream type.
     */
    public int getStreamStatus() {
        int type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val();
        if (mConfig != null && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
            type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
        return getStreamStatus(type);
    }

    /**
     * Status of the main RTMP publisher only.
     */
    @Deprecated
    public int getRTMPStatus() {
        return getStreamStatus(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val());
    }

    /**
     * Video frames still queued in the streamer chosen by the configured stream type.
     */
    public int getVideoPackets() {
        int type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val();
        if (mConfig != null && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
            type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
        return getVideoPackets(type, false);
    }

    /**
     * Number of connection attempts of the chosen streamer, counting the first one.
     */
    public int getStatReconnectCount() {
        int type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val();
        if (mConfig != null && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
            type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
        return getStatReconnectCount(type, false);
    }

    public int getStatReconnectCount(int type, boolean is_sec) {
        StreamThread st = _getStreamer(type, is_sec);
        return st == null ? 0 : st.nstat_reconnect_count;
    }

    public int getVideoPackets(int type, boolean is_sec) {
        StreamThread st = _getStreamer(type, is_sec);
        return st == null ? 0 : st.listFrames_v.size();
    }
    /**
     * Any type other than RTMP returns the RTSP status.
     */
    public int getStreamStatus(int type) {

        return type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ? sSTREAM_STATUS:sSTREAM_STATUS_RTSP;
    }

    public int getStreamStatusSec() {
        return sSTREAM_STATUS_SEC;
    }
    public int getRECStatus() {
        return sREC_STATUS;
    }
    public int getRECStatusSec() {
        return sREC_STATUS_SEC;
    }

    /**
     * False when no config exists; otherwise true if either channel has a timeshift window.
     */
    public boolean isUseTimeshift() {
        boolean res = false;
        if (mConfig == null) return res;
        return (mConfig.getRecordTimeshift() != 0 || mConfig.getRecordTimeshiftSec() != 0);
    }
    public CaptureState getState()
    {
        return statePlayer;
    }

    /**
     * Maps a PlayerRecordStat number to its stat field; unknown ids, LASTERROR among them, give
     * -1.
     */
    public long getPropLong(int id) {
        return id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION) ? stat_duration :
                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION_TOTAL) ? stat_duration_total :
                        id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE) ? stat_file_size :
                                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE_TOTAL) ? stat_file_size_total :
                                        id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION_SEC) ? stat_duration_sec :
                                                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION_TOTAL_SEC) ? stat_duration_total_sec:
                                                        id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE_SEC) ? stat_file_size_sec :
                                                                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE_TOTAL_SEC) ? stat_file_size_total_sec :
                                                                        id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_ACTUAL_BITRATE) ? stat_abr_actual_bitrate :
                                                                                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_ACTUAL_FRAMERATE) ? stat_abr_actual_framerate :
                                                                                        id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_ACTUAL_BITRATE_SEC) ? stat_abr_actual_bitrate_sec :
                                                                                                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_ACTUAL_FRAMERATE_SEC) ? stat_abr_actual_framerate_sec :
                                                                                                        -1;

    }

    /**
     * Built once from the current IP address and port; later network changes do not update it.
     * With the secondary channel, the text " or /ch1" is appended.
     */
    public String getRTSPAddr() {
        if (sRTSPAddr.length() < 1){
            sRTSPAddr = "rtsp://" + Utils.getIPAddress(true) + ":" + mConfig.getPort() + "/ch0"
                + (mConfig.isUseSec()  ? " or /ch1":"");
        }
        return sRTSPAddr;
    }

    /**
     * Maps a file-name stat id to its field; unknown ids give "".
     */
    public String getPropString(int id) {
        return id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME) ? stat_file_name :
                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED) ? stat_file_name_stopped :
                        id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_SEC) ? stat_file_name_sec :
                                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED_SEC) ? stat_file_name_stopped_sec: "";

    }

    // Returns the offset of the first IDR NAL unit, i.e. the size of the SPS/PPS prefix,
    // or the whole length if none is found.
    public int getSPSPPSsize(byte[] data) {
        // Only 4-byte start codes are recognized. Example: SPS at offset 0, PPS at 20 and an IDR
        // slice at 28 gives 28.
        int pos = 0;
        byte[] startCode = {0, 0, 0, 1};
        while (pos >= 0 && pos < data.length - 4) {
            pos = indexOf(data, pos, startCode);
            // A missing start code or one too close to the end fails the loop condition, so
            // continue ends the search and the whole length is returned.
            if (pos < 0 || pos >= data.length - 4)
                continue;
            int nalType = data[pos + 4] & 0x1f;
            Log.e("Found AVC startcode at " + pos + " flag " + nalType);
            if (nalType == 5) {
                Log.e("SPS PPS size " + pos);
                return pos;
            }
            pos++;
        }
        return data.length;
    }

    // Index of the first occurrence of pattern in data starting at from, or -1
    public int indexOf(byte[] data, int from, byte[] pattern) {
        // The last start offset is the one where the whole pattern still fits; for 10 bytes and a
        // 4-byte pattern, offsets 0 to 6 are tried.
        for (; from < data.length - pattern.length + 1; from++) {
            boolean found = true;
            for (int k = 0; k < pattern.length; k++) {
                if (data[from + k] != pattern[k]) {
                    found = false;
                    break;
                }
            }
            if (found)
                return from;
        }
        return -1;
    }

    /**
     * Input surface of the camera renderer, or null without one.
     */
    public Surface getSurface() {

        return mRenderer == null ? null : mRenderer.getSurface();
    }

    /**
     * The GL preview view; null before the layout listener in Open has run or after Close.
     */
    public SurfaceView getSurfaceView() {
        return mSurfaceView2;
    }

    /**
     * The SurfaceHolder callbacks only log.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("=surfaceChanged holder=" + holder + " format=" + format + " width=" + width + " height=" + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("=surfaceCreated holder=" + holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("=surfaceDestroyed holder=" + holder);
    }

    /**
     * Plays a file's H.264 track as if it came from the encoder. Samples are paced by their
     * timestamps and the file loops at its end until the thread is interrupted. The thread name
     * decides whether the primary or the secondary file and width are used.
     */
    class MediaExtractorWorker implements Runnable{
        MediaExtractor mediaExtractor = null;
        boolean configSent = false;
        boolean isRunning = true;
        boolean isSecond = false;
        @Override
        public void run() {

            try {
                isSecond = Thread.currentThread().getName() == "MediaExtractorSec"? true:false;
                mediaExtractor = new MediaExtractor();
                String src_filename;
                if (!isSecond)
                    src_filename = mConfig.getVideoSrcFilePath();
                else
                    src_filename = mConfig.getSecVideoSrcFilePath();
                mediaExtractor.setDataSource(src_filename);

                // The first track with MIME type video/avc is selected. Without one, failure is
                // reported and the read loop is skipped.
                int numTracks = mediaExtractor.getTrackCount();
                int i = 0;
                for (i = 0; i < numTracks; ++i) {
                    Log.d(Thread.currentThread().getName() + ": Found track " + i + " " + mediaExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME));
                    if ("video/avc".equals(mediaExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME))) {
                        mediaExtractor.selectTrack(i);
                        Log.d(Thread.currentThread().getName() + ": H264 track " + i + " set");
                        break;
                    }
                }
                if (i == numTracks) {
                    Log.e("No H264 video track in file " + src_filename);
                    if (mCallback != null)
                        mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_FILESTREAM_START_FAILED));
                    isRunning = false;
                }
                long currentTime = 0;
                // Each sample is read into this 1000000-byte buffer, so a larger sample cannot be
                // read.
                ByteBuffer inputBuf = ByteBuffer.allocate(1000000);
                while (isRunning && !Thread.interrupted()) {

                    final MediaCodec.BufferInfo buffer_info = new MediaCodec.BufferInfo();

                    buffer_info.size = mediaExtractor.readSampleData(inputBuf, 0);
                    if (buffer_info.size < 0) {
                        Log.e(Thread.currentThread().getName() + ": EOS, seek to start" );
                        // loop the file from the start
                        mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        // After looping, the next sync sample is again flagged as codec config, so
                        // OnMediaCodecFrame refreshes its SPS/PPS copy.
                        configSent = false;
                        currentTime = 0;
                        continue;
                    }
                    buffer_info.flags = 0;
                    // The first sync sample carries both key-frame and codec-config flags, so
                    // OnMediaCodecFrame stores the whole sample as the SPS/PPS header.
                    if ((mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                        buffer_info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        if (configSent == false) {
                            buffer_info.flags |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                            configSent = true;
                        }
                    }

                    // get timestamp
                    buffer_info.presentationTimeUs = mediaExtractor.getSampleTime();

                    // wait until its time to send data
                    try {
                        // Sleeps for the pts gap to the previous sample, so the file plays at its
                        // own speed. Example: a sample at 33333 us after one at 0 sleeps 33 ms. An
                        // interrupt here ends the loop after this sample is sent.
                        long timestampInterval = buffer_info.presentationTimeUs - currentTime;
                        if (timestampInterval < 0) {
                            Log.w("backward timestamps");
                            timestampInterval = 0;
                        }
                        Thread.sleep(timestampInterval / 1000);
                        currentTime = buffer_info.presentationTimeUs;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isRunning = false;
                    }

                    // send frame
                    buffer_info.offset = 0;

                    // The secondary width is passed plus 1, which OnMediaCodecFrame uses to tell
                    // secondary frames apart.
                    OnMediaCodecFrame(0, !isSecond ? mConfig.getVideoWidth() : mConfig.getSecVideoWidth()+1, inputBuf, buffer_info);

                    mediaExtractor.advance();
                }
            }
            catch (IOException | RuntimeException ex){
                if (mCallback != null)
                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_FILESTREAM_START_FAILED));
                ex.printStackTrace();
            }

            Log.d(Thread.currentThread().getName() + ": Worker exited");

            // Runs after both normal exit and an exception. If the MediaExtractor constructor
            // itself throws, mediaExtractor is still null here.
            mediaExtractor.release();
            mediaExtractor = null;
        }
    }

    /**
     * Bit flags compared with the record flags; RecThread checks the split-by-time and
     * split-by-size bits.
     */
    public enum PlayerRecordFlags {
        // Base options
        PP_RECORD_NO_START(0),
        PP_RECORD_AUTO_START(1),

        // Output control
        PP_RECORD_SPLIT_BY_TIME(1 << 1),
        PP_RECORD_SPLIT_BY_SIZE(1 << 2),

        // Input control
        PP_RECORD_DISABLE_VIDEO(1 << 3),
        PP_RECORD_DISABLE_AUDIO(1 << 4);

        private final int value;
        PlayerRecordFlags(int value) {
            this.value = value;
        }

        public static int forType(PlayerRecordFlags pprf) {
            return pprf.value;
        }
    }

    /**
     * Writes queued frames to files through MediaRec, main or secondary. Each file is written
     * under a dot-prefixed temporary name and renamed when complete. A new file is opened on a
     * segment request, a time or size limit, or after an error.
     */
    public class RecThread extends ThreadHelper
    {
        /**
         * Recorder engine and its copy of the SPS/PPS header; the loop waits while the header is
         * null.
         */
        MediaRec lrv_stream = null;
        ByteBuffer lrv_firstbuffer = null;
        /**
         * pts of the last frames written, plus queues filled by the encoder callback and drained
         * by runt.
         */
        public long last_pts_video = 0;
        public long last_pts_audio = 0;
        public int nstat_reconnect_count = 0;
        public boolean is_sec = false;
        /**
         * Set when a timeshift buffer was handed over; it disables the queue-overflow drops, which
         * a large handed-over buffer would otherwise trigger.
         */
        boolean is_timeshift = false;
        public CopyOnWriteArrayList<VideoFrame> listFrames_v = new CopyOnWriteArrayList<VideoFrame>();
        public CopyOnWriteArrayList<AudioPacket> listFrames_a = new CopyOnWriteArrayList<AudioPacket>();

        /**
         * Completes a file: a temporary file under 30 KiB is deleted, anything larger is renamed
         * to the final name. Returns false when there is no temporary file, it was too small, or
         * the rename failed. Example: 20000 bytes is deleted and gives false.
         */
        private boolean FileComplete(String tmpPath_, String finalPath_)
        {
            File f1 = new File(finalPath_);
            File f2 = new File(tmpPath_);
            boolean f_success = false;
            if(f2.exists()) {
                if(f2.length() < 30*1024)
                    f2.delete();
                else
                    f_success = f2.renameTo(f1);
            }
            Log.i("=FileComplete f=" + f1.getPath() + " f_success=" + f_success + " is_sec=" + is_sec);
            return f_success;
        }


        /**
         * Writes the main or secondary stat fields; -1 or null leaves a field unchanged.
         */
        private void update_stat(long _stat_duration, long _stat_duration_total,
                                 long _stat_file_size, long _stat_file_size_total,
                                 String _stat_file_name,
                                 String _stat_file_name_stopped)
        {
            if(is_sec) {
                if(_stat_duration != -1)
                    stat_duration_sec = _stat_duration;
                if(_stat_duration_total != -1)
                    stat_duration_total_sec = _stat_duration_total;
                if(_stat_file_size != -1)
                    stat_file_size_sec = _stat_file_size;
                if(_stat_file_size_total != -1)
                    stat_file_size_total_sec = _stat_file_size_total;
                if(_stat_file_name != null)
                    stat_file_name_sec = _stat_file_name;
                if(_stat_file_name_stopped != null)
                    stat_file_name_stopped_sec = _stat_file_name_stopped;
            } else {
                if(_stat_duration != -1)
                    stat_duration = _stat_duration;
                if(_stat_duration_total != -1)
                    stat_duration_total = _stat_duration_total;
                if(_stat_file_size != -1)
                    stat_file_size = _stat_file_size;
                if(_stat_file_size_total != -1)
                    stat_file_size_total = _stat_file_size_total;
                if(_stat_file_name != null)
                    stat_file_name = _stat_file_name;
                if(_stat_file_name_stopped != null)
                    stat_file_name_stopped = _stat_file_name_stopped;
            }
        }


        /**
         * Lock-free append; the queue is a CopyOnWriteArrayList.
         */
        public int putAudio(AudioPacket a)
        {
            listFrames_a.add(a);
            return 0;
        }

        /**
         * Skips packets older than the first queued video frame, so the file does not open with
         * audio before its first picture. It must run after putVideoList, as OnMediaCodecFrame
         * does. Example: first video pts 12000 drops 11500 and keeps 12000.
         */
        public synchronized void putAudioList(List<AudioPacket> _lvf_a)
        {
            long pts_v = -1;
            if(listFrames_v.size() > 0)
                pts_v = listFrames_v.get(0).pts;
            for (AudioPacket a : _lvf_a) {
                if(pts_v == -1 || pts_v <= a.pts) {
                    listFrames_a.add(a);
                    Log.v("=putAudioList a.pts=" + a.pts);
                }
            }
        }

        /**
         * rewind also moves the caller's buffer back to position 0.
         */
        public synchronized int putSPSPPS(ByteBuffer bb)
        {
            bb.rewind();
            lrv_firstbuffer = ByteBuffer.allocate(bb.remaining());
            lrv_firstbuffer.put(bb);
            return 0;
        }
        public int putVideo(VideoFrame vf)
        {
            listFrames_v.add(vf);
            return 0;
        }
        /**
         * Appends the timeshift frames in order and marks the recorder as timeshifted; the status
         * is reset so the next file is opened cleanly.
         */
        public synchronized void putVideoList(List<VideoFrame> _lvf_v)
        {
            for (VideoFrame vf : _lvf_v) {
                listFrames_v.add(vf);
                Log.v("=putVideoList v.pts=" + vf.pts + " width=" + vf.width);
            }
            is_timeshift = true;
            if(is_sec) {
                sREC_STATUS_SEC = -1;
            } else {
                sREC_STATUS = -1;
            }
        }

        public void setSecondaryMode(boolean _is_sec)
        {
            is_sec = _is_sec;
        }

        @Override
        public void runt()
        {
            Log.v("=>RecThread runt is_sec=" + is_sec);

            // Audio settings are read once per run; config changes apply after the recorder
            // restarts.
            boolean f_capture_audio = mConfig.isCaptureAudio();
            int audioSamplingRate = mConfig.getAudioSamplingRate();

            long stat_duration = 0;
            long stat_file_size = 0;
            String filename = "";
            String filename_tmp = "";
            int cur_file_num = 0;
            // File size and duration counters start at zero for this run.
            update_stat(0, 0, 0, 0, null, null);

            int RecordFlags;
            // The secondary recorder uses its own flags, split time, split size and path only with
            // separate secondary control.
            if (is_sec && mConfig.isUseSecControl())
                RecordFlags = mConfig.getRecordFlagsSec();
            else
                RecordFlags = mConfig.getRecordFlags();
            int RecordSplitTime;
            if (is_sec && mConfig.isUseSecControl())
                RecordSplitTime = mConfig.getRecordSplitTimeSec();
            else
                RecordSplitTime = mConfig.getRecordSplitTime();
            int RecordSplitSize;
            if (is_sec && mConfig.isUseSecControl())
                RecordSplitSize = mConfig.getRecordSplitSizeSec();
            else
                RecordSplitSize = mConfig.getRecordSplitSize();
            Log.i("=RecThread file RECORD is_sec=" + is_sec + " getRecordFlags()=" + RecordFlags + " getRecordSplitTime()=" + RecordSplitTime + " getRecordSplitSize()=" + RecordSplitSize);
            // stat_last_pts is the first video pts of the current file; the totals span every file
            // of this run.
            long stat_last_pts = 0;
            long total_stat_file_size = 0;
            long total_stat_duration = 0;
            int nframes_v = 0;

            while(is_started()) {
                // The loop waits for the header; without it no file can be opened.
                if(lrv_firstbuffer == null) {
                    sleep(100);
                    continue;
                }

                // Writing waits until video and, when audio is captured, audio are both queued, so
                // the interleaving below can compare both heads.
                if(listFrames_v.size() < 1 || (f_capture_audio && listFrames_a.size() < 1)) {
                    // We have no data, sleep for a while
                    sleep(10);
                    continue;
                }
                // We have data
                // Check state of the engine
                int lerr = 0;
                // Opens a new file when none is open, including after a split or an error stopped
                // the previous one.
                if(lrv_stream == null || !lrv_stream.isStarted()) {

                    boolean err_exit = false;
                    if(lrv_stream == null)
                        lrv_stream = new MediaRec();
                    // -999 and -5 keep the recorder from opening a file; -5 is reset to -1 so the
                    // next pass retries, while -999 stays until changed elsewhere. Queued frames
                    // are dropped meanwhile.
                    if(is_sec) {
                        if(sREC_STATUS_SEC == -999 || sREC_STATUS_SEC == -5) {
                            if(sREC_STATUS_SEC != -999)
                                sREC_STATUS_SEC = -1;
                            err_exit = true;
                        }
                    } else {
                        if(sREC_STATUS == -999 || sREC_STATUS == -5) {
                            if(sREC_STATUS != -999)
                                sREC_STATUS =-1;
                            err_exit = true;
                        }
                    }
                    if(err_exit) {
                        sleep(100);
                        listFrames_v.clear();
                        listFrames_a.clear();
                        continue;
                    }
                    stat_last_pts = 0;
                    stat_file_size = 0;
                    stat_duration = 0;
                    update_stat(0, -1, 0, -1, null, null);
                    // start
                    int video_bitrate = 0;
                    if(is_sec)
                        video_bitrate = mConfig.getSecVideoBitrate();
                    else
                        video_bitrate = mConfig.getVideoBitrate();
                    // Audio flag bits combined with the channel count shifted left by 3; the
                    // values go to MediaRec as they are.
                    int audio_flags = 0x1000 | 0x0200 | (mConfig.getAudioChannels()<<3);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String path_to_save = mConfig.getRecordPath();
                    if (is_sec && mConfig.isUseSecControl() && mConfig.getRecordPathSec() != null && mConfig.getRecordPathSec().length() > 0)
                        path_to_save = mConfig.getRecordPathSec();
                    String prefix;
                    if(is_sec)
                        prefix = mConfig.getRecordPrefixSec();
                    else
                        prefix = mConfig.getRecordPrefix();
                    String filesuffix = "mp4";
                    // G.711 audio goes into an mkv container, everything else into mp4.
                    if(f_capture_audio && (mConfig.getAudioFormat().equals("audio/g711-mlaw") || mConfig.getAudioFormat().equals("audio/g711-alaw"))) {
                        filesuffix = "mkv";
                    }
                    // Example final name: <path>/<prefix>_<yyyyMMdd_HHmmss>_0.mp4, written first
                    // as .<prefix>_..._0.mp4. The counter grows with each file in this run.
                    filename = String.format("%s/%s_%s_%d.%s", path_to_save, prefix, timeStamp, cur_file_num, filesuffix);
                    filename_tmp = String.format("%s/.%s_%s_%d.%s", path_to_save, prefix, timeStamp, cur_file_num, filesuffix);
                    cur_file_num++;

                    Log.i("=RecThread filename=" + filename + " filename_tmp=" + filename_tmp + "is_sec=" + is_sec);

                    lrv_stream.setUrl(filename_tmp);
                    update_stat(-1, -1, -1, -1, filename, null);
                    if(is_sec)
                        lrv_stream.setVideoParams(mConfig.getSecVideoWidth(), mConfig.getSecVideoHeight(), mConfig.getSecVideoFramerate(), video_bitrate);
                    else
                        lrv_stream.setVideoParams(mConfig.getVideoWidth(), mConfig.getVideoHeight(), mConfig.getVideoFramerate(), video_bitrate);

                    // Audio codec id passed to the recorder
                    int lframe_codec = 0x15002;
                    // The audio codec id follows the audio format; the numbers go to MediaRec as
                    // they are.
                    if(mConfig.getAudioFormat().equals("audio/g711-alaw")) {
                        lframe_codec = 0x10007;
                    }
                    if(mConfig.getAudioFormat().equals("audio/mp4a-latm")) {
                        lframe_codec = 0x15002;
                    }
                    if(mConfig.getAudioFormat().equals("audio/g711-mlaw")) {
                        lframe_codec = 0x10006;
                    }
                    lrv_stream.setAudioParams(f_capture_audio, audioSamplingRate, audio_flags, lframe_codec);

                    // A new non-zero error is reported, the queues are dropped, and a retry
                    // follows after 2 s.
                    lerr = lrv_stream.start();

                    if(is_sec) {
                        if(sREC_STATUS_SEC != lerr) {
                            sREC_STATUS_SEC = lerr;
                            if(lerr != 0) {
                                if(mCallback != null && lerr != 0)
                                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                                listFrames_v.clear();
                                listFrames_a.clear();
                                sleep(2000);
                                stat_last_pts = 0;
                                continue;
                            }
                        }
                    } else {
                        if(sREC_STATUS != lerr) {
                            sREC_STATUS = lerr;
                            if(lerr != 0) {
                                if(mCallback != null && lerr != 0)
                                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                                listFrames_v.clear();
                                listFrames_a.clear();
                                sleep(2000);
                                stat_last_pts = 0;
                                continue;
                            }
                        }
                    }
                    // Outside timeshift, more than 100 queued frames right after opening are
                    // dropped so the file starts near real time.
                    if (!is_timeshift && (listFrames_v.size() > 100 || listFrames_a.size() > 100)) {
                        listFrames_v.clear();
                        listFrames_a.clear();
                        stat_last_pts = 0;
                        continue;
                    }
                    stat_last_pts = 0;
                    stat_file_size = 0;
                    stat_duration = 0;
                }

                // The header goes into each new file once, and the start is reported at that
                // point.
                if(!lrv_stream.isHead()) {
                    lrv_stream.putHeaderVideo(lrv_firstbuffer);
                    if(mCallback != null)
                        mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STARTED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STARTED));
                }

                // The head of each queue is read without removing it, so a split can leave the
                // frame in place for the next file.
                VideoFrame vf = listFrames_v.get(0);
                AudioPacket a = null;
                if(f_capture_audio) {
                    a = listFrames_a.get(0);
                }

                long pts_v = vf.pts;
                // Without audio, pts_a stays at Long.MAX_VALUE, so video is always chosen.
                long pts_a = Long.MAX_VALUE;
                if(a != null)
                    pts_a = a.pts;
                int n_frames_v_in_list = listFrames_v.size();
                int n_frames_a_in_list = listFrames_a.size();
                if((nframes_v%100) == 0)
                    Log.v("=rec thread put v_frames=" + nframes_v + " pts_v="+pts_v+" pts_a="+pts_a+" vf.is_key="+vf.is_key+" cnt_v="+n_frames_v_in_list+" cnt_a="+n_frames_a_in_list + "is_sec=" + is_sec);


                // The head with the lower pts is written first; equal pts write audio first.
                if(pts_v < pts_a) {
                    a = null;
                } else {
                    vf = null;
                }

                // Splits happen only at key frames, so each new file starts decodable. After a
                // split, the key frame stays queued and opens the next file.
                if(vf != null && vf.is_key) {
                    if((is_sec && m_record_new_segment_sec == true) || (!is_sec && m_record_new_segment == true)) {
                        if(is_sec)
                            m_record_new_segment_sec = false;
                        else
                            m_record_new_segment = false;
                        // Integer seconds must exceed 1, so a split needs at least 2 s in the
                        // file. Example: 1999 ms gives 1 and no split, and the request is consumed
                        // anyway.
                        long record_stat_duration = stat_duration/1000;
                        if(record_stat_duration > 1) {
                            Log.i("=RecThread file NEW SEGMENTis_sec=" + is_sec);
                            lrv_stream.stop();

                            boolean f_renamed = FileComplete(filename_tmp, filename);
                            update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");
                            if(mCallback != null)
                                mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED));
                            sleep(1);
                            continue;
                        }
                    }

                    // Time splits need the flag and a split time of at least 10 s, and fire at the
                    // first key frame after it is exceeded. Example: 60 splits once 61 whole
                    // seconds are reached.
                    if((PlayerRecordFlags.forType(PlayerRecordFlags.PP_RECORD_SPLIT_BY_TIME) & RecordFlags) != 0 && RecordSplitTime >= 10 && RecordSplitTime < stat_duration/1000) {
                        Log.i("=RecThread file getRecordFlags()=" + RecordFlags + " mConfig.getRecordSplitTime()=" + RecordSplitTime + " stat_duration=" + stat_duration/1000 + "is_sec=" + is_sec);
                        lrv_stream.stop();

                        boolean f_renamed = FileComplete(filename_tmp, filename);
                        update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");
                        if(mCallback != null)
                            mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED));
                        sleep(1);
                        continue;
                    }

                    // Split by configured size, or always before the file reaches the maximum size
                    if(((PlayerRecordFlags.forType(PlayerRecordFlags.PP_RECORD_SPLIT_BY_SIZE) & RecordFlags) != 0 && RecordSplitSize > 0 && RecordSplitSize - 1 < stat_file_size/1024/1024)
                            || stat_file_size > 4190109696L) {
                        // Example: a split size of 100 fires once the file reaches 100 MiB. The
                        // 4190109696-byte cap applies even without the flag.
                        Log.i("=RecThread file stat_file_size=" + stat_file_size + " max_file_size=4190109696 getRecordFlags()=" + RecordFlags + " mConfig.getRecordSplitSize()=" + RecordSplitSize + " stat_file=" + stat_file_size/1024/1024 + "is_sec=" + is_sec);
                        lrv_stream.stop();

                        boolean f_renamed = FileComplete(filename_tmp, filename);
                        update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");
                        if(mCallback != null)
                            mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED));
                        sleep(1);
                        continue;
                    }
                }

                // Duration is the pts span from the file's first video frame; the total grows by
                // each increase. Example: first pts 1000, now 4000 gives 3000.
                if(vf != null) {
                    if (stat_last_pts != 0) {
                        long rd = vf.pts - stat_last_pts;
                        total_stat_duration += (rd - stat_duration);
                        stat_duration = rd;
                        update_stat(stat_duration, total_stat_duration, -1, -1, null, null);
                    } else {
                        stat_last_pts = vf.pts;
                    }
                    last_pts_video = vf.pts;
                    lerr = lrv_stream.putVideo(vf);
                    listFrames_v.remove(0);
                    nframes_v++;
                    // The size counts the payload up to each buffer's limit, not container
                    // overhead.
                    vf.framebuf.rewind();
                    stat_file_size += vf.framebuf.remaining();
                    total_stat_file_size += vf.framebuf.remaining();
                    update_stat(-1, -1, stat_file_size, total_stat_file_size, null, null);
                }
                if(a != null) {
                    last_pts_audio = a.pts;
                    lerr = lrv_stream.putAudio(a);
                    listFrames_a.remove(0);
                    a.bb.rewind();
                    stat_file_size += a.bb.remaining();
                    total_stat_file_size += a.bb.remaining();
                    update_stat(-1, -1, stat_file_size, total_stat_file_size, null, null);
                }
                // Outside timeshift, more than 1500 video or 3000 audio frames queued counts as
                // overflow: error -12 and both queues are dropped.
                if(!is_timeshift && (n_frames_v_in_list > 1500 || n_frames_a_in_list > 3000)) {
                    lerr = -12;
                    listFrames_v.clear();
                    listFrames_a.clear();
                }
                // The status is published only when it changes, and errors are reported to the
                // callback.
                if(is_sec) {
                    if(sREC_STATUS_SEC != lerr) {
                        sREC_STATUS_SEC = lerr;
                        if(mCallback != null && lerr != 0)
                            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                    }
                } else {
                    if(sREC_STATUS != lerr) {
                        sREC_STATUS = lerr;
                        if(mCallback != null && lerr != 0)
                            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                    }
                }
                // Any other error stops the recorder and completes its file, so the next pass opens
                // a new file.
                if (lerr != 0 && lerr != -999) {
                    Log.e("=RecThread runt "+(is_sec ? "sREC_STATUS_SEC" : "sREC_STATUS")+" err=" + lerr);
                    lrv_stream.stop();
                    boolean f_renamed = FileComplete(filename_tmp, filename);
                    update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");
                }
            }
            // On exit the file is closed and renamed. The stop notification is sent only if the
            // engine was still running, so a file already closed by an error is not reported
            // twice.
            boolean f_stopped = false;
            if(lrv_stream != null) {
                f_stopped = lrv_stream.isStarted();
                lrv_stream.stop();
                lrv_stream = null;
            }
            boolean f_renamed = FileComplete(filename_tmp, filename);
            update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");

            if(mCallback != null && f_stopped)
                mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED));
            listFrames_v.clear();
            listFrames_a.clear();
            // Clearing the header makes a restarted thread wait for a fresh one.
            lrv_firstbuffer = null;
            Log.v("<=RecThread runt is_sec="+is_sec);
        }
    }

	
	/**
	 * The thread that sends the queued video frames and audio packets to the stream.
	 */

	public class StreamThread extends ThreadHelper {
		/**
		 * Connection engine, created on first use and reused after errors.
		 */
		MediaStreaming lrv_stream = null;
		/**
		 * Header copies for the main and secondary channels; the secondary copy is used by the
		 * RTSP thread only.
		 */
		ByteBuffer lrv_firstbuffer = null;
		ByteBuffer lrv_firstbuffer_sec = null;

		public long last_pts_video = 0;
		public long last_pts_audio = 0;
		/**
		 * Newest queued video pts; its gap to the last sent pts measures latency.
		 */
		public long last_pts_video_buffer = 0;

		/**
		 * Counts every connection attempt, including the first one.
		 */
		public int nstat_reconnect_count = 0;
		/**
		 * Last status of this thread, kept across restarts; -1 at construction.
		 */
		int lrv_status = -1;
		public CopyOnWriteArrayList<VideoFrame> listFrames_v = new CopyOnWriteArrayList<>();
		public CopyOnWriteArrayList<AudioPacket> listFrames_a = new CopyOnWriteArrayList<>();

		/**
		 * Measures sent bytes and adjusts the encoders; it is built with is_sec false whatever
		 * channel this thread serves.
		 */
		AdaptiveBitrateControl lvr_abcontrol;

		int stream_type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();

		public boolean is_sec=false;
		
		/**
		 * The bitrate controller reads the config at construction, so it reflects the settings at
		 * the time the thread is created.
		 */
		public StreamThread(int stream_type, boolean is_sec){
			this.lvr_abcontrol = new AdaptiveBitrateControl(false);
			this.stream_type = stream_type;
			this.is_sec = is_sec;
		}

		/**
		 * Stores the code and mirrors it into the static field for this thread's type and channel.
		 */
		private void setStatus(int code){
			lrv_status = code;
			if( this.stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val() ) {
        		sSTREAM_STATUS_RTSP = code;
        	} else if (is_sec) {
				sSTREAM_STATUS_SEC = code;
			} else {
				sSTREAM_STATUS = code;
			}
		}

		public int getRTSPBitRate(int channel){
			if( lrv_stream != null ) {
				return lrv_stream.getRTSPBitRate(channel);
			}
			return 0;
		}
		
		public String[] getRTSPClients(int channel){
			if( lrv_stream != null ) {
				return lrv_stream.getRTSPClients(channel);
			}
			return new String[]{};
		}

		public int getRTSPFps(int channel){
			if( lrv_stream != null ) {
				return lrv_stream.getRTSPFps(channel);
			}
			return 0;
		}
				
		/**
		 * Lock-free append; the encoder callback adds, runt removes.
		 */
		public int putAudio(AudioPacket ap) {
			listFrames_a.add(ap);
			return 0;
		}

		/**
		 * putSPSPPS
		 * keep a copy of the video header (SPS/PPS) for the stream
		 * @param bb
		 * @return 0
		 */
		public synchronized int putSPSPPS(ByteBuffer bb) {
			// rewind also moves the caller's buffer back to position 0.
			Log.d("video sps/pps");
			bb.rewind();
			lrv_firstbuffer = ByteBuffer.allocate(bb.remaining());
			lrv_firstbuffer.put(bb);
			return 0;
		}

		/**
		 * Stores the secondary channel's header; putHeaderVideo sends it with the main one.
		 */
		public synchronized int putSPSPPS_sec(ByteBuffer bb) {
			bb.rewind();
			lrv_firstbuffer_sec = ByteBuffer.allocate(bb.remaining());
			lrv_firstbuffer_sec.put(bb);
			return 0;
		}

		/**
		 * putVideo
		 * queue a single video frame for the stream
		 * @param vf
		 * @return 0
		 */
		public int putVideo(VideoFrame vf) {
			// Records the newest queued pts before queuing, for the latency check in runt.
			last_pts_video_buffer = vf.pts;
			listFrames_v.add(vf);
			return 0;
		}


		/**
		 * Interleaves queued video and audio into the connection by pts. It reconnects after
		 * errors and, when the sender falls too far behind, drops video up to the next key frame.
		 */
		public void runt() { 
			int err_code = 0;
			long pts_v = 0, pts_a = 0;
			int cnt_v = 0, cnt_a = 0;
			int cnt_sent = 0;
			VideoFrame vf = null;
			AudioPacket vp_a = null;

			// True while non-key video frames are being discarded until a key frame arrives.
			boolean dropping = false;	// dropping video frames until the next key frame

			// Audio and video settings are read once per run; changes apply after a restart.
			boolean enabled_audio = mConfig.isCaptureAudio();
			int audioSamplingRate = mConfig.getAudioSamplingRate();

			boolean enabled_video = mConfig.isCaptureVideo();
			Log.v("=>stream thread is_sec="+is_sec+" runt is started "+this.is_started()+" lrv_firstbuffer: "+lrv_firstbuffer+" isVideoEnabled="+enabled_video+" isAudioEnabled="+enabled_audio+" samplingRate="+audioSamplingRate+" isRTSP="+(this.stream_type==MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()));

			// Started again, the thread keeps the status of its last run while startRec reset only
			// the public one: publish it again, so that the two agree (a -999 stays -999).
			this.setStatus(lrv_status);

			while(this.is_started() ) {

				// Video streaming waits for its header.
				if( enabled_video && lrv_firstbuffer == null ) {
					Log.w("No firstbuffer, spinning"+ "is_sec="+is_sec);
					this.sleep(100);
					continue;
				}

				// When a queue is empty, the loop proceeds only if the other queue's head can go
				// out without breaking pts order; RTSP lets audio run 300 ms ahead. Example RTSP:
				// no video queued, last video pts 1000, last audio pts 1200 gives 1300 > 1200, so
				// audio is sent. At audio pts 1400 the loop waits.
				if( enabled_video && listFrames_v.size() < 1
					|| enabled_audio && listFrames_a.size() < 1 ) {
					long test_delta = 0;
					if( this.stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val() ) {
						test_delta = 300; //rtsp less audio latency than video
					}
					//wait unless the queued frames can be sent in pts order
					if( !(   ( listFrames_v.size() > 0 && last_pts_video < last_pts_audio+test_delta 	)
						|| (enabled_audio && listFrames_a.size() > 0 && test_delta+last_pts_video > last_pts_audio  ) ) ) {
						// Waits 10 ms before checking the queues again.
						this.sleep(10);
						continue;
					}
				}

				err_code = 0;
				// open stream
				
				if( lrv_stream == null || !lrv_stream.isStarted() ) {
					// Connection setup, run whenever the stream is not started.
					if( lrv_stream == null ) {
						lrv_stream = new MediaStreaming();
					}

					// No network, or status -999, keeps the thread disconnected and drops incoming
					// frames every 100 ms.
					if( sNETWORK_ON==false || lrv_status == -999 ) {
						if( lrv_status != -999 ) {
							this.setStatus(-1);
						}

						this.sleep(100);	// wait for network or wifi to reconnect
						listFrames_v.clear();
						listFrames_a.clear();
						continue;
					}
					// Bitrate for this channel from the current config, so ApplyVideoBitrate takes
					// effect on reconnect.
					int vidBR = 0;
					if (is_sec) {
						vidBR = mConfig.getSecVideoBitrate();
					} else {
						vidBR = mConfig.getVideoBitrate();
					}
					// Channel count shifted left by 3 and combined with fixed flag bits; the value
					// goes to MediaStreaming as it is.
					int audioChannelConfig = mConfig.getAudioChannels()<<3 | 0x1200;
					// Multicast, TLS, URL and server type are reapplied on every connect.
					lrv_stream.setMulticast(mConfig.getMulticastEnabled(),
											mConfig.getMulticastIP(), 
											mConfig.getMulticastTTL()	);

					lrv_stream.setSecureStreaming(mConfig.getSecureStreamingEnabled(),
												  mConfig.getSSLCert(), 
												  mConfig.getSSLKey()	);
					lrv_stream.setUrl(is_sec ? mConfig.getUrlSec(stream_type) : mConfig.getUrl(stream_type)  );

					lrv_stream.setServerType(stream_type);
					
					if( enabled_video ) {
						if (is_sec) {
							lrv_stream.setVideoParams( mConfig.getSecVideoWidth(),
													   mConfig.getSecVideoHeight(),
													   mConfig.getSecVideoFramerate(),
													   vidBR);
						} else {
							lrv_stream.setVideoParams( mConfig.getVideoWidth(), 
													   mConfig.getVideoHeight(), 
													   mConfig.getVideoFramerate(),
													   vidBR );
							
							// On the primary RTSP thread the secondary channel is added with width
							// plus 1, matching the marker on secondary frames.
							if( mConfig.isUseSec() && this.stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
								//second stream RTSP mode
								lrv_stream.setVideoParams_sec(mConfig.getSecVideoWidth()+1,
															  mConfig.getSecVideoHeight(),
															  mConfig.getSecVideoFramerate(),
															  mConfig.getSecVideoBitrate());
							}
						}
					}
					
					// The audio codec id follows the audio format; the numbers go to
					// MediaStreaming as they are.
					int	strm_codec = 86018;	// AAC
					if( mConfig.getAudioFormat().equals("audio/g711-alaw") ) {
						strm_codec = 65543;
					}
					if( mConfig.getAudioFormat().equals("audio/mp4a-latm") ) {
						strm_codec = 86018;
					}
					if( mConfig.getAudioFormat().equals("audio/g711-mlaw")) {
						strm_codec = 65542;
					}

					lrv_stream.setAudioParams( enabled_audio, audioSamplingRate, audioChannelConfig, strm_codec );
					
					// Returns 0 on success or an error code.
					err_code = lrv_stream.start();
					
					nstat_reconnect_count++;
					// A new error drops the queues and waits 10 s for -5 and 2 s otherwise before
					// retrying.
					if( lrv_status != err_code) {
						this.setStatus(err_code);
						if( err_code != 0 ) {
							if( mCallback != null ) {
								if (err_code != 0)
									mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
							}
							listFrames_v.clear();  //drop buffered frames
							listFrames_a.clear();
							if( lrv_status == -5 ) {
								this.sleep(10000);	// wait 10 sec
							} else {
								this.sleep(2000);	// wait 2 sec
							}
							continue;
						}
					}

					// if we connected but somehow there is a lag then drop all
					if( listFrames_v.size() > 100 || listFrames_a.size() > 100 ) {
						listFrames_v.clear();  //drop buffered frames
						listFrames_a.clear();
						continue;
					}
				}

				// The header goes out once per connection, together with the secondary header when
				// present.
				if( enabled_video && !lrv_stream.isHead() ) {
					lrv_stream.putHeaderVideo( lrv_firstbuffer, lrv_firstbuffer_sec );
				}
				
				// Audio queued while audio is disabled is discarded.
				if( !enabled_audio &&  listFrames_a.size() > 0 ) {
					Log.w("=stream thread audio off, cnt_a="+listFrames_a.size()+"is_sec="+is_sec);
					listFrames_a.clear();
				}

				// The heads are read without removal; only the one sent below is removed.
				vf = null;
				vp_a = null;
				if( enabled_video && listFrames_v.size() > 0 ) {
					vf = listFrames_v.get(0);
				}

				if( enabled_audio && listFrames_a.size() > 0 ) {
					vp_a = listFrames_a.get(0);
				}
				pts_v = Long.MAX_VALUE;
				pts_a = Long.MAX_VALUE;
				if( vf != null ) {
					pts_v = vf.pts;
				}
				if( vp_a != null ) {
					pts_a = vp_a.pts;
				}

				cnt_v = listFrames_v.size();
				cnt_a = listFrames_a.size();

				if( cnt_sent%100 == 0 )
					Log.v("=stream thread put v_frames="+cnt_sent+" pts_v="+pts_v+" pts_a="+pts_a+" vf.is_key="+ (vf != null ? vf.is_key : false)+" cnt_v="+cnt_v+" cnt_a="+cnt_a+"is_sec="+is_sec);

				// The lower pts is sent first; equal pts send audio first.
				if( pts_v < pts_a ) {
					vp_a = null;
				} else {
					vf = null;
				}

				if(  vf != null ) {
					last_pts_video = vf.pts;

					boolean skip_frame = false;
					// Example with max_latency 2000: a lag of 2500 between the newest queued and
					// the current frame skips this frame and starts dropping. A lag between 1000
					// and 2000 keeps dropping but still sends key frames. Dropping ends at a key
					// frame with a lag of 1000 or less. Below Lollipop the limit is at least 3000.
					long max_latency = 0;
					max_latency = mConfig.getVideoMaxLatency();
					if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && max_latency < 3000 ) {
						max_latency = 3000;
					}
					long half_latency = max_latency/2;
					// too far behind the newest queued frame: drop frames until the next key frame
					if( max_latency > 100 && last_pts_video_buffer - last_pts_video > max_latency ) {
						skip_frame = true;
						dropping = true;
					} else if( half_latency > 50 && last_pts_video_buffer - last_pts_video > half_latency ) {
						dropping = true;
					} else if( dropping && vf.is_key ) { //iframe found
						dropping = false;
					}

					int sent = 0;
					// Only key frames pass while dropping, so the receiver resumes at a decodable
					// frame.
					if( !skip_frame && ( !dropping || vf.is_key ) ) {
						sent = lrv_stream.putVideo( vf );
					}

					// A negative return is an error code; the bitrate controller then counts 0
					// bytes.
					if( sent < 0 ){
						err_code = sent;
						sent = 0;
					}
					listFrames_v.remove(0);
					// The controller gets the bytes sent and the remaining queue length, which
					// drives its up and down steps.
					lvr_abcontrol.putV(sent, listFrames_v.size());
					cnt_sent++;
				}
				if( vp_a != null ) {
					last_pts_audio = vp_a.pts;
					int sent = lrv_stream.putAudio( vp_a );
					if( sent < 0 ){
						err_code = sent;
						sent = 0;
					}
					listFrames_a.remove(0);
					lvr_abcontrol.putA(sent, listFrames_a.size());
				}

				// More than 1500 video or 3000 audio frames queued is treated as overflow, error
				// -12.
				if( cnt_v > 1500 || cnt_a > 3000 ) { // queues overflowed, drop everything
					err_code = -12;
					listFrames_v.clear();  //drop buffered frames
					listFrames_a.clear();
				}

				// The status is published only when it changes; errors are reported to the
				// callback.
				if( lrv_status != err_code ) {
					this.setStatus(err_code);
					if( mCallback != null ) {
						if( err_code != 0 ){
							mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
						}
					}
				}
				// Stopping the stream makes the next pass reconnect.
				if( err_code != 0 
					&& err_code != -999 ) { // thread has error, clean up
					Log.e("=stream thread  runt sSTREAM_STATUS err="+err_code+"is_sec="+is_sec);
					lrv_stream.stop();
				}
			}
			
			// On exit the connection and queues are released, and the header is cleared so a
			// restart waits for a fresh one.
			if( lrv_stream != null ) {
				lrv_stream.stop();
				lrv_stream = null;
			}
			
			listFrames_v.clear();  //drop buffered frames
			listFrames_a.clear();
			lrv_firstbuffer = null;
			lrv_firstbuffer_sec = null;
			Log.v("<=stream thread runt"+ "is_sec="+is_sec);
		}


		/**
		 * Affects only the current connection; reconnects take the values from mConfig.
		 */
		public void setMulticast(boolean enabled, String interfaceIP, int TTL){
			if( lrv_stream != null ) {
				lrv_stream.setMulticast(enabled, interfaceIP, TTL);
			}
			return;
		}

		public void setSecureStreaming(boolean enabled, String sslCert, String sslKey){
			if( lrv_stream != null ) {
				lrv_stream.setSecureStreaming(enabled, sslCert, sslKey );
			}
			return;
		}

	}

    /**
     * Adapts the encoder to measured bandwidth. When more than 10 video frames are queued it
     * lowers the bitrate, then the framerate. When the queue is short and the bitrate is below the
     * declared value it restores them. Changes reach the encoder only through mRenderer or
     * mOffscreenRenderer.
     */
    public class AdaptiveBitrateControl {
        /**
         * A step down needs at least 5 s between measurements, a step up 10 s.
         */
        final long PERIOD_DOWN = 5 * 1000;
        final long PERIOD_UP = 10 * 1000;

        /**
         * Disabled when the bitrate mode is -1; bandwidth is then measured but nothing is changed.
         */
        boolean is_abc_enabled = true;
        boolean is_sec = false;
        /**
         * Bytes sent since the last measurement, the timers' start points, and the last queue
         * lengths for logging.
         */
        int stat_video = 0, stat_audio = 0;
        long cnt_time_down = 0, cnt_time_up = 0;
        int frames_v = 0, frames_a = 0;
        /**
         * Declared bitrates in kbit/s and the bitrate currently applied.
         */
        int br_declared_video, br_declared_audio, br_set;
        /**
         * Declared framerate and the framerate currently applied.
         */
        int fps_declared, fps_set;

        public AdaptiveBitrateControl(boolean is_sec) {
            this.is_sec = is_sec;
            if (is_sec)
                is_abc_enabled = (mConfig.getVideoSecBitrateMode() != -1);
            else
                is_abc_enabled = (mConfig.getVideoBitrateMode() != -1);
            br_declared_video = is_sec ? mConfig.getSecVideoBitrate() : mConfig.getVideoBitrate();
            br_declared_audio = (mConfig.isCaptureAudio()) ? mConfig.getAudioBitrate() : 0;
            // Starts at the declared rates; the published stats show those values until the first
            // change.
            br_set = br_declared_video;

            // Both timers start at creation, so the first step comes 5 or 10 s later.
            cnt_time_down = SystemClock.elapsedRealtime();
            cnt_time_up = cnt_time_down;

            fps_declared = is_sec ? mConfig.getSecVideoFramerate() : mConfig.getVideoFramerate();
            fps_set = fps_declared;

            if (is_sec){
                stat_abr_actual_bitrate_sec = br_set;
                stat_abr_actual_framerate_sec = fps_set;
            } else {
                stat_abr_actual_bitrate = br_set;
                stat_abr_actual_framerate = fps_set;
            }

            Log.v("=ABR bitrate sec="+is_sec+"set br_declared_video=" + br_declared_video + " br_declared_audio=" + br_declared_audio + " fps="+fps_declared);
        }

        // Lowers the bitrate (down to 400), then halves the framerate, when measured bandwidth falls short
        private void calc_down() {
            // Any call resets the up timer, so a step up needs 10 s without congestion.
            long tn = SystemClock.elapsedRealtime();
            cnt_time_up = tn;
            if (Math.abs(tn - cnt_time_down) >= PERIOD_DOWN && (mRenderer!=null || mOffscreenRenderer!=null))
            {
                // At least 8192 bytes must be sent before a measurement counts.
                if ((stat_video + stat_audio) >= 1024*8) {
                    // Bytes * 8 / ms gives kbit/s with integer division. Example: 250000 bytes in
                    // 5000 ms gives 400.
                    double bandwidth = ((stat_video + stat_audio) * 8 / (tn - cnt_time_down));
                    stat_video = 0;
                    stat_audio = 0;
                    cnt_time_down = tn;
                    if (is_abc_enabled) {
                        // The effective target is the applied bitrate scaled by the framerate
                        // ratio, plus audio. Example: 1000 at 30/30 with 64 audio gives 1064; a
                        // bandwidth of 800 sets the bitrate to 736.
                        if ((int) bandwidth <= br_set * fps_set/fps_declared + br_declared_audio) {
                            int br = ((int) bandwidth - br_declared_audio);
                            br = (br < 400) ? 400 : br;
                            if (br != br_set || fps_set != 1) {
                                // At the 400 floor the framerate halves instead, down to 1, for
                                // example 30, 15, 7, 3, 1.
                                if (br == 400 && br_set == br) {
                                    fps_set /= 2;
                                    fps_set = (fps_set < 2) ? 1 : fps_set;
                                    if (mRenderer!=null)
                                        mRenderer.ApplyFramerate(fps_set, is_sec);
                                    if (mOffscreenRenderer!=null)
                                        mOffscreenRenderer.ApplyFramerate(fps_set, is_sec);
                                } else {
                                    br_set = br;
                                    if (mRenderer!=null)
                                        mRenderer.ApplyBitrate(br_set, is_sec);
                                    if (mOffscreenRenderer!=null)
                                        mOffscreenRenderer.ApplyBitrate(br_set, is_sec);
                                }
                                // The published bitrate is the measured bandwidth, not the bitrate
                                // applied.
                                if (is_sec){
                                    stat_abr_actual_bitrate_sec = (long)bandwidth;
                                    stat_abr_actual_framerate_sec = fps_set;
                                } else {
                                    stat_abr_actual_bitrate = (long)bandwidth;
                                    stat_abr_actual_framerate = fps_set;
                                }
                                Log.v("=ABR bitrate "  + is_sec + " -- declared=" + br_declared_video + " bandwidth=" + bandwidth + " set=" + br_set + " fps="+fps_set+" v=" + frames_v + " a=" + frames_a);
                            }
                        }
                    }
                }
            }
        }

        // Restores the framerate first, then raises the bitrate in steps of 100 up to the declared one
        private void calc_up() {
            // Steps up only when at least 10 s have passed and the bandwidth plus 100 reaches the
            // effective target.
            long tn = SystemClock.elapsedRealtime();
            if (Math.abs(tn - cnt_time_up) >= PERIOD_UP && (mRenderer!=null || mOffscreenRenderer!=null))
            {
                if ((stat_video + stat_audio) >= 1024*8) {
                    double bandwidth = ((stat_video + stat_audio) * 8 / (tn - cnt_time_up));
                    stat_video = 0;
                    stat_audio = 0;
                    cnt_time_up = tn;
                    // Both timers reset, so the next decision starts a new measurement period.
                    cnt_time_down = tn;
                    if (is_abc_enabled && (((int)bandwidth)+100) >= br_set*fps_set/fps_declared + br_declared_audio)
                    {
                        {
                            // The framerate recovers first, doubling up to the declared value.
                            if (fps_set < fps_declared) {
                                fps_set *= 2;
                                fps_set = (fps_set > fps_declared) ? fps_declared : fps_set;
                                if (mRenderer!=null) mRenderer.ApplyFramerate(fps_set, is_sec);
                                if (mOffscreenRenderer!=null) mOffscreenRenderer.ApplyFramerate(fps_set, is_sec);
                            } else {
                                // Then the bitrate rises by 100, or jumps to the declared value
                                // when it is within 100 of it. Example: declared 1000 and applied
                                // 850 gives 950, which is within 100, so 1000 is applied.
                                int br = br_set + 100;
                                br_set = (br_declared_video-br > 100) ? br : br_declared_video;
                                if (mRenderer!=null) mRenderer.ApplyBitrate(br_set, is_sec);
                                if (mOffscreenRenderer!=null) mOffscreenRenderer.ApplyBitrate(br_set, is_sec);
                            }
                            if (is_sec){
                                stat_abr_actual_bitrate_sec = (long)bandwidth;
                                stat_abr_actual_framerate_sec = fps_set;
                            } else {
                                stat_abr_actual_bitrate = (long)bandwidth;
                                stat_abr_actual_framerate = fps_set;
                            }

                            Log.v("=ABR bitrate " + is_sec + "  ++ declared=" + br_declared_video + " bandwidth=" + bandwidth + " set=" + br_set + " fps="+fps_set+" v=" + frames_v + " a=" + frames_a);
                        }
                    }
                }
            }
        }

        /**
         * Audio bytes count toward bandwidth only when an audio bitrate is declared.
         */
        public void putA(int len, int frames) {
            frames_a = frames;
            if (br_declared_audio != 0)
                stat_audio += len;
        }

        /**
         * A queue of more than 10 frames means the sender is behind.
         */
        public void putV(int len, int frames) {
            stat_video += len;
            frames_v = frames;
            // Otherwise a step up is tried only while the applied bitrate is below the declared
            // one.
            if (frames > 10)
                calc_down();
            else if (br_declared_video > br_set)
                calc_up();
        }
    }

    /**
     * Ids accepted by getPropLong and getPropString; 101 to 104 select the adaptive bitrate stats.
     */
    public enum PlayerRecordStat
    {
        PP_RECORD_STAT_LASTERROR(0),
        PP_RECORD_STAT_DURATION(1),
        PP_RECORD_STAT_SIZE(2),
        PP_RECORD_STAT_DURATION_TOTAL(3),
        PP_RECORD_STAT_SIZE_TOTAL(4),
        PP_RECORD_STAT_FILE_NAME(5),
        PP_RECORD_STAT_FILE_NAME_STOPPED(6),
        PP_RECORD_STAT_DURATION_SEC(7),
        PP_RECORD_STAT_SIZE_SEC(8),
        PP_RECORD_STAT_DURATION_TOTAL_SEC(9),
        PP_RECORD_STAT_SIZE_TOTAL_SEC(10),
        PP_RECORD_STAT_FILE_NAME_SEC(11),
        PP_RECORD_STAT_FILE_NAME_STOPPED_SEC(12),

        PP_RECORD_STAT_ACTUAL_BITRATE(101),
        PP_RECORD_STAT_ACTUAL_FRAMERATE(102),
        PP_RECORD_STAT_ACTUAL_BITRATE_SEC(103),
        PP_RECORD_STAT_ACTUAL_FRAMERATE_SEC(104);


        private final int value;

        PlayerRecordStat(int value) {
            this.value = value;
        }

        public static int forType(PlayerRecordStat type)
        {
            return type.value;
        }
    }

    /**
     * Status codes passed to MediaCaptureCallback.OnCaptureStatus; forValue maps a code back, or
     * gives null for an unknown one.
     */
    public enum CaptureNotifyCodes {
        CAP_OPENED(700),
        CAP_STARTED(701),
        CAP_STOPPED(702),
        CAP_CLOSED(703),
        CAP_ERROR(704),
        CAP_TIME(705),
        CAP_SURFACE_CREATED(706),
        CAP_SURFACE_DESTROYED(707),
        CAP_PREVIEW_START_FAILED(708),
        CAP_FILESTREAM_START_FAILED(709),
        CAP_RECORD_STARTED(710),
        CAP_RECORD_STOPPED(711),
        CAP_RECORD_STARTED_SEC(712),
        CAP_RECORD_STOPPED_SEC(713),
        CAP_SURFACE_CHANGED(714);


        private final int value;
        CaptureNotifyCodes(int value) {this.value = value;}
        public static int forType(CaptureNotifyCodes type) {
            return type.value;
        }

        /**
         * Filled in the static block below once the constants exist.
         */
        private static final Map<Integer, CaptureNotifyCodes> typesByValue = new HashMap<Integer, CaptureNotifyCodes>();

        static {
            for (CaptureNotifyCodes type : CaptureNotifyCodes.values()) {
                typesByValue.put(type.value, type);
            }
        }

        /**
         * Lookup in the map filled by the static block.
         */
        public static CaptureNotifyCodes forValue(int value) {
            return typesByValue.get(value);
        }
    }
}
