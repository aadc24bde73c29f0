/*
 * Captures 16-bit PCM audio, either from its own AudioRecord or from packets pushed by the shared
 * audio source in MediaCapture, and turns it into AAC through MediaCodec, into G.711 through G711,
 * or leaves it raw. start() opens the source and the codec, then launches an encoder thread that
 * reads or dequeues audio and either feeds the codec or converts and delivers the frame itself.
 * With AAC, a second thread drains the codec and hands frames to the internal callback or to each
 * registered VideoEncoderCore. Both threads loop while is_started holds, which stop() and
 * release() clear. release() then waits for each thread to clear its running flag before it frees
 * the codec and the source.
 */
package veg.mediacapture.sdk.recordmc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MLog;
import veg.mediacapture.sdk.MediaCapture;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;

public class AudioEncoderCore {
	MLog Log = new MLog(TAG, LOG_LEVEL);
	boolean VERBOSE = false;

	private Context mContext = null;
	private MediaCaptureConfig mConfig;
	private InternalDataCallback mCallback_internal;
	private MediaCaptureCallback mCallback;
	/**
	 * Targets for encoded AAC frames and for the output format; the muxer thread iterates this
	 * list and sends frames to it only on Lollipop or later with video capture on.
	 */
	private ArrayList< VideoEncoderCore> muxers = new ArrayList<VideoEncoderCore>();

	/**
	 * Set by start() and cleared by stop() or release(); both worker loops test it on every pass,
	 * so clearing it ends them at their next check.
	 */
	private boolean is_started = false;
	private boolean is_audio_enabled = true;

	private AudioRecord mAudioRecord = null;
	private MediaCodec mMediaCodec = null;

	private Thread mThreadEncoder = null;
    /**
     * Set true just before the encoder thread starts and cleared by that thread as it exits;
     * release() polls it every 100 ms as its join.
     */
    private boolean mThEncoderStarted = false;

	private Thread mThreadMuxer = null;
    /**
     * The same handshake for the muxer thread, which exists only when an AAC codec was created.
     */
    private boolean mThMuxerStarted = false;

	/**
	 * Holds copies of packets from the shared source, passing them from its callback to the
	 * encoder thread.
	 */
	ConcurrentLinkedQueue<AudioPacket> mAudioShare_queue_audio = null;
	MediaCaptureCallback mAudioShare_callback = null;

	/**
	 * Arrays fetched from the codec after it starts; mOutBuffers is fetched again when the codec
	 * reports INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private ByteBuffer[] mInBuffers = null;
	private BufferInfo mOutBufferInfo = null;
	private ByteBuffer[] mOutBuffers = null;
	private ByteBuffer mOutBuffer = null;
	private int mOutIndex = -1;
	private MediaFormat mOutMediaFormat = null;

	/**
	 * Held in bits per second, because start() multiplies the configured value by 1000, so 128
	 * becomes 128000.
	 */
	private int mAudioBitrate; // bit
	private int mSamplingRate; // Hz
	private int mChannels;

	// Log
	public static final String TAG = "AudioEncoderCore";
	public static final int LOG_LEVEL = 2;

	private static final String[] AUDIO_OBJECT_TYPES = { "NULL", "AAC Main", "AAC LC (Low Complexity)", "AAC SSR (Scalable Sample Rate)", "AAC LTP (Long Term Prediction)" };

	public static final int[] AUDIO_SAMPLING_RATES = 
		{ 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, -1, -1, -1 };

	/**
	 * Only stores the references; no device or codec is touched until start().
	 */
	public AudioEncoderCore(Context context,
			MediaCaptureConfig config,
			InternalDataCallback callback_internal,
			MediaCaptureCallback callback) {
		Log.v("=>AudioEncoderCore context=" + context);
		mContext = context;
		mConfig = config;
		mCallback_internal = callback_internal;
		mCallback = callback;
	}

	public boolean IsStarted() {
		return is_started;
	}

	// =============================================================================================

	public void addMuxer(VideoEncoderCore mc) {
		Log.v("=addMuxer " + mc);
		muxers.add(mc);
	}

	public void clearMuxers() {
		muxers.clear();
	}

	public int getMuxerCount() {
		return (muxers.size());
	}

	// =============================================================================================

	public synchronized int release() {
		// Returns -1 without doing anything when neither an AudioRecord nor a shared-source
		// callback exists; otherwise tears everything down and returns 0.
		int ret = 0;
		Log.v("=>release");
		if ((mAudioRecord == null) && (mAudioShare_callback == null)) {
			Log.v("<=release 0");
			return (-1);
		}
		// Stop encoder
		is_started = false;
		// The muxer thread is interrupted and waited for first, and the codec is stopped only
		// after both threads are gone, so neither thread calls into a stopped codec.
		if (mThreadEncoder != null) {
			mThreadEncoder.interrupt();

			if (mThreadMuxer != null) {
				mThreadMuxer.interrupt();
				// join
				while (mThMuxerStarted) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.v("=release mThMuxer stopped");
			}
			// join
			while (mThEncoderStarted) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Log.v("=release mThEncoder stopped");
		if (mMediaCodec != null) {
			mMediaCodec.stop();
			mMediaCodec.release();
			mMediaCodec = null;
		}
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
		}
		// Unregisters this object's callback from the shared source so no more packets get queued.
		if (mAudioShare_callback != null) {
			MediaCapture.stopAudioShare(mAudioShare_callback);
			mAudioShare_callback = null;
		}

		// clear muxer references
		clearMuxers();

		Log.v("<=release");
		return ret;
	}
	
	// ---------------------------------------------------------------------------------------------

	public synchronized int start() {
		// Returns -2 if already started and 0 without starting anything when the config turns
		// audio capture off. Returns -1 when mCallback is null or the format is none of the four
		// MIME types checked below, and 0 after launching the threads.
		Log.d("Starting AudioEncoder status: " + this.IsStarted());
		if (IsStarted())
			return -2;

		// capture audio flag
		is_audio_enabled = mConfig.isCaptureAudio();
		if (is_audio_enabled == false)
		{
			Log.v("<=start warn. is_audio_enabled==false");
			return 0;
		}

		Log.v("=>start");

		if (mCallback == null) {
			Log.v("<=start err. mCallback == null");
			return -1;
		}

		String audioFormat = mConfig.getAudioFormat();
		// reject audio formats we don't know
		if ((audioFormat.equals("audio/g711-alaw") == false) &&
			(audioFormat.equals("audio/g711-mlaw") == false) &&
			(audioFormat.equals("audio/mp4a-latm") == false) &&
	 		(audioFormat.equals("audio/raw") == false)) {

			Log.e("<=start err. AudioFormat not supported. af=" + audioFormat);
			return -1;
		}

		// Raised before the source and threads exist, so the worker loops see it set as soon as
		// they run.
		is_started = true;

		mAudioBitrate = mConfig.getAudioBitrate() * 1000;
		mSamplingRate = mConfig.getAudioSamplingRate();
		mChannels = mConfig.getAudioChannels();

		boolean isVideoEnabled = mConfig.isCaptureVideo();

		int audioSource = mConfig.getAudioSource();
		Log.v("=start audioSource=" + audioSource + " mSamplingRate=" + mSamplingRate + " mChannels=" + mChannels + " AudioFormat=" + audioFormat);

		// Twice the minimum AudioRecord buffer for 16-bit PCM at this rate and channel layout; a
		// minimum of 3584 bytes gives 7168. The value also sizes the codec's maximum input and the
		// encoder thread's private buffers.
		int bufferSize = 2*AudioRecord.getMinBufferSize(mSamplingRate,
			(mChannels == 2) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT);

		if (MediaCapture.isAudioShare()) {

			mAudioShare_queue_audio = new ConcurrentLinkedQueue<AudioPacket>();

			// Runs on whatever thread the shared source delivers from. It copies each buffer, from
			// its start, into a new direct buffer so the source can reuse its own, and tags the
			// copy with the given pts.
			mAudioShare_callback = new MediaCaptureCallback() {
				@Override
				public int OnCaptureReceiveData(ByteBuffer bb, int type, int size, long pts) {
					// With 11 or more packets already waiting, the new packet is dropped, which
					// bounds the backlog when the encoder falls behind.
					if (mAudioShare_queue_audio.size() > 10) {
						Log.v("=>mAudioShare_queue_audio QUEUE FULL size=" + mAudioShare_queue_audio.size());
					}
					else {
						bb.rewind();

						AudioPacket pack = new AudioPacket();

						int bufferSize = bb.remaining();
						pack.bb = ByteBuffer.allocateDirect(bufferSize);
						pack.bb.limit(bufferSize);
						pack.bb.put(bb);
						pack.pts = pts;

						mAudioShare_queue_audio.add(pack);

						if (VERBOSE) {
							Log.v("=>mAudioShare_queue_audio size=" + mAudioShare_queue_audio.size() +
								" len="  + bufferSize + " pts=" + pts);
						}
					}
					return 0;
				}

				@Override
				public int OnCaptureStatus(int status) { 
					return 0;
				}
			};

			if (MediaCapture.getAudioShare_Source() == MediaCapture.SOURCE_AUDIO_PUSH) { // shared source supplies its own audio parameters
				MediaCapture.startAudioShare(mAudioShare_callback);
				// These overwrite the configured values, so the codec format and the thread
				// buffers below follow the pushed stream.
				mSamplingRate = MediaCapture.getAudioShare_SampleRate();
				mChannels = MediaCapture.getAudioShare_Channels();
				bufferSize = MediaCapture.getAudioShare_BufferSize();
			}
			else {
				// Otherwise the shared source is opened with the same parameters a private
				// AudioRecord would get.
				MediaCapture.startAudioShare(
					audioSource,
					mSamplingRate,
					(mChannels == 2) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					bufferSize,
					mAudioShare_callback);
			}
		}
		else {
			mAudioRecord = new AudioRecord(
				audioSource,
				mSamplingRate,
				(mChannels == 2) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
		}

		// Init MediaCodec for audio compression
		mMediaCodec = null;
		// Only AAC creates a codec. G.711 and raw leave mMediaCodec null, which makes the encoder
		// thread convert and deliver frames itself and means no muxer thread is started.
		if (audioFormat.equals("audio/mp4a-latm")) {

			// TODO: check if AAC encoder is available

			try {
				mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			final MediaFormat format = new MediaFormat();
			format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate);
			format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mChannels);
			format.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSamplingRate);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			// Lets each codec input buffer hold a whole read of bufferSize bytes.
			format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
			mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mMediaCodec.start();

			mInBuffers = mMediaCodec.getInputBuffers();
			mOutBuffers = mMediaCodec.getOutputBuffers();
			mOutBufferInfo = new BufferInfo();
		}

		if (mAudioRecord != null) {
			mAudioRecord.startRecording();
		}

		// Raised before the thread starts, so a release() that runs before the thread does still
		// waits for it.
		mThEncoderStarted = true;
		final int encoderBufferSize = bufferSize;
		mThreadEncoder = new Thread(new Runnable() {
			@Override
			public void run() {

				String audioFormat = mConfig.getAudioFormat();
				Log.v("=>thread encoder bufferSize=" + encoderBufferSize + " aformat=" + audioFormat.toString());
				long prevPts = 0;
				long prevOutputPts = 0;

				// Private buffers sized to one read. With a codec, rawbuff is replaced by the
				// codec's input buffer each time one is dequeued. bbmute stays zero-filled, as
				// allocateDirect zeroes new buffers, and supplies the silence for muting.
				ByteBuffer rawbuff = ByteBuffer.allocateDirect(encoderBufferSize);
				ByteBuffer encbuff = ByteBuffer.allocateDirect(encoderBufferSize);
				ByteBuffer bbmute = ByteBuffer.allocateDirect(encoderBufferSize);

				G711 g711 = ((audioFormat.equals("audio/g711-alaw") || audioFormat.equals("audio/g711-mlaw"))) ? new G711() : null;
				int bufferIndex = -1;

				try {
					boolean generateKeyFrame;
					if (mConfig.isStreaming() || mConfig.isRecording()) {
						generateKeyFrame = true;
					} else {
						generateKeyFrame = false;
					}

					int videoWidth = mConfig.getVideoWidth();

					BufferInfo info = new BufferInfo();

					boolean is_alaw = audioFormat.equals("audio/g711-alaw");

					int len = 0;
					while ((Thread.interrupted() == false) && IsStarted()) {
						if (mMediaCodec != null) {
							// A dequeued input index is kept across passes until that buffer is
							// queued, so a failed read reuses the same buffer. With none free, the
							// thread waits up to 10 ms in the dequeue, sleeps 10 ms and tries
							// again.
							if (bufferIndex < 0) {
								bufferIndex = mMediaCodec.dequeueInputBuffer(10000);
								if (bufferIndex >= 0) {
									mInBuffers[bufferIndex].clear();
									rawbuff = mInBuffers[bufferIndex];
								} else {
									if (VERBOSE) {
										Log.v("=enc sleep 1 " + " bufferIndex=" + bufferIndex);
									}
									Thread.sleep(10);
									continue;
								}
							}
						}

						if (mAudioRecord != null) {
							len = mAudioRecord.read(rawbuff, encoderBufferSize);
						} 
						else if (mAudioShare_callback != null) {

							AudioPacket pack = mAudioShare_queue_audio.poll();
							if (pack == null) {
								if (VERBOSE) {
									Log.v("=enc sleep 2");
								}
								Thread.sleep(10);
								continue;
							}
							else if (mMediaCodec != null) {
								// With a codec, a shared packet is written into the input buffer
								// and queued with the packet's own pts, bypassing the clock-based
								// timestamps below.
								pack.bb.rewind();
								len = pack.bb.remaining();

								if (VERBOSE) {
									Log.v("<=mAudioShare_queue_audio size=" + mAudioShare_queue_audio.size() +
										" len="  + len + " pts=" + pack.pts);
								}
								
								// Muting writes len zero bytes from bbmute in place of the data
								// but keeps the packet's length and pts.
								if (mConfig.isAudioMute()) {
									bbmute.rewind();
									bbmute.limit(len);
									rawbuff.rewind();
									rawbuff.put(bbmute);
								} else {
									rawbuff.rewind();
									rawbuff.put(pack.bb);
								}

								mMediaCodec.queueInputBuffer(bufferIndex, 0, len, pack.pts, 0);
								bufferIndex = -1;

								continue;
							}
							else {
								// Without a codec the packet is copied to the private buffer
								// and encoded below as a recorded one is.
								pack.bb.rewind();
								len = pack.bb.remaining();
								rawbuff.rewind();
								rawbuff.put(pack.bb);
							}
						}

						// On an AudioRecord error code the pass only logs; prevPts, prevOutputPts
						// and any held input buffer stay as they were.
						if ((len == AudioRecord.ERROR_BAD_VALUE) || 
						    (len == AudioRecord.ERROR_INVALID_OPERATION)) {
							Log.e("An error occured with the AudioRecord API ! ret=" + len);
						}
						else {

							if (mConfig.isAudioMute()) {
								bbmute.rewind();
								bbmute.limit(len);
								rawbuff.rewind();
								rawbuff.put(bbmute);
							}

							// pts and uptime are both in microseconds. Example of the correction
							// below: prevPts 1,000,000, uptime 5,020,000 and prevOutputPts
							// 5,000,000 give a pts of 20,000 + 1,000,000 = 1,020,000.
							long pts = System.nanoTime() / 1000;
							long uptime = SystemClock.elapsedRealtime() * 1000;
							// keep pts increasing: derive it from elapsed uptime
							if (prevPts >= pts) {
								pts = (uptime - prevOutputPts) + prevPts;
								Log.e("audio last_apts=" + prevPts + " apts=" + pts);
							}

							if (VERBOSE) {
								Log.v("audio raw size=" + len + " bs: " + rawbuff.capacity() + " apts=" + pts);
							}

							if (mMediaCodec != null) {
								mMediaCodec.queueInputBuffer(bufferIndex, 0, len, pts, 0);
								bufferIndex = -1;
							}
							else {
								rawbuff.rewind();
								encbuff.rewind();

								int encLen = len;
								if (g711 != null) {
									// Each little-endian 16-bit sample becomes one G.711 byte.
									// Bytes 0x34 then 0x12 form 0x1234, and the shift sign-extends
									// the high byte. So len bytes give len/2 output bytes, for
									// example 7168 in and 3584 out.
									for (int idx = 0; idx < len/2; idx++) {
										int b0 = rawbuff.get() & 0xFF;
										int b1 = rawbuff.get() << 8;
										int val = (short)(b0 | b1);

										byte b = 0;
										if (is_alaw) {
											if (g711 != null) {
												b = g711.linear2alaw((short)val);
											}
										} else {
											if (g711 != null) {
												b = g711.linear2ulaw((short)val);
											}
										}
										encbuff.put(b);
										if (VERBOSE && idx == 0) {
											String s = String.format("audio i=" + idx + " int=%d short=%04x byte%d", val, (short)val, b);
											Log.v(s);
										}
									}
									encLen /= 2;
								} 
								else {
									// Raw audio is copied unchanged, so encLen stays equal to len.
									encbuff.put(rawbuff);
								}
								if (VERBOSE) {
									Log.v("audio enc size=" + encLen + " aformat: " + audioFormat + " apts=" + pts);
								}

								encbuff.rewind();

								if (VERBOSE) {
									String s = String.format("%02x %02x %02x %02x %02x %02x %02x",
										encbuff.get(0), encbuff.get(1), encbuff.get(2), encbuff.get(3), encbuff.get(4), encbuff.get(5), encbuff.get(6));
									Log.v("audio enc buffer " + s);
								}

								// While streaming or recording, raw or G.711 frames go to the
								// internal callback flagged as key frames; otherwise they go to the
								// public capture callback.
								if (generateKeyFrame && mCallback_internal != null) {
									info.set(encbuff.arrayOffset(), encLen, pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
									mCallback_internal.OnMediaCodecFrame(1, videoWidth, encbuff, info);
								} 
								else {
									mCallback.OnCaptureReceiveData(encbuff, 1, encLen, pts);
								}
							}
							// Recorded after each delivered or queued frame, so the next
							// correction measures uptime from this frame.
							prevOutputPts = uptime;
							prevPts = pts;
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mThEncoderStarted = false;
				Log.v("<=thread encoder");
			}
		});
		mThreadEncoder.start();

		if (mMediaCodec != null) {

			mThMuxerStarted = true;
			mThreadMuxer = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.v("=>thread audio enc muxer");
					// Pts of the last frame delivered; -1 means no output buffer has arrived yet.
					long lastMuxerPts = -1;
					try {
						while ((Thread.interrupted() == false) && IsStarted()) {
							mOutIndex = mMediaCodec.dequeueOutputBuffer(mOutBufferInfo, 100000);

							if (mOutIndex >= 0) {
								if (VERBOSE) {
									Log.d("audio enc i: " + mOutIndex +
										" pts: " + mOutBufferInfo.presentationTimeUs / 1000 + 
										" size: " + mOutBufferInfo.size);
								}

								mOutBuffer = mOutBuffers[mOutIndex];
								mOutBuffer.position(0);

								if (lastMuxerPts == -1) {
									lastMuxerPts = mOutBufferInfo.presentationTimeUs;
								}
								// A frame must come more than 1 ms after the previous one or it is
								// moved to 10 ms after it: a last pts of 500,000 and a new pts of
								// 500,800 give 510,000. The first buffer is compared with its own
								// pts, so it also takes this path and gains 10,000.
								if (mOutBufferInfo.presentationTimeUs <= (lastMuxerPts + 1000)) {
									mOutBufferInfo.presentationTimeUs = lastMuxerPts + 10000;
									if (VERBOSE) {
										Log.w("correction of audio pts. audio enc i: " + mOutIndex +
											" pts: " + mOutBufferInfo.presentationTimeUs / 1000 + 
											" size: " + mOutBufferInfo.size);
									}
								}
								lastMuxerPts = mOutBufferInfo.presentationTimeUs;

								// Below Lollipop, or when video capture is off, the frame goes to
								// the internal callback with position and limit framing its valid
								// bytes. Otherwise every registered muxer gets it with position 0
								// and the limit the codec left.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
								{
									if (mCallback_internal != null) {
										mOutBuffer.position(mOutBufferInfo.offset);
										mOutBuffer.limit(mOutBufferInfo.offset + mOutBufferInfo.size);
										mCallback_internal.OnMediaCodecFrame(1, mConfig.getVideoWidth(), mOutBuffer, mOutBufferInfo);
									}
								} 
								else if (isVideoEnabled == false) {
									mOutBuffer.position(mOutBufferInfo.offset);
									mOutBuffer.limit(mOutBufferInfo.offset + mOutBufferInfo.size);
									if (mCallback_internal != null) {
										mCallback_internal.OnMediaCodecFrame(1, 
											mConfig.getVideoWidth(),
											mOutBuffer, mOutBufferInfo);
									}
								} 
								else {
									Iterator<VideoEncoderCore> i = muxers.iterator();
									while (i.hasNext() == true) {
										VideoEncoderCore mc = i.next();
										mc.putAudioFrame(mOutBuffer, mOutBufferInfo);
									}
								}
								// This hands the buffer back to the codec, so every consumer above
								// must be done with its contents by the time its call returns.
								mMediaCodec.releaseOutputBuffer(mOutIndex, false);
							}
							else if (mOutIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
								mOutBuffers = mMediaCodec.getOutputBuffers();
							}
							else if (mOutIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

								// The new output format is passed to each registered muxer
								// whatever the API level or video setting; the internal callback
								// is not told of it.
								mOutMediaFormat = mMediaCodec.getOutputFormat();
								Log.i("audio enc. format=" + mOutMediaFormat.toString());

								Iterator<VideoEncoderCore> i = muxers.iterator();
								while (i.hasNext() == true) {
									VideoEncoderCore mc = i.next();
									mc.putAudioFormat(mOutMediaFormat);
								}
							}
							else if (mOutIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
								if (VERBOSE) {
									Log.e("audio enc. No buffer available...");
								}
								try {
									// INFO_TRY_AGAIN_LATER comes after the full 100 ms dequeue
									// wait; this adds a further 50 ms pause before the loop checks
									// its flags again.
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							else {
								Log.e("Message: " + mOutIndex);
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					mThMuxerStarted = false;
					Log.v("<=thread audio enc muxer");
				}
			});
			mThreadMuxer.start();
		}

		Log.v("<=start");
		return 0;
	}

	// ---------------------------------------------------------------------------------------------

	public int stop() {
		// Only clears is_started, so both threads end at their next check. The codec, the source,
		// the shared-source registration and the muxer list stay in place until release().
		is_started = false;
		Log.v("<=stop");
		return 0;
	}
}
