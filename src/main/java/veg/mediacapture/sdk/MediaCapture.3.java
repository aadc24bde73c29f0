package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {
    static MLog Log = null;

    private long mstart_time;
    protected MediaCaptureConfig mConfig = null;
    private boolean misRec = false;
    long mstart_pts = 0;
    long mstart_sec_pts = 0;
    long mstart_pts_a = 0;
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

    private long mstart_time_stat;
    AudioEncoderCore audioCapture = null;
    long m_apts_prev = 0;
    Boolean m_is_aac = null;
    long m_video_timeshift = -1;

    @Override
    public void OnMediaCodecFrame(int stream_type, int width, ByteBuffer nal, MediaCodec.BufferInfo bufferInfo)
    {
        if (stream_type == 0 && bufferInfo.presentationTimeUs != 0)
        {
            if (m_video_timeshift == -1)
            {
                // The encoder's timestamps are compared with the monotonic clock in microseconds.
                // A gap of more than 3 s means the encoder uses another time base, so the offset
                // is measured once, on the first video frame, and kept. For example, a PTS of
                // 10,000,000 µs with nanoTime/1000 at 2,000,000 gives a shift of 8,000,000. That
                // frame and all later ones then read about 2,000,000.
                if (Math.abs(System.nanoTime() / 1000 - bufferInfo.presentationTimeUs) > 3000000)
                {
                    m_video_timeshift = bufferInfo.presentationTimeUs - System.nanoTime() / 1000;
                } else
                {
                    m_video_timeshift = 0;
                }
                Log.v("=OnMediaCodecFrame TIMESHIFT stream_type=" + stream_type + " bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs + " m_video_timeshift=" + m_video_timeshift);
            }
            // This applies to every later video frame with a nonzero PTS, so all streams share one
            // clock base. Frames whose PTS is 0 are left untouched.
            bufferInfo.presentationTimeUs -= m_video_timeshift;
        }

        boolean is_main = stream_type == 0;
        // A secondary-stream frame is recognised only by arriving with a width one larger than the
        // configured secondary width. This is why width - 1 is stored for those frames further
        // down.
        boolean is_sec = mConfig.getSecVideoWidth() + 1 == width;
        boolean is_time_main = mConfig.getRecordTimeshift() != 0;
        boolean is_time_sec = mConfig.getRecordTimeshiftSec() != 0;
        boolean s_rtmp_main = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false/*no sec*/);
        boolean s_rtsp_main = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false/*no sec*/);
        boolean s_rtmp_sec = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true/*only sec*/);
        boolean s_rtsp_sec = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true/*only sec*/);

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
            // A new codec config restarts audio duration tracking and forces the AAC check to run
            // again on the next audio packet.
            m_apts_prev = 0;
            m_is_aac = null;
        } else
        {
            boolean hasPpsSps = bbspspps != null;

            // With a secondary stream enabled, main-stream consumers wait until both configs are
            // stored, so the RTSP server can receive both.
            if (mConfig.isUseSec() && is_main)
            {
                hasPpsSps = bbspspps != null && bbspspps_sec != null;
            }

            // Consumers start only on a key frame after a config has been stored. This way the
            // first frame they get can be decoded.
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

                // RTSP starts for either stream unless this frame is secondary while main RTSP is
                // on. Both configs are passed when the secondary one exists.
                if (rtsp_thread != null && mConfig.isStreaming() && ((mConfig.isUseMainStreaming()) || (!mConfig.isUseMainStreaming() && mConfig.isUseSecStreaming())) && !rtsp_thread.is_started() && !(is_sec && s_rtsp_main))
                {
                    rtsp_thread.putSPSPPS(bbspspps);
                    if (bbspspps_sec != null)
                    {
                        rtsp_thread.putSPSPPS_sec(bbspspps_sec);
                    }
                    rtsp_thread.start();
                }

                if (rec_thread != null && mConfig.isRecording() && mConfig.isUseMainRecording() && !rec_thread.is_started() && !is_sec)
                {
                    rec_thread.putSPSPPS(bbspspps);
                    if (mConfig.getRecordTimeshift() != 0)
                    {
                        // When timeshift is on, the buffered pre-roll frames and packets go to the
                        // recorder before it starts, and the buffers are reset right after.
                        rec_thread.putVideoList(timeshiftFrames_v);
                        rec_thread.putAudioList(timeshiftFrames_a);
                    }
                    reset_timeshift_video(false);
                    reset_timeshift_audio(false);
                    rec_thread.start();
                }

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

            if (!is_main)
            {
                // Audio-only capture never produces video key frames, so the RTMP streamer is
                // started by the first audio packet.
                if (((!mConfig.isCaptureVideo()) && mConfig.isCaptureAudio()) && audioCapture != null)
                {
                    if (rtmp_thread != null && mConfig.isStreaming() && !rtmp_thread.is_started())
                    {
                        rtmp_thread.start();
                    }
                }
            }

            // Frames are dropped until a codec config has been seen (when video is captured), and
            // also while no consumer is running and no timeshift buffering is configured.
            if ((!hasPpsSps && mConfig.isCaptureVideo()) || (!is_streaming_started() && !is_recording_started() && !is_transcoding_started() && !is_time_main && !is_time_sec))
            {

            } else
            {
                // Zero marks the time base as unset. The first frame let through here fixes the
                // base for video and audio pts. Every pts below is in ms relative to it.
                if (mstart_pts == 0)
                {
                    mstart_pts = bufferInfo.presentationTimeUs / 1000;
                    Log.v("=OnMediaCodecFrame startRec() time mstart_pts=" + mstart_pts);
                    misRec = true;
                }

                // The secondary stream keeps its own base so its recording starts near 0. Its
                // streaming frames still use mstart_pts.
                if (mstart_sec_pts == 0 && is_sec)
                {
                    mstart_sec_pts = bufferInfo.presentationTimeUs / 1000;
                }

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
                    // Frames stamped before the time base are clamped to 0 so pts never goes
                    // negative.
                    if (vf.pts < 0) vf.pts = 0;
                    trans_thread.putFrame(vf);
                }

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
                                // This undoes the +1 width marker of the secondary stream.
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

                    if (is_recording_started() || is_time_main || is_time_sec)
                    {
                        if (!is_sec)
                        {
                            nal.rewind();
                            VideoFrame vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(nal.remaining());
                            vf.framebuf.put(data, nal.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                            vf.width = width;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;

                            // When the recorder is not running, frames go into the timeshift
                            // buffer instead, so a later start can include them.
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
                    byte[] data = null;

                    // The format check is cached until the next codec config.
                    if (m_is_aac == null)
                        m_is_aac = mConfig.getAudioFormat().equals(MediaFormat.MIMETYPE_AUDIO_AAC);

                    if (m_is_aac)
                    {
                        data = new byte[nal.remaining()];
                        nal.duplicate().get(data);
                    }

                    if (mstart_pts_a == 0)
                    {
                        // The audio start offset is half the gap between the first audio PTS and
                        // the video start, in ms. For example, first audio at 1,200 ms with
                        // mstart_pts at 1,000 gives 100, so that packet gets apts 100. Zero means
                        // "not set yet", so a computed 0 is stored as -1, which shifts audio by +1
                        // ms instead of recomputing.
                        mstart_pts_a = ((bufferInfo.presentationTimeUs / 1000 - mstart_pts) / 2);
                        if (mstart_pts_a == 0)
                            mstart_pts_a = -1;
                    }

                    long apts = bufferInfo.presentationTimeUs / 1000 - mstart_pts - mstart_pts_a;
                    if (apts < 0) apts = 0;

                    long dur = apts - m_apts_prev;
                    m_apts_prev = apts;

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
                                    // The non-AAC path reads the buffer's backing array directly,
                                    // which requires nal to be array-backed. ByteBuffer.array()
                                    // throws otherwise.
                                    ap.bb.put(nal.array(), nal.arrayOffset(), bufferInfo.size);
                                }

                                ap.pts = apts;
                                rtmp_thread.putAudio(ap);
                            }

                            // RTSP audio is fed only from main-stream packets, whichever RTSP
                            // stream is enabled.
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

                // The duration callback fires at most about every 500 ms. It reports elapsed time
                // since mstart_time.
                if ((SystemClock.elapsedRealtime() - mstart_time_stat) > 500)
                {
                    mstart_time_stat = SystemClock.elapsedRealtime();
                    OnUpdateDuration(mstart_time_stat - mstart_time, false);
                }
            }
        }
    }

    @Override
    public void OnMediaFrameAudio(AudioPacket audioPacket)
    {
        if (is_streaming_started() || is_recording_started())
        {
            if (is_recording_started())
            {
                if (is_streaming_started())
                {
                    // When streaming also gets this packet, the recorder receives its own copy so
                    // the consumers do not share one buffer's position.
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

            if (is_streaming_started())
            {
                if (rtmp_thread != null && rtmp_thread.is_started())
                    rtmp_thread.putAudio(audioPacket);

                if (rtsp_thread != null && rtsp_thread.is_started())
                    rtsp_thread.putAudio(audioPacket);
            }
        }
    }

    @Override
    public void OnMediaFrameVideo(VideoFrame videoFrame)
    {
        // a frame with flag 4 carries the SPS/PPS configuration
        if ((videoFrame.flags & 4) != 0)
        {
            bbspspps = ByteBuffer.allocate(videoFrame.framebuf.remaining());
            bbspspps.put(videoFrame.framebuf);

            // A config frame stores the SPS/PPS and starts every consumer that exists.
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
            // On a key frame, any consumer not yet started is started with the last stored config.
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

            if (is_streaming_started() || is_recording_started() || is_transcoding_started())
            {
                if (trans_thread != null)
                {
                    // The transcoder always gets its own copy, because the same frame may also go
                    // to the recorder and streamers.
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
                        // A separate copy is made for the recorder only when streamers also take
                        // the original frame.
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

                if ((SystemClock.elapsedRealtime() - mstart_time_stat) > 500)
                {
                    mstart_time_stat = SystemClock.elapsedRealtime();
                }
            }
        }
    }
}
