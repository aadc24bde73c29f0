/*
 * Records an H.264 video stream and an optional audio stream into an MP4 file, or a Matroska file
 * when the audio codec id is not the AAC one, through the jjmpeg bindings. Callers set the output
 * path and the video and audio parameters, then call start to build the container and streams.
 * putHeaderVideo then attaches the codec configuration and writes the header, after which putVideo
 * and putAudio feed packets, and stop finishes the file. Both put methods share pts0, so the first
 * packet of either kind after the header becomes time zero for both streams.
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

import java.nio.ByteBuffer;

import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class MediaRec {
	public static final int LOG_LEVEL = 2;
	public final static String TAG = "MediaRec";
	MLog Log = new MLog(TAG,LOG_LEVEL);
	boolean VERBOSE = false;
	
	boolean is_started = false;
	int width=256, height=144, fps=25;
	String rec_file = "/storage/sdcard0/DCIM/file_test.mp4";
	
	boolean is_audio_enabled=false;
	
	AVFormatContext	avformat_context = null;
	AVStream stream_video = null;
	AVStream stream_audio = null;
	AVCodecContext avcodec_context_video = null;
	AVCodecContext avcodec_context_audio = null;
	/**
	 * Each stream uses its two packets in turn (slot 0, 1, 0, ...), and each packet has its own
	 * direct buffer that is reallocated only when a sample exceeds its limit; a null pkt_video[0]
	 * also means no video frame has been written since start.
	 */
	AVPacket[] pkt_video = new AVPacket[2];
	ByteBuffer[] pkt_video_bb = new ByteBuffer[2];
	int pkt_video_i=0;
	AVPacket[] pkt_audio = new AVPacket[2];
	ByteBuffer[] pkt_audio_bb = new ByteBuffer[2];
	int pkt_audio_i=0;
	
	boolean is_header=false;
	/**
	 * Millisecond timestamp of the first packet after the header, shared by audio and video; -1
	 * means unset, and putHeaderVideo resets it.
	 */
	long pts0=-1;
	
	ByteBuffer bheader_video = null;
	int lrv_bitrate = 375000;
	
	int mSamplingRate = 16000;
	/**
	 * Packed audio config: start takes the channel count from its bits 3..5, and putHeaderVideo
	 * writes its low 16 bits as the two-byte AAC extradata.
	 */
	int mAudioConfig = 0;
	int mAudioCodec_id = 86018;  //CODEC_ID_AAC
	
	
	public MediaRec() {
		Log.v("=>MediaRec");
		AVFormatContext.networkInit();
	}
	
	public boolean isHead() {
		return is_header;
	}
	
	public boolean isStarted() {
		return is_started;
	}
	
	/**
	 * Writes one audio packet only while started with an audio stream and after the header;
	 * otherwise returns 0.
	 */
	public int putAudio(AudioPacket audio_packet) {
		int res = 0;
		if (is_started == true && stream_audio != null && is_header == true) {
			// Audio packets are created on the first audio write after start and disposed in stop.
			if (pkt_audio[0] == null) {
				pkt_audio[0] = AVPacket.create();
				pkt_audio[0].setStreamIndex(stream_audio.getIndex());
				pkt_audio[1] = AVPacket.create();
				pkt_audio[1].setStreamIndex(stream_audio.getIndex());
			}
			long pkt_pts = audio_packet.pts;
			if (pts0 == -1) {	//first pkt pts
				pts0 = pkt_pts;
			}
			long pts = pkt_pts - pts0;
			audio_packet.bb.rewind();
			int sampleSize = audio_packet.bb.remaining();
			if (VERBOSE) Log.v("=>putAudio pts="+pts+" sampleSize="+sampleSize);
			if (mAudioCodec_id == 86018) {	//CODEC_ID_AAC is 86018
				// For AAC the millisecond offset becomes ticks of the 1/mSamplingRate time base
				// set in start, e.g. 500 ms at 16000 Hz gives 500*16000/1000 = 8000; other codecs
				// keep milliseconds to match their 1/1000 time base. Multiplying before dividing
				// keeps sub-millisecond precision.
				pts = (pts*mSamplingRate/1000);
			}
			// The sample is copied into this slot's own buffer, reusing it unless it is missing or
			// its limit is below the sample size.
			if (pkt_audio_bb[pkt_audio_i] == null
					|| pkt_audio_bb[pkt_audio_i].limit() < sampleSize) {
				pkt_audio_bb[pkt_audio_i] = ByteBuffer.allocateDirect(sampleSize);
			}
			pkt_audio_bb[pkt_audio_i].put(audio_packet.bb);
			pkt_audio_bb[pkt_audio_i].rewind();
			pkt_audio[pkt_audio_i].setData(pkt_audio_bb[pkt_audio_i], sampleSize);
			pkt_audio[pkt_audio_i].setDTS(pts);
			pkt_audio[pkt_audio_i].setPTS(pts);
			
			// Every audio packet gets flag 1, the same value putVideo sets on key frames.
			pkt_audio[pkt_audio_i].setFlags(1);
			pkt_audio[pkt_audio_i].setStreamIndex(stream_audio.getIndex());
			try {
				res = avformat_context.interleavedWriteFrame(pkt_audio[pkt_audio_i]);
			} catch (AVIOException e) {
				e.printStackTrace();
				res = -5;	//AVERROR(EIO)
			}
			// The slot flips even when the write fails, so the next packet uses the other packet
			// and buffer.
			pkt_audio_i++; pkt_audio_i %= 2;
			if (res < 0){
				Log.e("=putAudio ERROR res=" + res);
			}
		}
		return res;
	}
	
	/**
	 * Stores the codec header as video extradata, sets the AAC config if audio is present, then
	 * writes the container header. This must come before putVideo, which returns -2 until the
	 * header is written.
	 */
	public void putHeaderVideo(ByteBuffer bbuf) {
		if (is_started == true) {
			Log.i("=>putHeaderVideo");
			bbuf.rewind();
			// The header is copied into a direct buffer held in a field, so it stays reachable
			// after this call returns.
			bheader_video = ByteBuffer.allocateDirect(bbuf.remaining());
			bheader_video.put(bbuf);
			bheader_video.rewind();
			avcodec_context_video.setExtradata(bheader_video);
			if (avcodec_context_audio != null){
				if (mAudioCodec_id == 86018) {	//CODEC_ID_AAC
					ByteBuffer bb_decSpecInfo = ByteBuffer.allocateDirect(2);
					// ByteBuffer is big-endian by default, so a config of 0x1410 is stored as
					// bytes 0x14, 0x10.
					bb_decSpecInfo.putShort((short)mAudioConfig);
					bb_decSpecInfo.rewind();
					avcodec_context_audio.setExtradata(bb_decSpecInfo);
				}
			}
			try {
				avformat_context.writeHeader(null);
			} catch (AVIOException e) {
				e.printStackTrace();
			}
			// Timestamps restart from the first packet written after this header.
			pts0 = -1;
			is_header = true;
			Log.i("<=putHeaderVideo");
		}
	}
	/**
	 * Returns -1 before start, -2 before the header, 0 while dropping frames until the first key
	 * frame, and otherwise the writer's result, logging negative results as errors and positive
	 * ones as warnings.
	 */
	public int putVideo(VideoFrame videoFrame) {
		int res = 0;
		if (is_started == false) {
			res = -1;
		} else if (is_header == false)  {
			Log.e("<=putVideo error bheader==null!!!");
			res = -2;
		} else if (pkt_video[0] == null 
				&& videoFrame.is_key == false) {	//can't start mrec from p-frame
			res = 0;
		} else {
			// The null check on slot 0 is also the test above for whether a key frame has already
			// opened the recording.
			if (pkt_video[0] == null) {
				pkt_video[0] = AVPacket.create();
				pkt_video[0].setStreamIndex(stream_video.getIndex());
				pkt_video[1] = AVPacket.create();
				pkt_video[1].setStreamIndex(stream_video.getIndex());
			}
			videoFrame.framebuf.rewind();
			int sampleSize = videoFrame.framebuf.remaining();
			if (VERBOSE) Log.v("=>putVideo pts=" + videoFrame.pts + " is_key=" + videoFrame.is_key + " sampleSize=" + sampleSize + " width=" + videoFrame.width);
			if (videoFrame.is_key == true) {
			}
			if (pkt_video_bb[pkt_video_i] == null
					|| pkt_video_bb[pkt_video_i].limit() < sampleSize) {
				pkt_video_bb[pkt_video_i] = ByteBuffer.allocateDirect(sampleSize);
			}
			if (videoFrame.is_key == true) {
				
			}
			pkt_video_bb[pkt_video_i].put(videoFrame.framebuf);
			pkt_video_bb[pkt_video_i].rewind();
			pkt_video[pkt_video_i].setData(pkt_video_bb[pkt_video_i], sampleSize);
			long pkt_pts = videoFrame.pts;
			if (pts0 == -1) {	//first pkt pts
				pts0 = pkt_pts;
			}
			// A frame 40 ms after the first packet gets 40*90 = 3600 ticks in the 1/90000 video
			// time base.
			long pts = pkt_pts - pts0;
			// ms -> 90 kHz time base
			pkt_video[pkt_video_i].setDTS(pts*90);
			pkt_video[pkt_video_i].setPTS(pts*90);
			pkt_video[pkt_video_i].setFlags(videoFrame.is_key ? 1 : 0);
			
			// With an audio stream the interleaving writer is used so packets of both streams go
			// out in timestamp order; video-only recordings write each packet directly.
			if (stream_audio != null) {
				try {
					res = avformat_context.interleavedWriteFrame(pkt_video[pkt_video_i]); 
				} catch (AVIOException e) {
					e.printStackTrace();
					res = -5;	//AVERROR(EIO)
				}
			} else {
				res = avformat_context.writeFrame(pkt_video[pkt_video_i]);
			}
			pkt_video_i++; pkt_video_i %= 2;
			if (res < 0){
				Log.e("=putVideo ERROR res=" + res);
			} else if (res > 0){
				Log.w("=putVideo WARN res=" + res);
			}
		}
		return res;
	}
	/**
	 * start reads these values to build the audio stream, so they take effect at the next start;
	 * putAudio and putHeaderVideo also read them on each call.
	 */
	public void setAudioParams(boolean is_enabled, int freq, int config, int codec_id) {
		is_audio_enabled = is_enabled;
		mSamplingRate = freq;
		mAudioConfig = config;
		mAudioCodec_id = codec_id;
		Log.i("=setAudioParams is_audio_enabled=" + is_audio_enabled + " mSamplingRate=" + mSamplingRate + " mAudioConfig="+ mAudioConfig + " mAudioCodec_id="+ mAudioCodec_id);
	}
	public void setUrl(String aUrl) {
		rec_file = aUrl;
	}
	/**
	 * Read only by start, so changes apply to the next recording.
	 */
	public void setVideoParams(int aWidth, int aHeight, int aFps, int aLrv_br) {
		Log.v("=setVideoParams width="+aWidth+" height="+aHeight+" fps="+aFps+" bitrate="+aLrv_br);
		width = aWidth;
		height = aHeight;
		fps = aFps;
		lrv_bitrate = aLrv_br;
	}
	/**
	 * Returns 0 when already started or on success and -5 when the format context cannot be
	 * allocated; the header is not written here, so putVideo returns -2 until putHeaderVideo runs.
	 */
	public int start() {
		if (is_started == true){
			return 0;
		}
		Log.v("=>start");
		String format = "mp4";
		// Any codec id other than the AAC one switches to Matroska, and ".mp4" is replaced by
		// ".mkv" only when found after index 0, so "/x/a.mp4" becomes "/x/a.mkv" while a path
		// without ".mp4" keeps its name.
		if (mAudioCodec_id != 86018) { //mp4 is used only with aac
			format = "matroska";
			//CHANGE EXTENSION OF REC_FILE
			int pos = rec_file.lastIndexOf(".mp4");
			if (pos > 0) {
				rec_file = rec_file.substring(0, pos) + ".mkv";
			}
		}
		Log.v("=start rec_file="+rec_file);
		avformat_context = AVFormatContext.allocContext2(format, rec_file);
		if (avformat_context == null){
			Log.e("<=start FAILED");
			return -5;
		}
		do {	//VIDEO
			AVCodec avcodec_video = AVCodec.findEncoder(28);	//h264
			stream_video = avformat_context.newStream(avcodec_video);
			avcodec_context_video = stream_video.getCodec();
			
			avcodec_context_video.setWidth(width); 
			avcodec_context_video.setHeight(height);
			// The 1/90000 time base matches the ms*90 conversion in putVideo.
			AVRational timeBase = stream_video.getTimeBase();
			timeBase.setNum(1);
			timeBase.setDen(90000);
			avcodec_context_video.setBitRate(lrv_bitrate);
			avcodec_context_video.setCodecID(28);
			avcodec_context_video.setCodecType(AVMediaType.AVMEDIA_TYPE_VIDEO.toC());
			avcodec_context_video.setLowres(0);
			
		}while(false);
		
		if (is_audio_enabled == true) do {	//AUDIO
			AVCodec avcodec_audio = AVCodec.findEncoder(this.mAudioCodec_id);
			stream_audio = avformat_context.newStream(avcodec_audio);
			avcodec_context_audio = stream_audio.getCodec();
			
			avcodec_context_audio.setCodecID(this.mAudioCodec_id);
			avcodec_context_audio.setCodecType(AVMediaType.AVMEDIA_TYPE_AUDIO.toC());
			avcodec_context_audio.setSampleRate(mSamplingRate);
			// Bits 3..5 give the channel count, e.g. (0x1410 >> 3) & 0x07 = 0x282 & 0x07 = 2.
			int channels = (mAudioConfig >> 3) & 0x07;
			avcodec_context_audio.setChannels(channels);
			if (mAudioCodec_id == 86018) {	//CODEC_ID_AAC
				avcodec_context_audio.setSampleFmt(SampleFormat.SAMPLE_FMT_FLT);
				avcodec_context_audio.setFrameSize(10000);
			} else {
				avcodec_context_audio.setSampleFmt(SampleFormat.SAMPLE_FMT_S16);
				avcodec_context_audio.setFrameSize(768);
			}
			AVRational timeBase = stream_audio.getTimeBase();
			timeBase.setNum(1);
			// These time bases match putAudio's scaling: sample ticks for AAC, milliseconds
			// otherwise.
			if (mAudioCodec_id == 86018) {	//CODEC_ID_AAC
				timeBase.setDen(mSamplingRate);
			} else {
				timeBase.setDen(1000);
			}
		} while (false);
		is_started = true;
		Log.v("<=start");
		return 0;
	}

	/**
	 * Writes the trailer (the file's index) if the header was written, releases the format
	 * context, streams, codec contexts and packets, and clears the started and header flags. The
	 * direct buffers are kept for reuse.
	 */
	public void stop() {
		if (is_started == true) {
			Log.v("=>stop");
			// Clearing the flag first makes later put calls return early instead of using contexts
			// that are about to be disposed.
			is_started = false;
			// The trailer is written only if a header was written, and before the format context
			// is disposed.
			if (is_header) {
				try {
					avformat_context.writeTrailer();
				} catch (AVIOException e) {
					e.printStackTrace();
				}
			}
			is_header = false;
			if (avformat_context != null) {
				avformat_context.dispose();
				avformat_context = null;
			}
			if (stream_video != null) {
				stream_video.dispose();
				stream_video = null;
			}
			if (avcodec_context_video != null) {
				avcodec_context_video.dispose();
				avcodec_context_video = null;
			}
			if (pkt_video[0] != null) {
				pkt_video[0].dispose();
				pkt_video[0] = null;
			}
			if (pkt_video[1] != null) {
				pkt_video[1].dispose();
				pkt_video[1] = null;
			}
			if (stream_audio != null) {
				stream_audio.dispose();
				stream_audio = null;
			}
			if (avcodec_context_audio != null) {
				avcodec_context_audio.dispose();
				avcodec_context_audio = null;
			}
			if (pkt_audio[0] != null) {
				pkt_audio[0].dispose();
				pkt_audio[0] = null;
			}
			if (pkt_audio[1] != null) {
				pkt_audio[1].dispose();
				pkt_audio[1] = null;
			}
			Log.v("<=stop");
		}
	}
}
