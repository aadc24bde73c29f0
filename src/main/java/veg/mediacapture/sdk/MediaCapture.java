package veg.mediacapture.sdk;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.SessionBuilder;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;
import veg.mediacapture.sdk.streaming.video.VideoQuality;
import veg.mediacapture.sdk.streaming.video.VideoStream;

public class MediaCapture extends FrameLayout implements
//SurfaceTexture.OnFrameAvailableListener - the callback, if set, is called on one of the app's threads (e.g. dedicated camera thread)
        SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {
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
  protected static transient Context mContext;
  public static boolean DISABLE_CAMERA = false;
  static MLog Log = null;
  protected static String mPackageName = "";
  protected static byte[] mLicenseBytes = null;
  protected static String mCachedLicense = "";
  protected static String mCachedLicenseName = "";
  public static long MAX_DURATION_RESTART_SEC = 3600;
  public static boolean sRECORDING_ON = true;
  public static int sSTREAM_STATUS = -1;
  public static int sSTREAM_STATUS_SEC = -1;
  public static int sSTREAM_STATUS_RTSP = -1;
  public static int sREC_STATUS = -1;
  public static int sREC_STATUS_SEC = -1;
  public static boolean sNETWORK_ON = true;
  private static final String VXG_LICENSE_SERVER_URI =
          "https://license.example/api/v1/license/mobile/?license_key=";
  public static final int PERMISSION_CODE = 1;
  private static final boolean VERBOSE = false;           // lots of logging
  private static final boolean VERBOSE_FRAME = false;           // lots of logging
  private static final boolean IS_USE_CUSTOMER_RGB = false;
  private static final String MEDIA_CAPTURE_LIB_VERSION = "6.06.20180724";
  public static final boolean USE_FFMPEG_0_10 = false;
  public final static int MNEW_VERSION = 21;
  private static MediaCaptureAudioShare mAudioShare = null;
  /* Constants for the different video filters */
  public static final int FILTER_NONE = 0;
  public static final int FILTER_BLACK_WHITE = 1;
  public static final int FILTER_BLUR = 2;
  public static final int FILTER_SHARPEN = 3;
  public static final int FILTER_EDGE_DETECT = 4;
  public static final int FILTER_EMBOSS = 5;
  public static final int SOURCE_AUDIO_PUSH = 171;
  /* Log level */
  public static final int LOG_LEVEL = 2;
  //#######################################################################################
  //STATE
  public MediaCaptureCallback mCallback = null; //state callback
  public boolean USE_RTSP_SERVER = false;
  // parameters for the encoder
  protected MediaCaptureConfig mConfig = null;
  protected Thread mCaptureThread = null;
  protected Thread mMediaExtractorThread = null;
  protected Thread mSecMediaExtractorThread = null;
  private MediaCaptureWorker captureWorker = null;
  protected WaitNotify waitStartOpenThread = new WaitNotify();
  private CameraSurfaceRenderer mRenderer;
  private GLSurfaceView mSurfaceView2 = null;
  private boolean misRec = false;
  //handler for messages from threads
  public MediaCaptureHandler handler_msg = null;
  StopRecThread t_rec_stop_thread = null;
  Thread t_rec_stop = null;
  private Session session;
  private boolean misCamPreview = false;
  int widthSurface = 0;
  int heightSurface = 0;
  boolean is_surface_ready = false;
  boolean misRestart = false;
  private long mstart_time;
  long mstart_pts, mstart_sec_pts, mstart_pts_a;
  private long mstart_time_stat;
  private ByteBuffer bbspspps = null;
  private ByteBuffer bbspspps_sec = null;
  private StreamThread rtmp_thread = null;
  private StreamThread rtmp_thread_sec = null;
  private StreamThread rtsp_thread = null;
  private RecThread rec_thread = null;
  private RecThread rec_thread_sec = null;
  private TranscodeVideo trans_thread = null;
  private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v = new CopyOnWriteArrayList<>();
  private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v_sec = new CopyOnWriteArrayList<>();
  private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a = new CopyOnWriteArrayList<>();
  private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_sec = new CopyOnWriteArrayList<>();
  long timeshiftFrames_v_pts = -1;
  long timeshiftFrames_v_pts_sec = -1;
  private MediaProjectionManager mProjectionManager = null;
  private int mPermissionRequestResult = -1;
  private Intent mPermissionRequestData = null;
  public long stat_duration = 0, stat_duration_total = 0;
  public long stat_file_size = 0, stat_file_size_total = 0;
  public String stat_file_name = "";
  public String stat_file_name_stopped = "";
  public long stat_duration_sec = 0, stat_duration_total_sec = 0;
  public long stat_file_size_sec = 0, stat_file_size_total_sec = 0;
  public String stat_file_name_sec = "";
  public String stat_file_name_stopped_sec = "";
  private long stat_abr_actual_bitrate = 0;
  private long stat_abr_actual_framerate = 0;
  private long stat_abr_actual_bitrate_sec = 0;
  private long stat_abr_actual_framerate_sec = 0;
  public boolean m_record_new_segment = false, m_record_new_segment_sec = false;
  long m_last_duration = 0;
  public boolean mIS_WINDOW = true;
  boolean is_statePlayer_changed = false;
  AudioEncoderCore audioCapture = null;
  OffscreenSurfaceRenderer mOffscreenRenderer = null;
  String sRTSPAddr = "";
  int nFrameNumV = 0;
  int nFrameNumA = 0;
  long m_apts_prev = 0;
  Boolean m_is_aac = null;
  long m_video_timeshift = -1;
  //#######################################################################################
  CaptureState statePlayer;

  /**
   * Both constructors store the context in a static field, so the latest instance decides the
   * context and license used by static helpers.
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

  private StreamThread _getStreamer(int type, boolean is_secondary) {
    // No streamer is returned unless streaming has started; any type other than RTMP publish maps
    // to the RTSP thread, which has no secondary.
    if (!is_streaming_started()) {
      return null;
    }
    if (type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()) {
      return is_secondary ? rtmp_thread_sec : rtmp_thread;
    }
    return rtsp_thread;
  }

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

  static private String getCachedLicense() {
    Log.d("Trying cached key");
    return mCachedLicense;
  }

  public static String getLibVersion() {
    return MEDIA_CAPTURE_LIB_VERSION;
  }

  protected static String getLicense() {
    // Decoded with the platform default charset.
    return mLicenseBytes != null ? new String(mLicenseBytes) : null;
  }

  private static String getOutputSessionName(Context context, String sessionName) {
    // Files go under the app-specific external storage dir; the directory is created when missing
    // and null is returned if it can neither be made nor already exists.
    File outputDir = new File(context.getExternalFilesDir(null), sessionName); // context being the Activity pointer

    // Make sure the path directory exists.
    if (!outputDir.exists() && !outputDir.mkdirs() && !outputDir.isDirectory()) {
      Log.e("failed to create directory");
      return null;
    }

    // Name ends in a local timestamp to the second, so two sessions started in the same second get
    // the same name.
    return outputDir.getPath() + File.separator + "SESSION_" +
            new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
  }

  protected static String getPath() {
    return mPackageName;
  }

  private static String getRemoteLicense(final String key) {
    BufferedReader in = null;
    String lKey = key;
    Log.d("Trying to get remote license");
    HttpsURLConnection connection = null;
    String error = "";
    try {
      URL server_uri = new URL(VXG_LICENSE_SERVER_URI + lKey);
      connection = (HttpsURLConnection) server_uri.openConnection();
      // Only the connect time is bounded; reading the response has no timeout set here.
      connection.setConnectTimeout(3000);

      in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      // Preference file name is the package path with '/' turned into '.', then the cached license
      // name.
      SharedPreferences cachedLicense = mContext.getSharedPreferences(mPackageName
              .replace('/', '.')
              + "." + mCachedLicenseName, 0);
      SharedPreferences.Editor editor = cachedLicense.edit();
      try {
        // The first line of the response replaces the key as the return value and is cached under
        // "cached_" plus the cached license name.
        lKey = in.readLine();
        editor.putString("cached_" + mCachedLicenseName, lKey);
        editor.apply();
      } finally {
        in.close();
        connection.disconnect();
      }
    } catch (IOException e) {
      // A null reader means the failure came before the response stream was opened (connect
      // failure or timeout); otherwise the server body is read from the error stream and logged.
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
    // On failure the passed key is returned unchanged, not the cached or an empty value.
    return lKey;
  }

  /**
   * A value of -1 means no duration and gives null; other negative values are formatted as-is.
   */
  public static String get_clip_str(long sec) {
    if (sec == -1) {
      return null;
    }
    long sec_white = sec;

    // Splits seconds into hours, minutes and seconds; e.g. 3725 gives 01:02:05:00, with the last
    // field always 00. Hours are not capped at 24.
    long hour = (long) (sec_white / 3600);
    long min = (long) ((sec_white - 3600 * hour) / 60);
    sec_white -= 3600 * hour + 60 * min;
    return String.format("%02d:%02d:%02d:%02d", hour, min, sec_white, 0);
  }

  public static String get_clip_str2(long sec) {
    if (sec == -1) {
      return null;
    }
    long hour = (long) (sec / 3600);
    long min = (long) ((sec - 3600 * hour) / 60);
    long sec_white = sec - (3600 * hour + 60 * min);
    return String.format("%02d:%02d:%02d", hour, min, sec_white);
  }

  public static String get_clip_str3(long sec) {
    if (sec == -1) {
      return null;
    }
    long hour = (long) (sec / 3600);
    long min = (long) ((sec - 3600 * hour) / 60);
    // Seconds are dropped, not rounded; e.g. 3725 gives 01:02.
    return String.format("%02d:%02d", hour, min);
  }

  private void handleSetSurfaceTexture(SurfaceTexture st) {
    // The frame listener is attached even when there is no session or video track yet; the texture
    // then reaches the camera track only if both exist.
    st.setOnFrameAvailableListener(this);
    Log.v("handleSetSurfaceTexture SurfaceTexture=" + st);
    if (session != null) {
      VideoStream video_track = session.getVideoTrack();
      if (video_track != null) {
        video_track.setPreviewTexture(st);
      }
    }
  }

  private void init_cam_defaults() {
    // Skipped when the camera is disabled, when capture comes from a surface, or when video
    // capture is off; then no supported-resolution list is set.
    if (DISABLE_CAMERA ||
            mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_SURFACE.val() ||
            !mConfig.isCaptureVideo()) {
      return;
    }
    Camera.CameraInfo camInfo = new Camera.CameraInfo();
    int nCameras = Camera.getNumberOfCameras();
    int id = 0;
    // Only a device with exactly one camera that faces front switches to that camera; otherwise
    // camera 0 is checked.
    for (int i = 0; i < nCameras; i++) {
      Camera.getCameraInfo(i, camInfo);
      if (nCameras == 1 && camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        id = i;
        break;
      }
    }
    ArrayList<MediaCaptureConfig.CaptureVideoResolution> sa = new ArrayList<MediaCaptureConfig.CaptureVideoResolution>();

    // The 2160p entry depends on the time-lapse profile, not a normal 2160p one.
    if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_TIME_LAPSE_2160P)) {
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

    // The two smallest sizes are always offered, whatever the camera reports.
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

  private void load_defaults() {
    int aencoder, vencoder;
    VideoQuality videoQuality;
    // audio encoder id depends on the API level
    if (Integer.parseInt(Build.VERSION.SDK) < 14) {
      aencoder = 3;
    } else {
      aencoder = 5;
    }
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
    // Screen capture needs the projection manager and the permission result stored before the
    // session is built.
    if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()) {
      SessionBuilder.getInstance().setProjectionManager(mProjectionManager);
      SessionBuilder.getInstance()
              .setPermissionRequestResult(mPermissionRequestResult, mPermissionRequestData);
    }
  }

  private void preparePreview() {
    Log.v("=>preparePreview session=" + session);
    // Once preview is marked ready this returns early, without stopping recording or notifying the
    // callback.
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
    if (mAudioShare == null) {
      return -1;
    }
    // Packets are accepted only when the share was set up with the push source; -1 means no share
    // and -2 a wrong source.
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
    if (ap == null) {
      return;
    }
    // Timeshift off for both streams means nothing is buffered at all; with only one stream set,
    // the other still buffers with a zero window.
    if (mConfig.getRecordTimeshift() == 0 && mConfig.getRecordTimeshiftSec() == 0) {
      return;
    }
    // Window in milliseconds from the configured timeshift seconds, sign ignored; e.g. -5 or 5
    // gives 5000.
    int nTM_DELTA = Math.abs(is_secondary?mConfig.getRecordTimeshiftSec():mConfig.getRecordTimeshift()) * 1000;
    CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_ = is_secondary ? timeshiftFrames_a_sec : timeshiftFrames_a;
    timeshiftFrames_a_.add(ap);
    long video_ts = is_secondary ? timeshiftFrames_v_pts_sec : timeshiftFrames_v_pts;
    long audio_ts = ap.pts;
    // Trims from the head only: stops at the first packet that is not older than the buffered
    // video or still lies within the window of the newest packet, so later stale packets may
    // remain.
    for (; ; ) {
      if (timeshiftFrames_a_.size() > 0) {
        AudioPacket apck0 = timeshiftFrames_a_.get(0);
        if (apck0 == null) {
          break;
        }
        audio_ts = apck0.pts;
        // While no video has been buffered (pts -1) every old packet may be dropped; once video
        // exists, packets at or after the video start are kept so audio still covers it.
        if (video_ts == -1 || audio_ts < video_ts) {
          // Drop only when strictly older than the window; e.g. newest pts 12000, head pts 6500,
          // window 5000 gives 5500 > 5000, so the head is removed.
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

    public static int forType(CaptureState ct) {
      return ct.value;
    }

    public static CaptureState forValue(int val) {
      return typesByValue.get(val);
    }
  }

  public class StopRecThread implements Runnable {
    /**
     * Stops the session unless this thread was interrupted first, but always clears the recording
     * flag and the stop-thread references and posts MSG_APP_REC_STATE, so listeners hear a state
     * change either way.
     */
    public void run() {
      Log.d("=>StopRecThread run()");
      // Thread.interrupted also clears the interrupt flag.
      if (!Thread.interrupted()) {
        if (session != null) {
          session.stop();
          Log.v("=StopRecThread is_cam_preview=" + misCamPreview);
          if (session.getVideoTrack() == null) {
          }
        }
      }
      misRec = false;
      t_rec_stop_thread = null;
      t_rec_stop = null;
      Message msg2 = handler_msg.obtainMessage();
      msg2.arg1 = MSG_APP_REC_STATE;
      handler_msg.sendMessage(msg2);
      Log.d("<=StopRecThread run()");
    }
  }

  /**
   * Signal raised by one thread and waited for by another.
   */
  public static class WaitNotify {
    private Object obj = new Object();
    private boolean wasSignalled = false;

    public Object getObject() {
      return (obj);
    }

    /**
     * Sets the flag under the same lock the waiter holds, so a signal sent before wait is not
     * lost.
     */
    protected void notify(String msg) {
      synchronized (obj) {
        wasSignalled = true;
        obj.notifyAll();
        Log.e(msg);
      }
    }

    /**
     * Blocks until notify has run at least once since the last wait, then consumes the signal, so
     * one notify releases exactly one returning wait even if it came before the wait started.
     */
    public boolean wait(String msg) {
      synchronized (obj) {
        // The loop guards against spurious wakeups, and an interrupt is swallowed, so a thread
        // parked here returns only after a notify.
        while (!wasSignalled) {
          try {
            Log.e(msg);
            obj.wait();
          } catch (InterruptedException e) {
          }
        }
        // Resets the flag so the next wait blocks again; a second notify before this wait returns
        // is merged with the first.
        wasSignalled = false;
        return true;
      }
    }
  }
}
