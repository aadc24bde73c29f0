package veg.mediacapture.sdk;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;

public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {

    protected static transient Context mContext;
    static MLog Log = null;

    //license data
    protected static String mPackageName = "";
    protected static byte[] mLicenseBytes = null;
    protected static String mCachedLicense = "";
    protected static String mCachedLicenseName = "";

    public MediaCaptureCallback mCallback = null;
    protected MediaCaptureConfig mConfig = null;

    /* camera surface - used for finding video preview size */
    private GLSurfaceView mSurfaceView2 = null;

    boolean is_statePlayer_changed = false;

    private boolean misCamPreview = false;

    int widthSurface = 0, heightSurface = 0;
    boolean is_surface_ready = false;

    // restart limit in seconds, recalculated from the video bitrate
    public static long MAX_DURATION_RESTART_SEC = 60 * 60;
    long m_last_duration = 0;

    private CameraSurfaceRenderer mRenderer;

    private StreamThread rtmp_thread = null, rtmp_thread_sec = null, rtsp_thread = null;
    private RecThread rec_thread = null, rec_thread_sec = null;;
    private TranscodeVideo trans_thread = null;

    private boolean misRec = false;

    AudioEncoderCore audioCapture = null;

    /**
     * The numeric values are fixed and looked up through typesByValue. forValue returns null for a
     * number not listed here.
     */
    public enum CaptureState {
        Opening(0), Opened(1), Started(2), Paused(3), Stopped(4), Closing(5), Closed(6);

        private final int value;
        private CaptureState(int value) {
            this.value = value;
        }

        private static final Map<Integer, CaptureState> typesByValue = new HashMap<Integer, CaptureState>();

        static {
            for (CaptureState type : CaptureState.values()) {
                typesByValue.put(type.value, type);
            }
        }

        public static int forType(CaptureState _type)
        {
            return _type.value;
        }

        public static CaptureState forValue(int i)
        {
            return typesByValue.get(i);
        }

    }
    CaptureState statePlayer;

    void calc_max_duration_for_restart(){
        // Kb/s to bits per second. A configured video bitrate below 8 Kb/s makes bitrate / 8 zero
        // and the next division throws ArithmeticException.
        long bitrate = mConfig.getVideoBitrate() * 1000;    //bitrate is in Kb/s
        //time = video pack limit / (bits in s / 8)
        long video_size_secs = 0x7FFFFFFF / (bitrate / 8);
        // Scales the time to wrap the 0x7FFFFFFF byte limit: doubled, then 95% of that. At 2000
        // Kb/s the bitrate is 2,000,000 b/s, 250,000 bytes/s, so 8589 s, then 171 * 95 = 16245 s.
        // Dividing by 100 before multiplying truncates, so a result below 50 becomes 0.
        video_size_secs = video_size_secs * 2 / 100 * 95; /* 95% from limit*/
        // Static, so the last MediaCapture instance to call this sets the restart limit for all
        // instances.
        MAX_DURATION_RESTART_SEC = video_size_secs;
        Log.i("=calc_max_duration_for_restart MAX_DURATION_RESTART_SEC=" + MAX_DURATION_RESTART_SEC + " Vbitrate=" + bitrate);
    }

    /****************************************************************
     * Surface cb
     */
    public void cameraSurfaceReady(SurfaceTexture st) {
        Log.v("=>cameraSurfaceReady");

        /* preview size from the surface view, or from the encoder settings without one */
        widthSurface = 0;
        heightSurface = 0;

        if((widthSurface == 0 || heightSurface == 0) && (mSurfaceView2 != null)){
            // Orientation 0 keeps the view's width and height as they are; any other value swaps
            // them.
            widthSurface = mConfig.getVideoOrientation() == 0 ?
                    mSurfaceView2.getWidth() : mSurfaceView2.getHeight();
            heightSurface = mConfig.getVideoOrientation() == 0 ?
                    mSurfaceView2.getHeight() : mSurfaceView2.getWidth();
            Log.i("=cameraSurfaceReady surface aspect prevW=" + widthSurface + " prevH=" + heightSurface);
        }else if (mSurfaceView2 == null){
            // With no surface view the encoder's configured frame size is used as the preview
            // size.
            widthSurface = mConfig.getVideoWidth();
            heightSurface = mConfig.getVideoHeight();
        }

        if (mRenderer != null) {
            mRenderer.setCameraPreviewSize(widthSurface, heightSurface);
        }
        // Cleared before the texture is attached so that preparePreview starts the preview again
        // on the new surface.
        misCamPreview = false;
        handleSetSurfaceTexture(st);
        is_surface_ready = true;

        try {
            preparePreview();
        }catch (RuntimeException e){
            if(mCallback != null)
                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_PREVIEW_START_FAILED));
        }
        // If capture was already Started before the surface was ready, Start runs again now that a
        // surface exists. misRec is cleared first so that Start does not treat the recorder as
        // running.
        if(statePlayer == CaptureState.Started) {
            Log.v("=cameraSurfaceReady force Start");
            misRec = false;
            Start();
        }
        Log.v("<=cameraSurfaceReady");
    }

    public synchronized void StartStreamingSec(int streamer_type){
        if(streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() &&
                streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()){
            Log.e("<=StartStreamingSec streamer_type=" + streamer_type + " ERROR unsupported type");
            return;
        }
        Log.i("=>StartStreamingSec streamer_type=" + streamer_type);

        // Main streaming is turned off only when nothing was streaming before, so a running main
        // stream stays on when the secondary one is added.
        if (!mConfig.isStreaming())
            mConfig.setUseMainStreaming(false);

        mConfig.setStreaming(true);
        mConfig.setUseSecStreaming(true);

        // Only the requested secondary streamer is switched on. The RTSP thread is shared and is
        // created with the secondary flag false.
        mConfig._setStreamingOn(streamer_type, true, true);

        //check if we need to start
        if (!isRec()) {
            mConfig.setRecording(false);
            mConfig.setTranscoding(false);
            startRec();
        } else { //recorder is running, create the missing streamer thread
            // The recorder is already running, so only a thread that is still null is added. An
            // existing thread is never replaced.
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

    public synchronized void StartStreamingSec()
    {
        Log.i("=>StartStreamingSec");
        if (!mConfig.isStreaming())
            mConfig.setUseMainStreaming(false);

        mConfig.setStreaming(true);
        mConfig.setUseSecStreaming(true);

        // Each secondary streamer is enabled only when it has a non-empty secondary URL.
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true, mConfig.getUrlSec(
                MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0);
        mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true, mConfig.getUrlSec(
                MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0);

        //check if we need to start
        if (!isRec()) {
            // Repeats the flag set above. It keeps the streaming flag on right before startRec,
            // which reads these flags.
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
        Log.i("=>StartTranscoding");

        mConfig.setTranscoding(true);
        //check if we need to start
        if (!isRec()) {
            /* disable stream/record to allow only transcoding in recorder*/
            mConfig.setStreaming(false);
            mConfig.setRecording(false);
            startRec();
        }else if(trans_thread == null) {
            // A transcoder thread is created here only for the VT_HW_DEC type. For other types
            // nothing new starts while the recorder is running.
            if(mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_HW_DEC){
                trans_thread = new TranscodeVideo(mContext, mConfig, mCallback);
            }
        }
        statePlayer = CaptureState.Started;
        is_statePlayer_changed = true;
        Log.i("<=StartTranscoding");
    }

    public synchronized void StopStreaming(int streamer_type) {
        if(streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() &&
                streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()){
            Log.e("<=StopStreaming streamer_type=" + streamer_type + " ERROR unsupported type");
            return;
        }
        Log.i("=>StopStreaming streamer_type=" + streamer_type);

        // Marks only the main entry of this streamer type as off.
        mConfig._setStreamingOn(streamer_type, false, false);
        // Only RTMP has its own main thread to stop here. The RTSP thread is shared and is stopped
        // below only once no streamer at all is on.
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
     * Stops only the secondary recorder. The recording flag stays set while main recording is on.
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

        // Without separate secondary control, the secondary recorder thread stops along with the
        // main stream.
        if (!mConfig.isUseSecControl() && rec_thread_sec != null) {
            rec_thread_sec.stop(10000);
        }

        // Turns off both main streamer entries. Secondary entries are left as they are.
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

    public synchronized void StopStreamingSec(int streamer_type) {
        if(streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() &&
                streamer_type != MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()){
            Log.e("<=StopStreamingSec streamer_type=" + streamer_type + " ERROR unsupported type");
            return;
        }
        Log.i("=>StopStreamingSec streamer_type=" + streamer_type);

        // Marks only the secondary entry of this streamer type as off.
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
                // The shared RTSP thread is stopped only when RTSP itself is the type being
                // stopped. Stopping RTMP last leaves it running.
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

    public synchronized void StopStreamingSec() {
        // The log tag reads Start although this method stops streaming.
        Log.i("=>StartStreamingSec");

        mConfig.setUseSecStreaming(false);
        //clear the streaming flag only if main streaming is off
        if (!mConfig.isUseMainStreaming()) {
            mConfig.setStreaming(false);
        }
        if(rtmp_thread_sec != null) {
            rtmp_thread_sec.stop(10000);
        }

        // Clears both secondary entries, so the check below always passes and only the main
        // entries decide whether streaming stops.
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
        Log.i("=>StopTranscoding");

        // Cleared before the thread is stopped so that the teardown check below sees transcoding
        // as off.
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
     * Unlike the per-stream stop methods, this always tears down the recorder and sets Stopped
     * without checking the other consumers.
     */
    public synchronized void Stop() {
        Log.i("=>Stop");
        stopRec(1, 0);
        statePlayer = CaptureState.Stopped;
        is_statePlayer_changed = true;

        // The audio encoder is released after the recorder has stopped, and the field keeps the
        // released instance.
        if(audioCapture != null){
            audioCapture.release();
        }
        // Every main and secondary streamer entry is cleared so that a later start does not bring
        // back an old selection.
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
     * The preferences file name is the slash-form package name turned back to dots, plus the
     * license name. The key is "cached_" plus the license name, and an empty string is stored when
     * no cached license exists.
     */
    void fillCachedLicense(String licenseName) {
        mCachedLicense = mContext.getSharedPreferences(mPackageName.replace('/', '.') + "." + licenseName, 0)
                .getString("cached_" + licenseName, "");
        mCachedLicenseName = licenseName;
        Log.d("Cached license loaded");
    }

    /**
     * Reads the "license" asset into mLicenseBytes. With no asset, the IOException leaves
     * mLicenseBytes as it was. The buffer is sized by available() and filled by a single read, and
     * the stream is not closed here.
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
     * Stores the package name lower-cased with dots turned into slashes, so "com.Ex.App" becomes
     * "com/ex/app". When the name is empty the previous value is kept.
     */
    void fillPackageName() {
        if (!mContext.getPackageName().isEmpty()) {
            mPackageName = mContext.getPackageName().replace('.', '/').toLowerCase();
        }
    }

    /**
     * Uses the RTMP main streamer when the config's stream type is RTMP, and the RTSP main
     * streamer otherwise, including when there is no config.
     */
    public int getAudioPackets() {
        return getAudioPackets(mConfig != null
                && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                ? MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                : MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
    }

    public int getAudioPackets(int streamer_type, boolean is_sec) {
        StreamThread thread = _getStreamer(streamer_type, is_sec);
        // Returns 0 when that streamer thread does not exist.
        return thread == null ? 0 : thread.listFrames_a.size();
    }

    public MediaCaptureConfig getConfig() {
        return mConfig;
    }

    public long getDuration() {
        return m_last_duration;
    }

    /**
     * Picks the streamer the same way as getAudioPackets, but the value it returns comes from
     * getLastVideoPTS.
     */
    public long getLastAudioPTS() {
        return getLastVideoPTS(mConfig != null
                && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                ? MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                : MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
    }
}
