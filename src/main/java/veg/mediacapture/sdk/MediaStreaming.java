/*
 * Wraps an FFmpeg output context that sends one video stream and/or one audio stream to an RTMP
 * (FLV) or RTSP-server destination. The caller sets parameters, calls start() to allocate the
 * context and streams, then putHeaderVideo() to attach codec headers and write the container
 * header, then feeds putVideo()/putAudio(), and finally stop(). In audio-only mode putAudio()
 * writes the header itself on its first call. Both put methods share is_started and is_header, and
 * each alternates between two reusable packet/buffer pairs instead of allocating per frame.
 */
package veg.mediacapture.sdk;

import au.notzed.jjmpeg.AVCodec;
import au.notzed.jjmpeg.AVCodecContext;
import au.notzed.jjmpeg.AVFormatContext;
import au.notzed.jjmpeg.AVMediaType;
import au.notzed.jjmpeg.AVPacket;
import au.notzed.jjmpeg.AVRational;
import au.notzed.jjmpeg.AVStream;
import au.notzed.jjmpeg.SampleFormat;
import au.notzed.jjmpeg.exception.AVIOException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class MediaStreaming
{
    public static final int LOG_LEVEL=2;
    public final static String TAG = "MediaStreaming";
    /**
     * Logger instance tagged with the class name and filtered at LOG_LEVEL.
     */
    MLog Log = new MLog("MediaStreaming",LOG_LEVEL);

    boolean VERBOSE = false;

    /**
     * Set only by a successful start() and cleared by stop(); every put and header call checks it
     * first.
     */
    boolean is_started = false;

    // vid params
    int width = 256;
    int height  = 144;
    int fps = 25;
    /**
     * Parameters of the secondary video stream; its width is what putVideo compares against to
     * recognise secondary frames.
     */
    int width_sec = 1;
    int height_sec = 1;
    int fps_sec = 2;

    // server params
    String  rtmp_url = "rtmp://10.20.16.130:7777/live/00000001";
    /**
     * Compared with the RTSP-server streamer type: a match selects the "rtsp" muxer and lowres 1,
     * anything else selects "flv".
     */
    int     server_type = 1;

    // conf params
    boolean is_video_enabled = false;
    /**
     * Both flags are read by start() to decide which streams to create, and by the put methods to
     * choose between interleaved and direct writes.
     */
    boolean is_audio_enabled = false;

    // ffmpeg data
    AVFormatContext avformat_context = null;            // out format info

    AVStream   stream_video = null;            // out format info
    AVStream   stream_audio = null;            // out format info

    /**
     * Owned by the streams created in start() and released in stop(); null while stopped or when
     * that stream is disabled.
     */
    AVCodecContext   avcodec_context_video = null;     // out codec info
    AVCodecContext   avcodec_context_audio = null;     // out codec info

    // buffers
    AVPacket[] pkt_video = new AVPacket[2];   // used for frame sending without allocating memory for each frame

    /**
     * Direct buffers backing pkt_video, grown only when a frame is larger than the current one.
     */
    ByteBuffer[] pkt_video_bb = new ByteBuffer[2];
    /**
     * Index (0 or 1) of the packet/buffer pair the next putVideo call uses.
     */
    int pkt_video_i = 0;

    /**
     * Audio counterparts of the video packet pair, created lazily on the first audio write.
     */
    AVPacket[] pkt_audio = new AVPacket[2];

    ByteBuffer[] pkt_audio_bb = new ByteBuffer[2];
    int pkt_audio_i = 0;

    // code params
    boolean is_header = false;
    /**
     * Direct copies of the primary and secondary video headers; putVideo prepends them to every
     * key frame.
     */
    ByteBuffer bheader_video = null;
    ByteBuffer bheader_video_sec = null;

    /**
     * Passed to the video codec context as its bit rate in start().
     */
    int lrv_bitrate = 375000;
    int lrv_bitrate_sec = 375000;

    // audio params
    int mSamplingRate = 16000;
    /**
     * Packed audio configuration value: start() takes the channel count from bits 3 to 5, and for
     * codec id 86018 its low 16 bits become the audio extradata.
     */
    int mAudioConfig = 0;
    int mAudioCodec_id = 86018; //FFmpeg.AV_CODEC_ID_AAC

    // multicast/securestreaming params
    boolean mMulticastEnabled = false;
    /**
     * Applied to the format context in start(), so changes made after start() take effect only on
     * the next start.
     */
    String mMulticastIP = "";
    int mMulticastTTL = 1;
    String mRTPPayload = "h264";

    boolean mSecureStreamingEnabled = false;
    String mCert = "";
    String mKey = "";

    /**
     * Initialises FFmpeg networking before any context is allocated.
     */
    public MediaStreaming()
    {
        Log.v("=>MediaStreaming");
        AVFormatContext.networkInit();
    }

    //! api for rtsp server
    public int  getRTSPBitRate(int i)
    {
        // Each RTSP query falls back to 0 or an empty array when no context exists, i.e. before
        // start() or after stop().
        if(avformat_context != null)
        return avformat_context.getRTSPBitRate(i);
        else return 0;
    }
    public String[] getRTSPClients(int i)
    {
        if(avformat_context != null)
        return avformat_context.getRTSPClients(i);
        else return new String[0];
    }
    public int  getRTSPFps(int i)
    {
        if(avformat_context != null)
            return avformat_context.getRTSPFps(i);
        else return 0;
    }


    /**
     * True once the container header has been written; put calls return -2 until then.
     */
    public boolean isHead()
    {
        return is_header;
    }
    public boolean isStarted()
    {
        return is_started;
    }

    //! set server params
    public void setMulticast(boolean is_enabled, String ip, int ttl)
    {
        // Multicast and secure-streaming settings are only stored here and are pushed to the
        // context in start().
        mMulticastEnabled = is_enabled;
        mMulticastIP = ip;
        mMulticastTTL = ttl;
    }
    public void setSecureStreaming(boolean is_enabled, String cert, String key)
    {
        mSecureStreamingEnabled = is_enabled;
        mCert = cert;
        mKey = key;
    }
    public void setUrl(String _rtmp_url)
    {
        rtmp_url = _rtmp_url;
    }
    public void setServerType(int _server_type)
    {
        server_type = _server_type;
    }
    /**
     * Calling either video setter enables video; there is no setter that disables it again.
     */
    public void setVideoParams(int _width, int _height, int _fps, int lrv_bitrate)
    {
        is_video_enabled = true;
        Log.v("=setVideoParams width="+_width+" height="+_height+" fps="+_fps+" bitrate="+lrv_bitrate);
        width = _width;
        height = _height;
        fps = _fps;
        this.lrv_bitrate = lrv_bitrate;
    }
    /**
     * Also enables video, so a secondary-only configuration still creates the video stream from
     * the primary parameters.
     */
    public void setVideoParams_sec(int _width, int _height, int _fps, int lrv_bitrate_sec)
    {
        is_video_enabled = true;
        Log.v("=setVideoParams_sec width="+_width+" height="+_height+" fps="+_fps+" bitrate="+lrv_bitrate_sec);
        width_sec = _width;
        height_sec = _height;
        fps_sec = _fps;
        this.lrv_bitrate_sec = lrv_bitrate_sec;
    }
    /**
     * The codec id also chooses the sample format in start() and whether putHeaderVideo/putAudio
     * attach a two-byte extradata header.
     */
    public void setAudioParams(boolean _is_enabled, int samplingRate, int audioConfig, int codec_id)
    {
        is_audio_enabled = _is_enabled;

        mSamplingRate = samplingRate;
        mAudioConfig = audioConfig;

        mAudioCodec_id = codec_id;

        Log.i("=setAudioParams is_audio_enabled="+is_audio_enabled+" mSamplingRate="+mSamplingRate+" mAudioConfig="+mAudioConfig
                +" codec_id="+mAudioCodec_id);
    }


    //!
    public int start()
    {
        // Returns 0 on success or if already started, and -5 when the format context cannot be
        // allocated.
        int res = 0;

        if(is_started == true)
            return res;

        // The muxer name is given to allocContext2 together with the destination URL.
        String fmt = "flv";
        if(server_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) fmt = "rtsp";

        Log.v("=>start format:"+fmt+" payload "+mRTPPayload);
        Log.v("=start rtmp_url="+rtmp_url);

        // A null context leaves is_started false, so all later put calls are refused.
        avformat_context = AVFormatContext.allocContext2(fmt, rtmp_url);

        if(avformat_context == null)
        {
            Log.e("<=start FAILED");
            res = -5;
        }
        else
        {
            // Multicast and secure settings must be set before streams are added and the header is
            // written.
            avformat_context.setMulticast(mMulticastEnabled, mMulticastIP,mMulticastTTL);
            avformat_context.setSecureStreaming(mSecureStreamingEnabled, mCert, mKey);

            // video first
            if(is_video_enabled)
            {
                // Video is added before audio, so when both are enabled the video stream gets the
                // lower stream index.
                AVCodec codec = AVCodec.findEncoder(28);
                stream_video = avformat_context.newStream(codec);
                avcodec_context_video = stream_video.getCodec();

                avcodec_context_video.setWidth(width);
                avcodec_context_video.setHeight(height);

                // The stream time base becomes 1/fps, e.g. fps 25 gives 1/25, so pts values are
                // counted in frames.
                AVRational timeBase = stream_video.getTimeBase();
                timeBase.setNum(1);
                timeBase.setDen(fps);

                avcodec_context_video.setBitRate(lrv_bitrate);
                avcodec_context_video.setCodecID(28);
                avcodec_context_video.setCodecType(AVMediaType.AVMEDIA_TYPE_VIDEO.toC());

                // low res
                int lowRes = 0;
                // Lowres is 1 only for the RTSP-server type and 0 otherwise.
                if(server_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
                    lowRes = 1;
                avcodec_context_video.setLowres(lowRes);
            }

            //audio
            if(is_audio_enabled)
            {
                AVCodec codec = AVCodec.findEncoder(mAudioCodec_id);
                stream_audio = avformat_context.newStream(codec);
                avcodec_context_audio = stream_audio.getCodec();

                avcodec_context_audio.setCodecID(mAudioCodec_id);
                avcodec_context_audio.setCodecType(AVMediaType.AVMEDIA_TYPE_AUDIO.toC());
                avcodec_context_audio.setSampleRate(mSamplingRate);
                // Example: mAudioConfig 0x1210 shifted right by 3 is 0x242, masked with 0x07 gives
                // 2 channels.
                int channels = (mAudioConfig >> 3) & 0x07;
                avcodec_context_audio.setChannels(channels);

                // Codec id 86018 uses float samples; any other audio codec uses signed 16-bit.
                if(mAudioCodec_id == 86018)
                    avcodec_context_audio.setSampleFmt(SampleFormat.SAMPLE_FMT_FLT);
                else  avcodec_context_audio.setSampleFmt(SampleFormat.SAMPLE_FMT_S16);

                //low res
                if(!is_video_enabled)
                {
                    // Audio gets the lowres setting only when there is no video stream, which
                    // otherwise carries it.
                    int lowRes = 0;
                    if (server_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
                        lowRes = 1;
                    avcodec_context_audio.setLowres(lowRes);
                }
            }

            // Only reached when the context was allocated, so a failed start can simply be
            // retried.
            is_started = true;

            Log.v("<=start");
        }

        return res;
    }

    /**
     * Does nothing before start(). Headers are copied into direct buffers so the caller's buffers
     * can be reused afterwards.
     */
    public void putHeaderVideo(ByteBuffer header,ByteBuffer header_sec)
    {
        if(is_started  == true)
        {
            Log.i("=>putHeaderVideo server_type="+server_type);
            ((Buffer) header).rewind();

            // Rewinding first makes remaining() the full header length, and the copy is rewound so
            // later readers start at byte 0.
            bheader_video = ByteBuffer.allocateDirect(header.remaining());
            bheader_video.put(header);
            ((Buffer) bheader_video).rewind();
            avcodec_context_video.setExtradata(bheader_video);

            // The secondary header is optional; without it putVideo never marks frames as
            // secondary.
            if(header_sec  != null)
            {
                ((Buffer) header_sec).rewind();
                bheader_video_sec = ByteBuffer.allocateDirect(header_sec.remaining());
                bheader_video_sec.put(header_sec);
                ((Buffer) bheader_video_sec).rewind();
                avcodec_context_video.setExtradata(bheader_video_sec);
            }

            //audio
            if (avcodec_context_audio != null) {

                // putShort writes big-endian, so mAudioConfig 0x1210 becomes the two bytes 0x12,
                // 0x10.
                if(mAudioCodec_id ==  86018) {
                    ByteBuffer bheader_audio = ByteBuffer.allocateDirect(2);
                    bheader_audio.putShort((short) mAudioConfig);
                    ((Buffer) bheader_audio).rewind();

                    avcodec_context_audio.setExtradata(bheader_audio);
                }
            }

            // A failed header write is logged and leaves is_header unset, so later frames are
            // refused with -2 rather than written to the context.
            try {
                avformat_context.writeHeader(null);
                is_header = true;
            } catch (AVIOException e) {
                e.printStackTrace();
            }

            Log.i("<=putHeaderVideo server_type="+server_type);
        }
    }

    /**
     * Returns -1 when stopped or video is disabled, -2 before the header, 0 for dropped or warned
     * frames, a negative muxer code on error, and otherwise the number of bytes sent, header
     * included.
     */
    public int putVideo(VideoFrame vframe)
    {
        int res = 0;

        if(is_started == false ||  is_video_enabled == false)
        {
            res = -1;
            return res;
        }

        // Video is refused with -2 until putHeaderVideo has written the header.
        if(is_header == false)
        {
            Log.e("<=putVideo error bheader==null!!! server_type="+server_type);
            res = -2;
        }
        else
        {
            // packets are created on the first key frame, earlier frames are dropped
            if(pkt_video[0] == null)
            {
                // A non-key frame arriving before any packet exists returns 0 without being sent,
                // so the stream always begins with a key frame.
                if(vframe.is_key)
                {
                    pkt_video[0] = AVPacket.create();
                    pkt_video[0].setStreamIndex(stream_video.getIndex());

                    pkt_video[1] = AVPacket.create();
                    pkt_video[1].setStreamIndex(stream_video.getIndex());
                }
                else return res;
            }

            // A frame counts as secondary only when a secondary header exists and its width equals
            // width_sec.
            boolean is_sec = (  bheader_video_sec != null && vframe.width == width_sec);
            if(bheader_video_sec != null)
            {
                // secondary stream is tagged by an index offset of 10
                pkt_video[pkt_video_i].setStreamIndex((is_sec?10:0)+stream_video.getIndex());
            }

            ((Buffer) vframe.framebuf).rewind();
            // The frame buffer is rewound so the whole buffer is counted and copied, whatever its
            // position was.
            int sampleSize = vframe.framebuf.remaining();

            if(VERBOSE) Log.v("=>putVideo w"+vframe.width+" pts="+vframe.pts+" is_key="+vframe.is_key+" sampleSize="+sampleSize+" is_sec="+is_sec+"  server_type="+server_type);

            //header
            if(vframe.is_key == true)
            {
                // For key frames the header length is added, e.g. a 30-byte header and a 5000-byte
                // frame give 5030.
                if(is_sec){
                    ((Buffer) bheader_video_sec).rewind();
                    sampleSize += bheader_video_sec.remaining();}
                else
                {
                    ((Buffer) bheader_video).rewind();
                    sampleSize += bheader_video.remaining();}
            }

            // The buffer is reused when large enough; a smaller frame fills only its first bytes,
            // and setData passes the exact size so leftover bytes are ignored.
            if(pkt_video_bb[pkt_video_i] == null || pkt_video_bb[pkt_video_i].limit() < sampleSize)
                pkt_video_bb[pkt_video_i] = ByteBuffer.allocateDirect(sampleSize);

            if(vframe.is_key == true) {
                if(is_sec) pkt_video_bb[pkt_video_i].put(bheader_video_sec);
                else pkt_video_bb[pkt_video_i].put(bheader_video);
            }

            // The header (on key frames) and the frame are packed back to back in one packet
            // payload.
            pkt_video_bb[pkt_video_i].put(vframe.framebuf);

            ((Buffer) pkt_video_bb[pkt_video_i]).rewind();

            // pts is also used as dts because the same value is passed to both.
            pkt_video[pkt_video_i].setData(pkt_video_bb[pkt_video_i], sampleSize);

            pkt_video[pkt_video_i].setDTS(vframe.pts);
            pkt_video[pkt_video_i].setPTS(vframe.pts);

            int isKey = 0;
            if (vframe.is_key == true)
                isKey = 1;
            pkt_video[pkt_video_i].setFlags(isKey);

            // Interleaved writing is used only when an audio stream is also present; a single
            // stream is written directly.
            if(is_audio_enabled)
            {
                try {
                    res = avformat_context.interleavedWriteFrame(pkt_video[pkt_video_i]);
                } catch (AVIOException e) {
                    e.printStackTrace();
                    // An I/O exception during an interleaved write is reported as AVERROR(EIO),
                    // as a failed direct write is.
                    res=-5;
                }
            }
            else res = avformat_context.writeFrame(pkt_video[pkt_video_i]);

             // Alternates 0, 1, 0, ... so consecutive frames never share a packet or buffer.
             pkt_video_i ++;
            pkt_video_i %=2;

            // Positive muxer results are logged as warnings and reported as 0; only a zero result
            // returns the byte count.
            if(res < 0)
            {
                Log.e("=putVideo ERROR res="+res+" server_type="+server_type);
            }
            else if(res > 0)
            {
                Log.w("=putVideo WARN res="+res+"  server_type="+server_type);
                res = 0;
            }
            else res = sampleSize;
        }

        return res;
    }

    /**
     * Unlike putVideo, returns 0 (not -1) when stopped or audio is disabled; otherwise its return
     * codes match putVideo.
     */
    public int putAudio(AudioPacket apack)
    {
        int res = 0;
        if(is_started == false ||  is_audio_enabled == false)
        {
            return res;
        }

        // Without video, putHeaderVideo is never called, so the first audio packet writes the
        // header here; if that fails it is retried on the next call.
        if(is_video_enabled == false && is_header == false)
        {
            // audio only mode: the header is written here
            if (avcodec_context_audio != null) {

                if(mAudioCodec_id ==  86018)
                {
                    ByteBuffer bheader_audio = ByteBuffer.allocateDirect(2);
                    bheader_audio.putShort((short) mAudioConfig);
                    ((Buffer) bheader_audio).rewind();

                    avcodec_context_audio.setExtradata(bheader_audio);
                }

            }

            try {
                avformat_context.writeHeader(null);
                is_header = true;
            } catch (AVIOException e) {
                e.printStackTrace();
            }

            Log.i("=putAudio writeHeader(). audio only mode  server_type="+server_type);
        }

        // Like video, audio is refused with -2 until the header is written.
        if(is_header == false)
        {
            return -2;
        }

        // Audio packets are created on the first call without waiting for any key frame.
        if(pkt_audio[0] == null)
        {
            pkt_audio[0] = AVPacket.create();
            pkt_audio[0].setStreamIndex(stream_audio.getIndex());

            pkt_audio[1] = AVPacket.create();
            pkt_audio[1].setStreamIndex(stream_audio.getIndex());
        }

        long pts = apack.pts;
        ((Buffer) apack.bb).rewind();
        int sampleSize = apack.bb.remaining();

        if(VERBOSE) Log.v("=>putAudio pts="+pts+" sampleSize="+sampleSize+"  server_type="+server_type);

        // Same grow-only reuse as video: reallocated only when the packet is larger than the
        // buffer's limit.
        if(pkt_audio_bb[pkt_audio_i] == null || pkt_audio_bb[pkt_audio_i].limit() < sampleSize)
             pkt_audio_bb[pkt_audio_i] = ByteBuffer.allocateDirect(sampleSize);

        pkt_audio_bb[pkt_audio_i].put(apack.bb);
        ((Buffer) pkt_audio_bb[pkt_audio_i]).rewind();

        pkt_audio[pkt_audio_i].setData(pkt_audio_bb[pkt_audio_i], sampleSize);

        pkt_audio[pkt_audio_i].setDTS(pts);
        pkt_audio[pkt_audio_i].setPTS(pts);

        // Every audio packet is flagged as a key frame.
        int isKey = 1;
        pkt_audio[pkt_audio_i].setFlags(isKey);

        pkt_audio[pkt_audio_i].setStreamIndex(stream_audio.getIndex());

        // Interleaving is needed only when a video stream shares the output.
        if(is_video_enabled)
        {
            try {
                res = avformat_context.interleavedWriteFrame(pkt_audio[pkt_audio_i]);
            } catch (AVIOException e) {
                e.printStackTrace();
                res = -5;
            }
        }
        else
        {
            res = avformat_context.writeFrame(pkt_audio[pkt_audio_i]);
        }

        // Switches to the other packet/buffer pair for the next audio packet.
        pkt_audio_i ++;
        pkt_audio_i %=2;

        if(res < 0)
        {
            Log.e("=putAudio ERROR res="+res+" server_type="+server_type);
        }
        else if(res > 0)
        {
            Log.w("=putAudio WARN res="+res+" server_type="+server_type);
            res = 0;
        }
        else res = sampleSize;

        return res;
    }

    //! stop presentation
    public void stop()
    {

            // Does nothing if not started, so repeated calls are harmless.
            if(is_started == true)
            {
                Log.v("=>stop");
                // Clearing both flags first makes start() usable again and makes put calls refuse
                // data from here on.
                is_started = false;
                is_header = false;

            // The grow-only packet buffers and pair indices are not reset, so they carry over into
            // the next session.
            if(avformat_context != null) {avformat_context.dispose(); avformat_context = null;}

                if(stream_video != null) {stream_video.dispose(); stream_video = null;}
                    if(avcodec_context_video != null) {avcodec_context_video.dispose(); avcodec_context_video = null;}
                        if(pkt_video[0] != null) {pkt_video[0].dispose(); pkt_video[0] = null;}
                        if(pkt_video[1] != null) {pkt_video[1].dispose(); pkt_video[1] = null;}

                if(stream_audio != null) {stream_audio.dispose(); stream_audio = null;}
                    if(avcodec_context_audio != null) {avcodec_context_audio.dispose(); avcodec_context_audio = null;}
                        if(pkt_audio[0] != null) {pkt_audio[0].dispose(); pkt_audio[0] = null;}
                        if(pkt_audio[1] != null) {pkt_audio[1].dispose(); pkt_audio[1] = null;}


                Log.v("<=stop");
            }



    }

}
