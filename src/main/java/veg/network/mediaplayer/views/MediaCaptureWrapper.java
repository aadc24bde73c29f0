/*
 * Wraps a MediaCapture instance for camera streaming, recording and one-shot JPEG grabs. The
 * constructor applies settings from SharedSettings, creates a Handler and opens the capture. The
 * SDK then reports status codes through OnCaptureStatus, which forwards them to that Handler, and
 * delivers transcoded frames through OnCaptureReceiveData. Flags such as mSurfaceCreated,
 * mChangedOrient and the deferred-recording flags tie the public calls to the surface-created
 * event, so work asked for before the surface exists runs once it appears. A preview or screenshot
 * request sets mTranscodingMode and starts transcoding; the next video frame is written as a JPEG
 * and transcoding is stopped again.
 */
package veg.network.mediaplayer.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import veg.mediacapture.sdk.MediaCapture;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;
import veg.network.mediaplayer.util.SharedSettings;

/**
 * Receives status and frame callbacks from the SDK, and exposes lifecycle, orientation, camera,
 * recording and streaming controls that each check mMediaCapture for null before use.
 */
public class MediaCaptureWrapper implements MediaCaptureCallback {
    private final String TAG = "MediaCaptureWrapper";

    /**
     * Absolute target of the last JPEG written by OnCaptureReceiveData; reset to null by each new
     * preview or screenshot request, so getFilePreview returns null until that request succeeds.
     */
    private File mFilePreview;
    MediaCapture mMediaCapture;
    private Context mContext;
    private Handler mHandler;
    /**
     * Frame size used to build the Bitmap; overwritten from the capture config in
     * configureMediaCapture and again at each image request, so the 192x144 start values apply
     * only before that.
     */
    private int mPreviewWidth = 192;
    private int mPreviewHeight = 144;
    /**
     * Set and cleared only by the surface events in the Handler; StartRecording and
     * StartRecordingSecondary read it to decide between starting now and deferring.
     */
    private boolean mSurfaceCreated = false;
    /**
     * Read by onStart: when true, the capture is reopened in its current orientation because the
     * surface is gone.
     */
    private boolean mSurfaceDestroyed = false;
    /**
     * Marks a pending restart: CAP_SURFACE_CREATED calls Start only when this is true, then clears
     * it.
     */
    private boolean mChangedOrient = false;
    /**
     * Set when recording is asked for before the surface exists; consumed once by
     * CAP_SURFACE_CREATED.
     */
    private boolean mStartRecordingAfterSurfaceCreate = false;
    private boolean mStartRecordingSecondaryAfterSurfaceCreate = false;
    /**
     * Directory for JPEG output and the record path passed to the config; it is null until
     * takeCapturePreview or takeScreenshot sets it, so the configure call made by the constructor
     * passes null.
     */
    private String mRecordsFullpath = null;
    /**
     * Last RTMP status seen on CAP_TIME; starts at -1 so a first status of 0 counts as a change
     * and opens a new recording segment.
     */
    private int mRtmpStatusPrev = -1;
    /**
     * Starts true but configureMediaCapture sets it false, so after construction every
     * secondary-channel method and event only logs.
     */
    private boolean mSecondaryChannelEnabled = true;
    /**
     * Guards image requests: takeImageFromMediaCapture refuses to start while this is not NONE,
     * and OnCaptureReceiveData uses it to pick the output file name.
     */
    private MediaCaptureTranscodingMode mTranscodingMode = MediaCaptureTranscodingMode.NONE;

    /**
     * Ends an image request by turning transcoding off in the config and clearing the mode, so a
     * later request can start; called on every exit path of OnCaptureReceiveData except the
     * null-buffer, non-video and unknown-mode returns.
     */
    private void StopTranscoding() {
        mMediaCapture.getConfig().setTranscoding(false);
        mTranscodingMode = MediaCaptureTranscodingMode.NONE;
    }

    /**
     * Order matters: mContext must be set before configureMediaCapture reads the device
     * orientation from its resources, and mHandler must exist before Open, because OnCaptureStatus
     * drops any code that arrives while the handler is null.
     */
    public MediaCaptureWrapper(MediaCapture mediaCapture, Context context) {
        Log.i("MediaCaptureWrapper", "MediaCapture.getLibVersion() => " + MediaCapture.getLibVersion());
        mMediaCapture = mediaCapture;
        mContext = context;
        configureMediaCapture(mMediaCapture);
        // new Handler() with no Looper binds to the thread running the constructor, so status
        // handling runs on that thread.
        mHandler = createHandler();
        mMediaCapture.Open(null, this);
    }

    /**
     * Rebuilds the recording start time in epoch milliseconds from the timestamp in a record file
     * name, read in the default time zone; returns 0 when the name does not match.
     */
    private long parseStartFromFileName(String fileName) {
        long startMillis = 0;

        // example file: vxgplayer_20290101_010204_1.mp4
        Pattern pattern = Pattern.compile(".*_(\\d{4})(\\d{2})(\\d{2})_(\\d{2})(\\d{2})(\\d{2})_\\d+\\.mp4");
        Matcher mc = pattern.matcher(fileName);
        while(mc.find()) {
            // All six groups are mandatory in the pattern, so a successful find always has group 1
            // set; the loop takes the first match and breaks.
            if (mc.group(1) == null) {
                continue;
            }
            int year = Integer.parseInt(mc.group(1));
            int month = Integer.parseInt(mc.group(2));
            int day = Integer.parseInt(mc.group(3));
            int hour = Integer.parseInt(mc.group(4));
            int minute = Integer.parseInt(mc.group(5));
            int second = Integer.parseInt(mc.group(6));

            Calendar cal = new GregorianCalendar(TimeZone.getDefault());
            cal.set(Calendar.YEAR, year);
            // Calendar months are zero-based, so a month group of "01" is stored as 0.
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DATE, day);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, second);
            // Clearing milliseconds keeps the result on a whole second; without it the millisecond
            // field of the current time would leak into the value.
            cal.set(Calendar.MILLISECOND, 0);
            startMillis = cal.getTime().getTime();
            break;
        }

        return startMillis;
    }

    /**
     * Starts a single-frame grab in the given mode; the frame itself arrives later in
     * OnCaptureReceiveData, which writes it and stops transcoding.
     */
    private void takeImageFromMediaCapture(MediaCaptureTranscodingMode type) {
        Log.e("MediaCaptureWrapper", "takeImageFromMediaCapture begin " + type.toString());

        // The check and update of mTranscodingMode and the config changes run on the main thread,
        // whatever thread called takeCapturePreview or takeScreenshot.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("MediaCaptureWrapper", "takeImageFromMediaCapture point 1");
                // Drops the request when another grab is still pending or no output directory was
                // given; nothing is queued for later.
                if (mTranscodingMode != MediaCaptureTranscodingMode.NONE || mRecordsFullpath == null) {
                    Log.e("MediaCaptureWrapper", "takeImageFromMediaCapture failed");
                    return;
                }

                mTranscodingMode = type;
                Log.e("MediaCaptureWrapper", "takeImageFromMediaCapture point 2");
                // The transcoder output size is set to the current video size so that the buffer
                // matches the width times height times 4 bytes OnCaptureReceiveData expects for
                // ARGB_8888.
                mPreviewWidth = mMediaCapture.getConfig().getVideoWidth();
                mPreviewHeight = mMediaCapture.getConfig().getVideoHeight();
                Log.i("MediaCaptureWrapper", "takeImageFromMediaCapture, setTransWidth " + mPreviewWidth);
                Log.i("MediaCaptureWrapper", "takeImageFromMediaCapture, setTransHeight " + mPreviewHeight);
                mMediaCapture.getConfig().setTransType(veg.mediacapture.sdk.MediaCaptureConfig.CaptureTransType.VT_RND_WND);
                mMediaCapture.getConfig().setTransWidth(mPreviewWidth);
                mMediaCapture.getConfig().setTransHeight(mPreviewHeight);
                // Frame rate 0.2 asks for one frame every five seconds, leaving time for the first
                // frame to be saved and transcoding stopped before another is produced.
                mMediaCapture.getConfig().setTransFps(0.2);
                mMediaCapture.StartTranscoding();
                Log.e("MediaCaptureWrapper", "takeImageFromMediaCapture point 3");
            }
        });
    }

    private Handler createHandler() {
        return new Handler() {
            // Runs on the thread the handler was bound to; msg.obj always holds the
            // CaptureNotifyCodes value placed there by OnCaptureStatus.
            public void handleMessage(Message msg) {
                String str = null;
                MediaCapture.CaptureNotifyCodes code = (MediaCapture.CaptureNotifyCodes) msg.obj;

                // Only cases that set str produce the status log at the end; CAP_TIME, record and
                // error cases log on their own or not at all.
                switch (code) {
                    case CAP_OPENED:
                        str = "Opened";
                        break;

                    case CAP_CLOSED:
                        str = "Closed";
                        break;

                    case CAP_STARTED:
                        str = "Started";
                        break;

                    case CAP_STOPPED:
                        str = "Stopped";
                        break;

                    case CAP_TIME:
                        // streaming status
                        int di_status = mMediaCapture.getRTMPStatus();
                        Log.i("MediaCaptureWrapper", "CAP_TIME, rtmp_status = " + di_status + ", isStreaming = " + mMediaCapture.getConfig().isStreaming());
                        // A new recording segment is requested on each transition into or out of
                        // status 0. Example: statuses -1, -1, 0, 0, -5 give segments at the first
                        // 0 and at -5, while repeats do nothing because they equal
                        // mRtmpStatusPrev.
                        if (mRtmpStatusPrev != di_status) {
                            if (di_status == 0) {
                                Log.i("MediaCaptureWrapper", "CAP_TIME, Started");
                                if (mRtmpStatusPrev != 0) {
                                    if (mMediaCapture != null) {
                                        Log.i("MediaCaptureWrapper", "CAP_TIME, call SetRecordingNewSegment");
                                        mMediaCapture.SetRecordingNewSegment();
                                    }
                                }
                            } else {
                                if (mRtmpStatusPrev == 0) {
                                    if (mMediaCapture != null) {
                                        Log.i("MediaCaptureWrapper", "CAP_TIME, call SetRecordingNewSegment");
                                        mMediaCapture.SetRecordingNewSegment();
                                    }
                                }
                                if (di_status == -1) {
                                    Log.e("MediaCaptureWrapper", "CAP_TIME, Connecting...");
                                } else if (di_status == -5) {
                                    Log.e("MediaCaptureWrapper", "CAP_TIME, Server not conneted");
                                } else if (di_status == -12) {
                                    Log.e("MediaCaptureWrapper", "CAP_TIME, Out of memory");
                                } else if (di_status == -999) {
                                    Log.e("MediaCaptureWrapper", "CAP_TIME, Streaming stopped. DEMO VERSION limitation");
                                }
                            }
                            // Only updated on a change, so repeated identical statuses skip the
                            // whole block.
                            mRtmpStatusPrev = di_status;
                        }
                        break;

                    case CAP_SURFACE_CREATED:
                        str = "Camera surface created";
                        // Clears the destroyed flag so a later onStart does not reopen the capture
                        // needlessly.
                        mSurfaceCreated = true;
                        mSurfaceDestroyed = false;
                        // Capture is restarted here, not in changeToPortrait, changeToLandscape or
                        // changeCameraFacing, because Start needs the surface that appears after
                        // the reopen.
                        if (mChangedOrient) {
                            mChangedOrient = false;
                            mMediaCapture.Start();
                            printStates();
                        }
                        // Each deferred start flag is cleared before the call so the recording
                        // begins once, not on every later surface creation.
                        if (mStartRecordingAfterSurfaceCreate) {
                            mStartRecordingAfterSurfaceCreate = false;
                            mMediaCapture.StartRecording();
                        }
                        if (mSecondaryChannelEnabled) {
                            if (mStartRecordingSecondaryAfterSurfaceCreate) {
                                mStartRecordingSecondaryAfterSurfaceCreate = false;
                                mMediaCapture.StartRecordingSec();
                            }
                        } else {
                            Log.i("MediaCaptureWrapper", "Secondary channel disabled, CAP_SURFACE_CREATED");
                        }
                        break;

                    case CAP_SURFACE_DESTROYED:
                        str = "Camera surface destroyed";
                        // With mSurfaceCreated false, StartRecording calls made now are deferred
                        // until the next CAP_SURFACE_CREATED.
                        mSurfaceCreated = false;
                        mSurfaceDestroyed = true;
                        break;

                    case CAP_RECORD_STARTED:
                        // Reads the current file name and duration from the SDK record statistics
                        // only to log them.
                        String recordStarted = "CAP_RECORD_STARTED "
                                + "file="
                                + mMediaCapture.getPropString(MediaCapture.PlayerRecordStat
                                        .forType(MediaCapture.PlayerRecordStat.PP_RECORD_STAT_FILE_NAME))
                                + " dur="
                                + mMediaCapture.getPropLong(MediaCapture.PlayerRecordStat
                                        .forType(MediaCapture.PlayerRecordStat.PP_RECORD_STAT_DURATION));
                        Log.i("MediaCaptureWrapper", recordStarted);
                        break;

                    case CAP_RECORD_STOPPED:
                        String recordStopped = mMediaCapture.getPropString(MediaCapture.PlayerRecordStat.forType(MediaCapture.PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED));
                        long slogRecordStats = mMediaCapture.getPropLong(MediaCapture.PlayerRecordStat.forType(MediaCapture.PlayerRecordStat.PP_RECORD_STAT_DURATION));
                        // The stopped file's name gives the start time; a name not in the expected
                        // form yields 0, and the duration is then added to that start.
                        long startTime = parseStartFromFileName(recordStopped);
                        slogRecordStats += startTime;
                        break;

                    // With the secondary channel off, these events only log; when on, the
                    // statistics are read but not kept.
                    case CAP_RECORD_STARTED_SEC:
                        if (mSecondaryChannelEnabled) {
                            mMediaCapture.getPropString(MediaCapture.PlayerRecordStat.forType(MediaCapture.PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_SEC));
                        } else {
                            Log.e("MediaCaptureWrapper", "Secondary channel disabled, CAP_RECORD_STARTED_SEC");
                        }
                        break;

                    case CAP_RECORD_STOPPED_SEC:
                        if (mSecondaryChannelEnabled) {
                            mMediaCapture.getPropString(MediaCapture.PlayerRecordStat.forType(MediaCapture.PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED_SEC));
                            mMediaCapture.getPropLong(MediaCapture.PlayerRecordStat.forType(MediaCapture.PlayerRecordStat.PP_RECORD_STAT_DURATION_SEC));
                        } else {
                            Log.e("MediaCaptureWrapper", "Secondary channel disabled, CAP_RECORD_STOPPED_SEC");
                        }
                        break;

                    case CAP_ERROR:
                        Log.e("MediaCaptureWrapper", "CAP_ERROR");
                        break;

                    default:
                        break;
                }

                if (str != null) {
                    Log.i("MediaCaptureWrapper", "=Status handleMessage str=" + str);
                }
            }
        };
    }

    /**
     * NONE means no image request is pending. Any other value is set only by
     * takeImageFromMediaCapture and cleared when transcoding stops, the frame saved or not.
     */
    public enum MediaCaptureTranscodingMode {
        NONE,
        PREVIEW,
        SCREENSHOT
    };

    /********************************************** Interface Implementations ************************************************/

    @Override
    public int OnCaptureStatus(int msgCode) {
        // Codes the SDK does not map to an enum value come back null and are dropped, as are all
        // codes before the handler exists.
        MediaCapture.CaptureNotifyCodes code = MediaCapture.CaptureNotifyCodes.forValue(msgCode);

        if ((mHandler != null) && (code != null)) {
            // The code is handed to the handler instead of handled here, so state flags change on
            // the handler's thread rather than the SDK's callback thread.
            Message msg = new Message();
            msg.obj = code;
            mHandler.sendMessage(msg);
        }

        // Returns 0 whether or not the code was forwarded.
        return 0;
    }

    @Override
    public int OnCaptureReceiveData(ByteBuffer byteBuffer, int type, int size, long ts) {
        // A frame with no pending request means transcoding is still running with nothing to save,
        // so it is switched off.
        if (mTranscodingMode == MediaCaptureTranscodingMode.NONE) {
            Log.e("MediaCaptureWrapper", "=OnCaptureReceiveData, not selected transcoding mode");
            StopTranscoding();
            return 0;
        }

        if (byteBuffer == null) {
            Log.e("MediaCaptureWrapper", "=OnCaptureReceiveData, byteBuffer is null");
            return 0;
        }

        // Type 0 is the video frame; other types are skipped without stopping transcoding, so the
        // next video frame can still be saved.
        if (type != 0) {
            Log.e("MediaCaptureWrapper", "=OnCaptureReceiveData, it's not video frame");
            return 0;
        }

        if (mRecordsFullpath == null) {
            Log.e("MediaCaptureWrapper", "=OnCaptureReceiveData mRecordsFullpath is null");
            StopTranscoding();
            return 0;
        }

        File filePreview;
        if (mTranscodingMode == MediaCaptureTranscodingMode.PREVIEW) {
            // The preview name is fixed, so with the exists check below a later preview into the
            // same directory is not written while preview_full.jpg remains.
            filePreview = new File(mRecordsFullpath, "preview_full.jpg");
        } else if (mTranscodingMode == MediaCaptureTranscodingMode.SCREENSHOT) {
            // Screenshot names carry the local time to the second in yyyyMMdd_HHmmss form, so two
            // grabs within one second map to the same file.
            Calendar mCalendar = Calendar.getInstance();
            String format = "yyyyMMdd_HHmmss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            String dateStr = dateFormat.format(mCalendar.getTime());
            filePreview = new File(mRecordsFullpath, "thumb_vxgplayer_" + dateStr + ".jpg");
        } else {
            Log.e("MediaCaptureWrapper", "Unknown transcoding mode");
            return 0;
        }

        Log.e("MediaCaptureWrapper", "=OnCaptureReceiveData, filePreview " + filePreview.getAbsolutePath());

        // An existing file is left untouched: the request ends without writing and mFilePreview
        // stays null.
        if (filePreview.exists()) {
            Log.e("MediaCaptureWrapper", "=OnCaptureReceiveData, preview already exists");
            StopTranscoding();
            return 0;
        }

        Log.v("MediaCaptureWrapper", "=OnCaptureReceiveData, buffer=" + byteBuffer + " type=" + type + " size=" + size + " pts=" + ts);
        Log.i("MediaCaptureWrapper", "=OnCaptureReceiveData, Send image byteBuffer.capacity() " + byteBuffer.capacity());
        // Expected capacity is width times height times 4 bytes per ARGB_8888 pixel; a 640x480
        // frame needs 1,228,800 bytes.
        Log.i("MediaCaptureWrapper", "=OnCaptureReceiveData, Send image byteBuffer.capacity() expected " + mPreviewWidth * mPreviewHeight * 4);
        Log.i("MediaCaptureWrapper", "=OnCaptureReceiveData, Image width " + mPreviewWidth);
        Log.i("MediaCaptureWrapper", "=OnCaptureReceiveData, Image height " + mPreviewHeight);
        try {
            Bitmap bitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
            // Rewinding reads the frame from its start even if the SDK left the buffer position
            // elsewhere.
            byteBuffer.rewind();
            bitmap.copyPixelsFromBuffer(byteBuffer);
            Matrix matrix = new Matrix();
            // Applied to a point, the 180-degree rotation comes first and then the horizontal
            // mirror, so (x, y) ends at (x, -y): the frame is flipped top to bottom only.
            matrix.preScale(-1.0f, 1.0f);
            matrix.preRotate(180.0f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, mPreviewWidth, mPreviewHeight, matrix, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG quality 100 is the least lossy setting; the whole image is encoded into memory
            // before the file is opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            FileOutputStream outputStream = new FileOutputStream(filePreview);
            try {
                outputStream.write(bytes.toByteArray());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            bytes.flush();
            bytes.close();

            if (mTranscodingMode != MediaCaptureTranscodingMode.PREVIEW && mTranscodingMode != MediaCaptureTranscodingMode.SCREENSHOT) {
                Log.e("MediaCaptureWrapper", "Unknown transcoding mode");
            }
            // The path is published before the mode is cleared; getFilePreview returns it from
            // then on.
            mFilePreview = filePreview;
            mTranscodingMode = MediaCaptureTranscodingMode.NONE;
        } catch (IOException e) {
            Log.e("MediaCaptureWrapper", "=OnCaptureReceiveData ", e);
            StopTranscoding();
            return 0;
        }

        Log.e("MediaCaptureWrapper", "=OnCaptureReceiveData end ");
        // Transcoding is turned off after every successful save, so each request produces at most
        // one file.
        StopTranscoding();

        return 0;
    }

    /********************************************** Methods ************************************************/

    public void changeToPortrait(Activity activity) {
        Log.e("MediaCaptureWrapper", " changeToPortrait ");

        if (mMediaCapture != null) {
            printStates();
            mMediaCapture.Stop();
            mMediaCapture.Close();
            // With a null activity, as when called from onStart, the screen orientation is left
            // alone and the caller sets mChangedOrient.
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                mChangedOrient = true;
            }

            // The orientation must be set between Close and Open so the reopened session uses it.
            mMediaCapture.getConfig().setvideoOrientation(90);
            mMediaCapture.Open(null, this);
            printStates();
        } else {
            Log.e("MediaCaptureWrapper", "changeToPortrait: MediaCapture id null");
        }
    }

    /**
     * Same sequence as changeToPortrait but with sensor landscape and video orientation 0.
     */
    public void changeToLandscape(Activity activity) {
        Log.e("MediaCaptureWrapper", " changeToLandscape ");

        if (mMediaCapture != null) {
            printStates();
            mMediaCapture.Stop();
            mMediaCapture.Close();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                mChangedOrient = true;
            }

            mMediaCapture.getConfig().setvideoOrientation(0);
            mMediaCapture.Open(null, this);
            printStates();
        } else {
            Log.e("MediaCaptureWrapper", "printStates: MediaCapture id null");
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mMediaCapture != null) {
            mMediaCapture.onWindowFocusChanged(hasFocus);
        } else {
            Log.e("MediaCaptureWrapper", "onWindowFocusChanged: MediaCapture id null");
        }
    }

    /**
     * Logs the transcoding, streaming and recording flags from the capture config.
     */
    public void printStates() {
        if (mMediaCapture != null) {
            Log.i("MediaCaptureWrapper", "mMediaCapture.getConfig().isTranscoding(): " + mMediaCapture.getConfig().isTranscoding());
            Log.i("MediaCaptureWrapper", "mMediaCapture.getConfig().isStreaming(): " + mMediaCapture.getConfig().isStreaming());
            Log.i("MediaCaptureWrapper", "mMediaCapture.getConfig().isRecording(): " + mMediaCapture.getConfig().isRecording());
        } else {
            Log.e("MediaCaptureWrapper", "printStates: MediaCapture id null");
        }
    }

    /**
     * Returns the SDK's current record file name, or null when there is no capture instance.
     */
    public String getRecordStatFileName() {
        String fileName = null;

        if (mMediaCapture != null) {
            fileName = mMediaCapture.getPropString(MediaCapture.PlayerRecordStat.forType(MediaCapture.PlayerRecordStat.PP_RECORD_STAT_FILE_NAME));
        } else {
            Log.e("MediaCaptureWrapper", "getRecordStatFileName: MediaCapture id null");
        }

        return fileName;
    }

    /**
     * Starts recording now if the surface exists, otherwise sets a flag so CAP_SURFACE_CREATED
     * starts it; repeated deferred calls still start only one recording.
     */
    public void StartRecording() {
        if (mMediaCapture != null) {
            if (mSurfaceCreated) {
                Log.i("MediaCaptureWrapper", "StartRecording");
                mMediaCapture.StartRecording();
            } else {
                mStartRecordingAfterSurfaceCreate = true;
            }
        } else {
            Log.e("MediaCaptureWrapper", "StartRecording: MediaCapture id null");
        }
    }

    public void StopRecording() {
        if (mMediaCapture != null) {
            mMediaCapture.StopRecording();
        } else {
            Log.e("MediaCaptureWrapper", "StopRecording: MediaCapture is null");
        }
    }

    /**
     * Follows StartRecording's defer-until-surface rule, but only when the secondary channel is
     * enabled.
     */
    public void StartRecordingSecondary() {
        if (mSecondaryChannelEnabled) {
            if (mMediaCapture != null) {
                if (mSurfaceCreated) {
                    Log.i("MediaCaptureWrapper", "StartRecordingSecondary");
                    mMediaCapture.StartRecordingSec();
                } else {
                    mStartRecordingSecondaryAfterSurfaceCreate = true;
                }
            } else {
                Log.e("MediaCaptureWrapper", "StartRecordingSecondary: MediaCapture is null");
            }
        } else {
            Log.i("MediaCaptureWrapper", "Secondary channel disabled, StartRecordingSecondary");
        }
    }

    public void StopRecordingSecondary() {
        if (mSecondaryChannelEnabled) {
            if (mMediaCapture != null) {
                Log.i("MediaCaptureWrapper", "StopRecordingSecondary");
                mMediaCapture.StopRecordingSec();
            } else {
                Log.e("MediaCaptureWrapper", "StopRecordingSecondary: MediaCapture is null");
            }
        } else {
            Log.i("MediaCaptureWrapper", "Secondary channel disabled, StopRecordingSecondary");
        }
    }

    /**
     * Closes the capture without stopping it first, unlike the reorientation and camera-switch
     * paths.
     */
    public void Close() {
        if (mMediaCapture != null) {
            mMediaCapture.Close();
        }
    }

    /**
     * Starts streaming to the URL set through setUrl, then logs the whole config.
     */
    public void StartStreaming() {
        if (mMediaCapture != null) {
            // the URL may carry a stream key, so it is not logged
            Log.i("MediaCaptureWrapper", "StartStreaming");
            mMediaCapture.StartStreaming();
            mMediaCapture.getConfig().print();
        } else {
            Log.e("MediaCaptureWrapper", "StartStreaming: MediaCapture id null");
        }
    }

    public void StopStreaming() {
        if (mMediaCapture != null) {
            Log.i("MediaCaptureWrapper", "StopStreaming");
            mMediaCapture.StopStreaming();
        } else {
            Log.e("MediaCaptureWrapper", "StopStreaming: MediaCapture id null");
        }
    }

    /**
     * Switches between camera facings 0 and 1 by reopening the capture with the other one.
     */
    public void changeCameraFacing() {
        Log.e("MediaCaptureWrapper", "=>changeCameraFacing()");
        if (mMediaCapture != null) {
            mMediaCapture.Stop();
            mMediaCapture.Close();

            // (facing + 1) % 2 toggles the value: 0 becomes 1 and 1 becomes 0.
            int nextFacing = (mMediaCapture.getConfig().getCameraFacing() + 1) % 2;
            mMediaCapture.getConfig().setCameraFacing(nextFacing);
            // The camera filter follows the facing, as configureMediaCapture also sets it.
            mMediaCapture.getConfig().setCameraFilter(nextFacing == 1 ? 1 : 0);

            // Set so CAP_SURFACE_CREATED calls Start once the reopened capture has a surface.
            mChangedOrient = true;
            mMediaCapture.Open(null, this);
            printStates();
        }
    }

    /**
     * True only when a capture exists and its audio is not muted.
     */
    public boolean isMicrophoneEnabled() {
        return mMediaCapture != null && !mMediaCapture.getConfig().isAudioMute();
    }

    /**
     * True while either recording or streaming is on in the config; false when there is no
     * capture.
     */
    public boolean isStarted() {
        if (mMediaCapture != null) {
            return mMediaCapture.getConfig().isRecording() || mMediaCapture.getConfig().isStreaming();
        } else {
            Log.e("MediaCaptureWrapper", "Capturer id null");
            return false;
        }
    }

    public boolean isRecording() {
        if (mMediaCapture != null) {
            return mMediaCapture.getConfig().isRecording();
        } else {
            Log.e("MediaCaptureWrapper", "Capturer is null");
            return false;
        }
    }

    public boolean isStreaming() {
        if (mMediaCapture != null) {
            return mMediaCapture.getConfig().isStreaming();
        } else {
            Log.e("MediaCaptureWrapper", "Capturer is null");
            return false;
        }
    }

    public void onResume() {
        if (mMediaCapture != null) {
            Log.i("MediaCaptureWrapper", "CAP_RECORD onResume");
            mMediaCapture.onResume();
        } else {
            Log.e("MediaCaptureWrapper", "Capturer id null");
        }
    }

    public void onPause() {
        if (mMediaCapture != null) {
            Log.i("MediaCaptureWrapper", "CAP_RECORD onPause");
            mMediaCapture.onPause();
        } else {
            Log.e("MediaCaptureWrapper", "Capturer id null");
        }
    }

    /**
     * Clearing mChangedOrient drops any pending restart so a surface creation after stopping does
     * not restart capture.
     */
    public void onStop() {
        if (mMediaCapture != null) {
            Log.i("MediaCaptureWrapper", "CAP_RECORD onStop");
            mMediaCapture.onStop();
        } else {
            Log.e("MediaCaptureWrapper", "Capturer id null");
        }
        mChangedOrient = false;
    }

    /**
     * After the SDK's onStart, a destroyed surface means the capture must be reopened; video
     * orientation 0 maps to landscape, anything else to portrait.
     */
    public void onStart() {
        if (mMediaCapture != null) {
            Log.i("MediaCaptureWrapper", "CAP_RECORD onStart");
            mMediaCapture.onStart();
        } else {
            Log.e("MediaCaptureWrapper", "mMediaCapture id null");
        }
        if (mSurfaceDestroyed && mMediaCapture != null) {
            if (mMediaCapture.getConfig().getVideoOrientation() == 0) {
                changeToLandscape(null);
            } else {
                changeToPortrait(null);
            }
            // Set here because both change methods are called with a null activity, which leaves
            // the flag unset.
            mChangedOrient = true;
        }
    }

    /**
     * The SDK's onDestroy is called before Close.
     */
    public void onDestroy() {
        if (mMediaCapture != null) {
            Log.i("MediaCaptureWrapper", "CAP_RECORD onDestroy");
            mMediaCapture.onDestroy();
            mMediaCapture.Close();
        } else {
            Log.e("MediaCaptureWrapper", "mMediaCapture id null");
        }
    }

    /**
     * Stores the output directory, clears the previous result and queues a PREVIEW grab; the file
     * appears later, so callers read it with getFilePreview.
     */
    public void takeCapturePreview(String recordPath) {
        mRecordsFullpath = recordPath;
        mFilePreview = null;
        takeImageFromMediaCapture(MediaCaptureTranscodingMode.PREVIEW);
    }

    /**
     * Like takeCapturePreview but saves a timestamped screenshot file.
     */
    public void takeScreenshot(String recordPath) {
        mRecordsFullpath = recordPath;
        mFilePreview = null;
        takeImageFromMediaCapture(MediaCaptureTranscodingMode.SCREENSHOT);
    }

    public String getFilePreview() {
        return mFilePreview == null ? null : mFilePreview.getAbsolutePath();
    }

    /**
     * Turns streaming off in the config before storing the new URL, so a later StartStreaming uses
     * it.
     */
    public void setUrl(String url) {
        if (mMediaCapture != null) {
            // the URL may carry a stream key, so it is not logged
            Log.i("MediaCaptureWrapper", "Set new URL");
            mMediaCapture.getConfig().setStreaming(false);
            mMediaCapture.getConfig().setUrl(url);
        } else {
            Log.e("MediaCaptureWrapper", "setUrl: MediaCapture id null");
        }
    }

    /**
     * Applies stored settings to the given capture, or to mMediaCapture when the argument is null;
     * with both null nothing changes.
     */
    public void configureMediaCapture(MediaCapture mediaCapture) {
        if (mediaCapture == null) {
            mediaCapture = mMediaCapture;
        }

        if (mediaCapture != null) {
            int captureMode = mediaCapture.getConfig().getCaptureMode();
            int audioCaptureMode;
            // Sets or clears only the audio bit of the current capture mode, leaving the other
            // mode bits as they were.
            if (SharedSettings.getInstance().streamer_audio_enable) {
                audioCaptureMode = captureMode | MediaCaptureConfig.CaptureModes.PP_MODE_AUDIO.val();
            } else {
                audioCaptureMode = captureMode & ~MediaCaptureConfig.CaptureModes.PP_MODE_AUDIO.val();
            }

            // Forces the secondary channel off; the secondary settings later in this method are
            // then skipped.
            mSecondaryChannelEnabled = false;
            Log.i("MediaCaptureWrapper", "mSecondaryChannelEnabled = " + mSecondaryChannelEnabled);

            mediaCapture.getConfig().setCaptureMode(audioCaptureMode);
            mediaCapture.getConfig().setAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaCapture.getConfig().setAudioBitrate(SharedSettings.getInstance().streamer_audio_bitrate);
            mediaCapture.getConfig().setAudioSamplingRate(44100);
            mediaCapture.getConfig().setAudioChannels(2);
            int cfgOrientation = mContext.getResources().getConfiguration().orientation;
            // Below Lollipop the device orientation is ignored and landscape assumed, giving video
            // orientation 0; otherwise portrait maps to 90.
            int orientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Configuration.ORIENTATION_LANDSCAPE : cfgOrientation;
            int uOrientation = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 0 : 90;
            mediaCapture.getConfig().setvideoOrientation(uOrientation);

            // Any nonzero stored facing selects facing 1; the filter is set to the same value.
            if (SharedSettings.getInstance().streamer_cameraFacing != 0) {
                mediaCapture.getConfig().setCameraFacing(1);
                mediaCapture.getConfig().setCameraFilter(1);
            } else {
                mediaCapture.getConfig().setCameraFacing(0);
                mediaCapture.getConfig().setCameraFilter(0);
            }

            int streaming_video_framerate = SharedSettings.getInstance().streamer_videoFrameRate; //0 to 60
            // Out-of-range values fall back: frame rate outside 0 to 60 becomes 30, so a stored 75
            // is sent as 30.
            if (streaming_video_framerate < 0 || streaming_video_framerate > 60)
                streaming_video_framerate = 30;
            mediaCapture.getConfig().setVideoFramerate(streaming_video_framerate);

            int streaming_video_bitrate = SharedSettings.getInstance().streamer_videoBitrate; //0 to 8000
            // A bitrate outside 0 to 8000 becomes 1000.
            if (streaming_video_bitrate < 0 || streaming_video_bitrate > 8000)
                streaming_video_bitrate = 1000;
            mediaCapture.getConfig().setVideoBitrate(streaming_video_bitrate);

            int streaming_video_bitrate_mode = SharedSettings.getInstance().streamer_bitrateMode;
            mediaCapture.getConfig().setVideoBitrateMode(streaming_video_bitrate_mode);

            int streaming_latency = SharedSettings.getInstance().streamer_streamLatency;//100 to 100000
            // A latency outside 100 to 100000 becomes 500, so a stored 50 is sent as 500.
            if (streaming_latency < 100 || streaming_latency > 100000)
                streaming_latency = 500;
            mediaCapture.getConfig().setVideoMaxLatency(streaming_latency);

            int streaming_resolution = SharedSettings.getInstance().streamer_videoResolution;
            MediaCaptureConfig.CaptureVideoResolution cvRes = MediaCaptureConfig.CaptureVideoResolution.VR_640x480; //0 - 640x480
            // Stored values 0 to 3 select 640x480, 720x480, 1280x720 and 1920x1080; any other
            // value keeps the 640x480 default.
            switch (streaming_resolution) {
                case 3: {
                    cvRes = MediaCaptureConfig.CaptureVideoResolution.VR_1920x1080;
                    break;
                }
                case 2: {
                    cvRes = MediaCaptureConfig.CaptureVideoResolution.VR_1280x720;
                    break;
                }
                case 1: {
                    cvRes = MediaCaptureConfig.CaptureVideoResolution.VR_720x480;
                    break;
                }
                case 0: {
                    cvRes = MediaCaptureConfig.CaptureVideoResolution.VR_640x480;
                    break;
                }
            }
            mediaCapture.getConfig().setVideoResolution(cvRes);

            mediaCapture.getConfig().setVideoAVCProfile(2);

            // All three activities start off; streaming and recording are turned on later by
            // explicit calls.
            mediaCapture.getConfig().setStreaming(false);
            mediaCapture.getConfig().setTranscoding(false);
            mediaCapture.getConfig().setRecording(false);

            Log.i("MediaCaptureWrapper", "mRecordsFullpath = " + mRecordsFullpath);
            if (mSecondaryChannelEnabled) {
                mediaCapture.getConfig().setRecordPathSec(mRecordsFullpath);
            } else {
                Log.i("MediaCaptureWrapper", "Secondary channel disabled, mRecordsFullpath = " + mRecordsFullpath);
            }
            Log.i("MediaCaptureWrapper", "mRecordsCacheFullpath = " + mRecordsFullpath);
            mediaCapture.getConfig().setRecordPath(mRecordsFullpath);
            // Auto-start and split-by-time flags are combined with bitwise OR, and the split time
            // below is 60.
            int recFlags = MediaCapture.PlayerRecordFlags.forType(MediaCapture.PlayerRecordFlags.PP_RECORD_AUTO_START) | MediaCapture.PlayerRecordFlags.forType(MediaCapture.PlayerRecordFlags.PP_RECORD_SPLIT_BY_TIME);
            mediaCapture.getConfig().setRecordFlags(recFlags);
            mediaCapture.getConfig().setRecordSplitTime(60);
            // This default rate is replaced with 0.2 by each image request.
            mediaCapture.getConfig().setTransFps(1.0);

            // The preview size is read after the resolution is set, so the transcoder size matches
            // the chosen video size.
            mPreviewWidth = mediaCapture.getConfig().getVideoWidth();
            mPreviewHeight = mediaCapture.getConfig().getVideoHeight();
            mediaCapture.getConfig().setTransWidth(mPreviewWidth);
            mediaCapture.getConfig().setTransHeight(mPreviewHeight);
            mediaCapture.getConfig().setTransType(veg.mediacapture.sdk.MediaCaptureConfig.CaptureTransType.VT_RND_WND);
            mediaCapture.getConfig().setTransFormat("video/raw");

            if (mSecondaryChannelEnabled) {
                mediaCapture.getConfig().setUseSecControl(true);
                mediaCapture.getConfig().setUseSec(true);
                mediaCapture.getConfig().setUseSecRecord(true);
                mediaCapture.getConfig().setRecordPrefixSec("secondary");
                mediaCapture.getConfig().setSecVideoResolution(MediaCaptureConfig.CaptureVideoResolution.VR_1920x1080);
                mediaCapture.getConfig().setSecVideoFramerate(30);
                mediaCapture.getConfig().setSecVideoKeyFrameInterval(1);
                mediaCapture.getConfig().setSecVideoBitrate(3000);
            }
        }
    }

    /**
     * Unmutes audio in the config; does nothing without a capture instance.
     */
    public void microphoneEnable() {
        Log.e("MediaCaptureWrapper", " microphoneEnable ");

        if (mMediaCapture != null) {
            mMediaCapture.getConfig().setAudioMute(false);
        }
    }

    /**
     * Mutes audio in the config; does nothing without a capture instance.
     */
    public void microphoneDisable() {
        Log.e("MediaCaptureWrapper", " microphoneDisable ");

        if (mMediaCapture != null) {
            mMediaCapture.getConfig().setAudioMute(true);
        }
    }
}
