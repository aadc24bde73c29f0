package veg.mediacapture.sdk;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import veg.mediacapture.sdk.api.Utils;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.video.VideoStream;

public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener,
        SurfaceHolder.Callback, InternalDataCallback {

    public static int sSTREAM_STATUS = -1;
    public static int sSTREAM_STATUS_SEC = -1;
    public static int sSTREAM_STATUS_RTSP = -1;
    public static int sREC_STATUS = -1;
    public static int sREC_STATUS_SEC = -1;

    public MediaCaptureCallback mCallback = null;
    static MLog Log = null;
    protected MediaCaptureConfig mConfig = null;

    private CameraSurfaceRenderer mRenderer;
    private GLSurfaceView mSurfaceView2 = null;

    private boolean misRec = false;

    public MediaCaptureHandler handler_msg = null;
    StopRecThread t_rec_stop_thread = null;
    Thread t_rec_stop = null;

    private boolean misCamPreview = false;
    int widthSurface = 0;
    int heightSurface = 0;

    private StreamThread rtmp_thread = null;
    private StreamThread rtmp_thread_sec = null;
    private StreamThread rtsp_thread = null;
    // RECorder
    private RecThread rec_thread = null;
    private RecThread rec_thread_sec = null;

    private TranscodeVideo trans_thread = null;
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

    private long stat_abr_actual_bitrate = 0;
    private long stat_abr_actual_framerate = 0;
    private long stat_abr_actual_bitrate_sec = 0;
    private long stat_abr_actual_framerate_sec = 0;

    private Session session;
    OffscreenSurfaceRenderer mOffscreenRenderer = null;
    String sRTSPAddr = "";
    public long getLastAudioPTS(int type, boolean second){
        StreamThread t = _getStreamer(type, second);
        return t == null ? 0:t.last_pts_audio;
    }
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

    public class StopRecThread implements Runnable{
        @Override
        public void run(){
            Log.d("=>StopRecThread run()");
            // When interrupted or with no session, the stop is skipped but the flags are still
            // cleared and the stop message is still posted.
            if (Thread.interrupted() || session == null) {
                // finish thread
            }
            else {
                session.stop();
                Log.v("=StopRecThread is_cam_preview=" + misCamPreview);
                if (session.getVideoTrack() == null){}
            }

            // Clearing these references lets a later stop request create a new stop thread.
            misRec = false;
            t_rec_stop_thread = null;
            t_rec_stop = null;
            // The result goes back through the handler so that stopRec runs on the handler's
            // thread, not on this worker thread.
            Message message = handler_msg.obtainMessage();
            message.arg1 = 1234; // recording stopped
            handler_msg.sendMessage(message);
            Log.d("<=StopRecThread run()");
        }
    }
    public class MediaCaptureHandler extends Handler {

        @Override
        public void handleMessage(Message inputMessage) {
            Log.v("handleMessage arg1=" + inputMessage.arg1);
            switch (inputMessage.arg1){
                case 1234: // recording stopped
                    // The argument passed reflects whether the camera preview was active when the
                    // stop finished.
                    stopRec(misCamPreview ? 1:0,0);
                    break;
                case 1235:
                    if (session != null){
                        VideoStream v_st = session.getVideoTrack();
                        if (v_st != null){
                            // v_st has already been checked for null here, so the 100 fallback is
                            // never used.
                            int iux = v_st != null ? v_st.getZoomVal() : 100;
                            if (iux < 100){
                            }
                        }
                    }
                    break;
                case 1242: // capture surface is ready
                    cameraSurfaceReady((SurfaceTexture) inputMessage.obj);
                    break;
                case 1244: // capture surface changed
                    if (mCallback!= null)
                        mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_CHANGED));
                    break;
                case 1243: // start recording
                    // A start request is ignored unless capture is in the Started state. It also
                    // needs at least one of streaming, recording or transcoding to be enabled.
                    if (statePlayer != CaptureState.Started) break;
                    if (mConfig.isStreaming() || mConfig.isRecording() || mConfig.isTranscoding())
                        startRec();
                    break;
                default:
                    break;
            }
        }
    }

    CaptureState statePlayer;
    public enum CaptureState {
        Opening(0),
        Opened(1),
        Started(2),
        Paused(3),
        Stopped(4),
        Closing(5),
        Closed(6);

        private final int value;
        private CaptureState(int value) {
            this.value = value;
        }
        public static int forType(CaptureState type) {
            return type.value;
        }
        public static CaptureState forValue(int value) {
            // Returns null for a value that has no matching constant.
            return typesByValue.get(value);
        }
        /**
         * Built once when the class loads, keyed by each constant's numeric value.
         */
        private static final Map<Integer, CaptureState> typesByValue = new HashMap<>();
        static {
            for (CaptureState type : CaptureState.values()) {
                typesByValue.put(type.value, type);
            }
        }


    }
    public void onStart() {
        Log.i("=>onStart");
        Log.i("<=onStart");
    }

    public void onStop() {
        Log.i("=>onStop");
        stopRec(0, 0);
        Log.i("<=onStop");
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {
        throw (T) ex;
    }

    public void onDestroy() {
        Log.i("=>onDestroy");
        Close();

        Log.i("<=onDestroy");
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // With a GL preview view, frames are drawn on its render thread. Without one, the
        // offscreen renderer latches the frame itself, which has to happen on the thread that owns
        // that texture's GL context.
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
            // The pause notice is queued before onPause so the renderer sees it on the GL thread
            // before the thread is paused.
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
            // The view is resumed first, and only then is the size change queued. This way the
            // size change runs on the resumed GL thread.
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

    public int setCameraPreviewSize(int width, int height) {
        // Returns -1, without storing the size, if there is no renderer or GL view.
        int res = mRenderer == null || mSurfaceView2 == null ? -1 : 0;
        if (res == -1)
            return res;
        // The size is stored in fields so onResume can apply it again after the GL thread
        // restarts.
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
    public int setCameraPreviewViewport(int x, int y, int width, int height) {
        int res = mRenderer == null ? -1 : 0;
        if (res == -1)
            return res;

        mRenderer.setCameraPreviewViewport(x, y, width, height);
        return res;
    }
    // is any recorder started
    boolean is_recording_started() {
        boolean started = false;
        // Only the first of the two recorders is checked first; if either is started, the result
        // is true.
        if (rec_thread != null || rec_thread_sec != null){
            if (rec_thread != null && rec_thread.is_started())
                started = true;
            else if (rec_thread_sec != null && rec_thread_sec.is_started())
                started = true;
        }
        return started;
    }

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

    public synchronized int getRTSPBitRate(int sessionid){
        // The synchronized accessors return neutral values (0 or an empty array) unless some
        // streamer is started and the RTSP thread exists.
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
        if (is_streaming_started() && rtsp_thread != null)
            rtsp_thread.setMulticast(val, multicastaddr_str, multicastport_dest);
    }

    public int getStreamStatus() {
        int type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val();
        if (mConfig != null && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
            type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
        return getStreamStatus(type);
    }

    @Deprecated
    public int getRTMPStatus() {
        // Type 1 is passed as it stands. It is assumed here to select the RTMP status.
        return getStreamStatus(1);
    }

    public int getVideoPackets() {
        int type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val();
        if (mConfig != null && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
            type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
        return getVideoPackets(type, false);
    }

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
    public int getStreamStatus(int type) {

        // Any type other than RTMP publish reports the RTSP status.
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

    public boolean isUseTimeshift() {
        boolean res = false;
        if (mConfig == null) return res;
        return (mConfig.getRecordTimeshift() != 0 || mConfig.getRecordTimeshiftSec() != 0);
    }
    public CaptureState getState()
    {
        return statePlayer;
    }

    public long getPropLong(int id) {
        // Unknown ids return -1.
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

    public String getRTSPAddr() {
        // The address is built once and cached. Later changes to the IP, port or second-channel
        // setting are not reflected until sRTSPAddr is cleared. The second-channel text is
        // readable wording, not a valid URL.
        if (sRTSPAddr.length() < 1){
            sRTSPAddr = "rtsp://" + Utils.getIPAddress(true) + ":" + mConfig.getPort() + "/ch0"
                + (mConfig.isUseSec()  ? " or /ch1":"");
        }
        return sRTSPAddr;
    }

    public String getPropString(int id) {
        // Unknown ids return an empty string.
        return id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME) ? stat_file_name :
                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED) ? stat_file_name_stopped :
                        id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_SEC) ? stat_file_name_sec :
                                id == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED_SEC) ? stat_file_name_stopped_sec: "";

    }

    // Returns the offset of the first IDR NAL unit, i.e. the size of the SPS/PPS prefix,
    // or the whole length if none is found.
    public int getSPSPPSsize(byte[] data) {
        int pos = 0;
        byte[] startCode = {0, 0, 0, 1};
        // Scan stops 4 bytes before the end so data[pos + 4] (the NAL header after the start code)
        // is always in bounds. When indexOf finds nothing, pos becomes -1 and the loop ends
        // through its condition.
        while (pos >= 0 && pos < data.length - 4) {
            pos = indexOf(data, pos, startCode);
            if (pos < 0 || pos >= data.length - 4)
                continue;
            // The low 5 bits of the H.264 NAL header give the unit type; type 5 is an IDR slice,
            // so everything before it is the config prefix. Example: a 0x65 header gives 0x65 &
            // 0x1f = 5.
            int nalType = data[pos + 4] & 0x1f;
            Log.e("Found AVC startcode at " + pos + " flag " + nalType);
            if (nalType == 5) {
                Log.e("SPS PPS size " + pos);
                return pos;
            }
            // Step past the found start code so the next search does not match the same position
            // again.
            pos++;
        }
        // No IDR unit found, or data shorter than 5 bytes: the whole buffer is treated as prefix.
        return data.length;
    }

    // Index of the first occurrence of pattern in data starting at from, or -1
    public int indexOf(byte[] data, int from, byte[] pattern) {
        // The upper bound keeps from + k inside data for every k. If the pattern is longer than
        // data, the loop never runs and -1 is returned.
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

    public Surface getSurface() {

        return mRenderer == null ? null : mRenderer.getSurface();
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView2;
    }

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

    class MediaExtractorWorker implements Runnable{
        MediaExtractor mediaExtractor = null;
        boolean configSent = false;
        boolean isRunning = true;
        boolean isSecond = false;
        @Override
        public void run() {

            try {
                // The thread name picks between the primary and secondary source file. This is a
                // reference comparison, so it only matches when the name is the same String
                // instance that was used to create the thread.
                isSecond = Thread.currentThread().getName() == "MediaExtractorSec"? true:false;
                mediaExtractor = new MediaExtractor();
                String src_filename;
                if (!isSecond)
                    src_filename = mConfig.getVideoSrcFilePath();
                else
                    src_filename = mConfig.getSecVideoSrcFilePath();
                mediaExtractor.setDataSource(src_filename);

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
                // i reaches numTracks only if no "video/avc" track was selected. The loop below is
                // then skipped, but the extractor is still released at the end.
                if (i == numTracks) {
                    Log.e("No H264 video track in file " + src_filename);
                    if (mCallback != null)
                        mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_FILESTREAM_START_FAILED));
                    isRunning = false;
                }
                long currentTime = 0;
                // Fixed 1,000,000-byte sample buffer. A single sample larger than this cannot be
                // read into it.
                ByteBuffer inputBuf = ByteBuffer.allocate(1000000);
                while (isRunning && !Thread.interrupted()) {

                    final MediaCodec.BufferInfo buffer_info = new MediaCodec.BufferInfo();

                    buffer_info.size = mediaExtractor.readSampleData(inputBuf, 0);
                    // A negative size means end of stream. Playback restarts from the first sync
                    // sample, and the codec-config flag and pacing clock are reset so the
                    // restarted stream starts again with config data.
                    if (buffer_info.size < 0) {
                        Log.e(Thread.currentThread().getName() + ": EOS, seek to start" );
                        // loop the file from the start
                        mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        // advance() is called right after the seek, so the first sample at the
                        // seek point is skipped on each loop of the file.
                        mediaExtractor.advance();
                        configSent = false;
                        currentTime = 0;
                        continue;
                    }
                    buffer_info.flags = 0;
                    // Only sync samples are marked as key frames. The first key frame after a
                    // start or rewind also gets the codec-config flag, so the receiver gets the
                    // parameter data before frames that depend on it.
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
                        // Sleep for the gap between this sample's timestamp and the previous one,
                        // so frames go out at roughly file rate. Example: a 40,000 µs gap gives a
                        // 40 ms sleep. A backward jump is clamped to zero, so the frame is sent at
                        // once.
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

                    // The second argument differs for the secondary source: its configured width
                    // plus one, against the plain width for the primary.
                    OnMediaCodecFrame(0, !isSecond ? mConfig.getVideoWidth() : mConfig.getSecVideoWidth()+1, inputBuf, buffer_info);

                    mediaExtractor.advance();
                }
            }
            catch (IOException ex){
                if (mCallback != null)
                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_FILESTREAM_START_FAILED));
                ex.printStackTrace();
            }

            Log.d(Thread.currentThread().getName() + ": Worker exited");

            // Runs after both normal exit and IOException. If the MediaExtractor constructor
            // itself throws, mediaExtractor is still null here.
            mediaExtractor.release();
            mediaExtractor = null;
        }
    }
}
