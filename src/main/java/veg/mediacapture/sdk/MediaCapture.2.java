package veg.mediacapture.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.MP4Muxj;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;
import veg.mediacapture.sdk.streaming.video.VideoStream;

public class MediaCapture extends FrameLayout implements
        SurfaceTexture.OnFrameAvailableListener,
        SurfaceHolder.Callback,
        InternalDataCallback {

    static MLog Log = null;
    protected static transient Context mContext;
    public MediaCaptureCallback mCallback = null;
    protected MediaCaptureConfig mConfig = null;
    protected Thread mCaptureThread = null;
    protected Thread mMediaExtractorThread = null;
    protected Thread mSecMediaExtractorThread = null;
    private MediaCaptureWorker captureWorker = null;
    private CameraSurfaceRenderer mRenderer;
    private GLSurfaceView mSurfaceView2 = null; //For cam preview
    private boolean misRec = false;
    public MediaCaptureHandler handler_msg = null;
    private boolean misCamPreview = false;
    public static boolean sRECORDING_ON = true;
    public static int sSTREAM_STATUS = -1;
    public static int sREC_STATUS = -1;
    private Session session;
    int widthSurface = 0;
    int heightSurface = 0;
    boolean is_surface_ready = false;


    boolean misRestart = false;

    long mstart_pts = 0;
    long mstart_sec_pts = 0;
    long mstart_pts_a = 0;

    private long mstart_time;
    private long mstart_time_stat;

    private ByteBuffer bbspspps = null;
    private ByteBuffer bbspspps_sec = null;

    private StreamThread rtmp_thread = null;
    private StreamThread rtmp_thread_sec = null;
    private StreamThread rtsp_thread = null;
    private RecThread rec_thread = null;
    private RecThread rec_thread_sec = null;
    private TranscodeVideo trans_thread = null;
    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v = new CopyOnWriteArrayList<VideoFrame>();
    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v_sec = new CopyOnWriteArrayList<VideoFrame>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a = new CopyOnWriteArrayList<AudioPacket>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_sec = new CopyOnWriteArrayList<AudioPacket>();
    long timeshiftFrames_v_pts = -1;
    long timeshiftFrames_v_pts_sec = -1;


    private MediaProjectionManager mProjectionManager = null;



    long m_last_duration = 0;

    AudioEncoderCore audioCapture = null;
    OffscreenSurfaceRenderer mOffscreenRenderer = null;
    long m_video_timeshift = -1;

    /**
     * Keeps a rolling window of encoded video for timeshift recording. The window always begins on
     * a key frame so it can be replayed from its first entry; frames arriving before any key frame
     * are dropped.
     */
    private void put_timeshift_video(VideoFrame f, boolean is_sec) {
        int timeshift = 0;

        if (f == null) {
            return;
        }

        // The configured timeshift is taken in seconds, sign ignored, and scaled to the pts unit
        // compared below; for example a setting of -5 gives a 5000 window. Zero disables buffering
        // entirely.
        timeshift = Math.abs(is_sec ? mConfig.getRecordTimeshiftSec() : mConfig.getRecordTimeshift()) * 1000;

        if (timeshift == 0) {
            return;
        }

        List<VideoFrame>  fff = is_sec ? timeshiftFrames_v_sec : timeshiftFrames_v;

        long pts = is_sec ? timeshiftFrames_v_pts_sec : timeshiftFrames_v_pts;

        // A non-key frame is only kept once the list already holds something, which by
        // construction starts with a key frame.
        if (f.is_key || fff.size() >= 1) {
            fff.add(f);
        } else {
            return;
        }

        // Trimming is only considered when a new key frame arrives and at least one older frame is
        // present, so the window shrinks in whole groups of pictures.
        if (!(f.is_key && fff.size() >= 2)) {
            return;
        }

        // The first key frame that reaches this point only records the reference pts; nothing is
        // trimmed yet.
        if (pts == -1) {
            if (is_sec) {
                timeshiftFrames_v_pts_sec = pts = f.pts;
            } else {
                timeshiftFrames_v_pts = pts = f.pts;
            }

            return;
        }

        // When the span from the reference pts to this key frame exceeds the window, frames are
        // dropped from the head until the next key frame becomes the new reference.
        if ((f.pts - pts) > timeshift) {
            fff.remove(0);
            while (fff.size() > 0) {
                VideoFrame r = fff.get(0);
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
                    // Stops trimming once the span from the new head key frame is within the
                    // window plus a 2000 margin; for example with a 5000 window, head pts 1000 and
                    // new frame pts 7500, 7500-1000-2000 = 4500 < 5000, so the head stays.
                    if ((f.pts - pts - 2000) < timeshift) {
                        return;
                    }
                }

                fff.remove(0);
            }
        }
    }

    /**
     * Both reset methods only clear the chosen list; the matching pts reference is left untouched.
     */
    private synchronized void reset_timeshift_audio(boolean is_sec) {
        List<AudioPacket>  fff = is_sec ? timeshiftFrames_a_sec : timeshiftFrames_a;

        int size =  fff.size();
        if (size < 1) {
            return;
        }

        fff.clear();
    }

    private synchronized void reset_timeshift_video(boolean is_sec) {
        List<VideoFrame>  fff = is_sec ? timeshiftFrames_v_sec : timeshiftFrames_v;

        int size =  fff.size();
        if (size < 1) {
            return;
        }

        fff.clear();
    }

    /**
     * Starts streaming, recording and transcoding workers according to the configuration. Returns
     * false if already recording, if video capture is on but the surface is not ready, or if
     * audio-only mode has no audio encoder.
     */
    private synchronized boolean startRec() {
        boolean capture_video = mConfig.isCaptureVideo();

        if (isRec() == true) {
            Log.e("isRec false");
            return false;
        }

        if (capture_video && !is_surface_ready) {
            Log.w("<=startRec is_surface_ready surface is not ready yet");
            return false;
        }

        // Duration bookkeeping and all start pts values are reset so timestamps of the new session
        // count from zero.
        m_last_duration = 0;

        calc_max_duration_for_restart();

        mstart_time = SystemClock.elapsedRealtime();
        mstart_time_stat = SystemClock.elapsedRealtime();

        Log.i("=>startRec()");

        mstart_pts = 0;
        mstart_sec_pts = 0;
        mstart_pts_a = 0;
        m_video_timeshift = -1;
        sRECORDING_ON = true;
        sSTREAM_STATUS = -1;
        sREC_STATUS = -1;

        // Session name and clip index must be set before any worker thread opens its output.
        Session.SetSessionName(getOutputSessionName(mContext, "mediacapture"));
        Session.SetClipin(0);

        //RTMP
        if (mConfig.isStreaming()) {
            // Each worker is created only if none exists, so calling again after a restart reuses
            // the previous thread objects.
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
                // A single RTSP server thread serves both the main and secondary stream, so it is
                // created when either flag is on.
                if (mConfig.isUseMainStreaming() && (mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false) || mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true))) {
                    rtsp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
                }
            }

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
            // When streaming is disabled the references are dropped without stopping the threads.
            rtmp_thread = null;
            rtmp_thread_sec = null;
            rtsp_thread = null;
        }

        //Record
        if (mConfig.isRecording()) {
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
                if (mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_HW_DEC) {
                    trans_thread = new TranscodeVideo(mContext, mConfig, mCallback);
                }
            }
        } else {
            trans_thread = null;
        }

        VideoStream v_stream = session.getVideoTrack();

        // Audio-only capture depends on an encoder created elsewhere; without it nothing can be
        // recorded.
        if (!capture_video) {
            if (audioCapture != null) {
                misRec = true;
                return true;
            }
            return false;
        } else if (Build.VERSION.SDK_INT >= 21) {

            if (mRenderer != null) {
                mRenderer.startRecord();
            }

            if (mOffscreenRenderer != null) {
                mOffscreenRenderer.startRecord();
            }

        } else {
            if (session != null && v_stream != null) {
                try {
                    // Below API 21 the stream is sent to the local loopback on ports 7700/7701 and
                    // picked up there; failures are only logged so recording state still becomes
                    // active.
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

                    // Audio is encoded here only for the RTSP server output type.
                    if (mConfig.isCaptureAudio() && mConfig.getStreamType()== MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
                        audioCapture = new AudioEncoderCore(mContext, mConfig, this, mCallback);
                        audioCapture.start();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        misRec = true;
        Log.i("<=startRec()");
        return true;
    }

    /**
     * is_cam_preview selects whether the camera preview is restarted (1) or stopped (0) after
     * recording ends. sync_mode is not read here.
     */
    private synchronized boolean stopRec(int is_cam_preview, int sync_mode) {

        boolean capture_video = mConfig.isCaptureVideo();
        // With no video renderer at all, only the audio-only case can be stopped; anything else
        // returns false.
        if ((mSurfaceView2 == null || mRenderer == null) && mOffscreenRenderer == null) {
            // non-video mode
            if (!capture_video && audioCapture != null) {
                misRec = false;

                sRECORDING_ON = false;

                if (rtmp_thread != null) {
                    // Every worker is given up to 10000 for stopping.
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

        boolean has_redraw = true;

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+ the session and preview are left alone when the preview mode does not
            // change, avoiding a needless camera restart.
            if ((is_cam_preview == 1) == misCamPreview) {
                has_redraw = false;
            }
        }

        misCamPreview = is_cam_preview == 1;

        misRec = false;

        if (session != null) {
            if (has_redraw) {
                session.stop();
            }

            Log.v("stopRec" + " is_cam_preview=" + is_cam_preview);

            if (Build.VERSION.SDK_INT >= 21) {
                if (mRenderer != null) {
                    mRenderer.stopRecord();
                }

                if (mOffscreenRenderer != null) {
                    mOffscreenRenderer.stopRecord();
                }

                MP4Muxj mux = session.GetMP4Mux(1);
                MP4Muxj mux_sec = session.GetMP4Mux(2);
                if (mux != null && mux.IsStarted()) {
                    mux.stop();
                }
                if (mux_sec != null && mux_sec.IsStarted()) {
                    // The secondary muxer is paused before it is stopped.
                    mux_sec.pause();
                    mux_sec.stop();
                }
            }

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

            VideoStream v_stream = session.getVideoTrack();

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

                if (mMediaExtractorThread != null) {
                    mMediaExtractorThread.interrupt();
                    mMediaExtractorThread = null;
                }

                if (mSecMediaExtractorThread != null) {
                    mSecMediaExtractorThread.interrupt();
                    mSecMediaExtractorThread = null;
                }

                sRECORDING_ON = false;

                // Codec parameters and timeshift buffers are discarded so the next start waits for
                // fresh parameter sets and a new key frame.
                bbspspps = null;
                bbspspps_sec = null;

                timeshiftFrames_v.clear();
                timeshiftFrames_v_sec.clear();

                timeshiftFrames_a.clear();
                timeshiftFrames_a_sec.clear();

                timeshiftFrames_v_pts = -1;
                timeshiftFrames_v_pts_sec = -1;

                if (is_cam_preview == 0 && mCallback != null) {
                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_DESTROYED));
                } else {
                    // With timeshift configured and preview continuing, recording is restarted
                    // right away so the buffer keeps filling.
                    if (misCamPreview) {
                        if (mConfig.getRecordTimeshift() != 0 || mConfig.getRecordTimeshiftSec() != 0) {
                            misRestart = true;
                        }
                    }
                }

                if (misRestart) {
                    misRestart = false;

                    if (is_cam_preview != 0) {
                        // This re-enters startRec from within stopRec; both are synchronized on
                        // this object, so the same thread already holds the lock.
                        startRec();
                    }
                }

                return true;
            }
        }

        return false;
    }

    private static MediaCaptureAudioShare mAudioShare;


    /**
     * Creates the shared audio instance on first use and applies the configuration on every call
     * before registering the callback.
     */
    public static int startAudioShare(int sampleRate, int channelCount, int sampleFormat,
                                      int bandwidthInKbytes, int frameSize,
                                      MediaCaptureCallback cb) {
        if (mAudioShare == null) {
            mAudioShare = MediaCaptureAudioShare.getInstance();
        }

        mAudioShare.setConfig(sampleRate, channelCount, sampleFormat, bandwidthInKbytes, frameSize);
        return mAudioShare.addAudioShare(cb);
    }

    /**
     * Returns -1 when no shared audio instance was configured yet.
     */
    public static int startAudioShare(MediaCaptureCallback cb) {
        if (mAudioShare != null) {
            return mAudioShare.addAudioShare(cb);
        }

        return -1;
    }

    public static int stopAudioShare(MediaCaptureCallback cb) {
        if (mAudioShare != null) {
            return mAudioShare.removeAudioShare(cb);
        }

        return -1;
    }

    /**
     * The bitrate is stored in the configuration first so that a later restart uses it, then
     * pushed to whichever renderer is running.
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
     * Stops recording, releases audio, then signals the capture worker and polls every 100 until
     * it reports no instance or clears its finish flag. Closing with no worker only logs.
     */
    synchronized public void Close() {
        Log.i("=>Close");

        stopRec(0, 1);

        if (audioCapture != null) {
            audioCapture.stop();
            audioCapture.release();
            audioCapture = null;
        }

        if (mCaptureThread != null && captureWorker != null) {

           // A dead thread with no live instance means an earlier close already finished;
           // references are dropped and nothing else is torn down.
           if (!mCaptureThread.isAlive() && captureWorker != null && captureWorker.player_inst[0] == 0) {
                mCaptureThread = null;
                captureWorker = null;
                Log.e("<=Close. Already closed.");
                return;
            }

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

    @Override
    public void OnCameraDied() {
        Log.v("=OnCameraDied");
        // Losing the camera stops recording without restarting the preview.
        stopRec(0,0);
    }

    @Override
    public void OnCameraSurfaceChanged(SurfaceTexture surfaceTexture, int w, int h) {
        // Surface events are passed to the handler thread rather than handled on the caller's
        // thread; arg1 values 1244 and 1242 tell surface change apart from surface ready.
        Message msg = handler_msg.obtainMessage();
        msg.arg1 = 1244;
        msg.arg2 = 0;
        msg.obj = surfaceTexture;
        handler_msg.sendMessage(msg);
    }

    @Override
    public void OnCameraSurfaceReady(SurfaceTexture surfaceTexture) {
        Message msg = handler_msg.obtainMessage();
        msg.arg1 = 1242;
        msg.arg2 = 0;
        msg.obj = surfaceTexture;
        handler_msg.sendMessage(msg);
    }

}
