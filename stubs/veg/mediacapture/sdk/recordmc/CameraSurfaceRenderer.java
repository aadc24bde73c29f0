// Stand-in for the capture SDK's GL renderer of the camera picture and its encoders (not in the
// sources). There is no GL, camera or microphone here. The surface the camera would draw into is
// made at once, and MediaCapture is told it is ready (which starts the preview). While recording,
// a thread of its own stands for the camera frames: at the frame rate it has the encoder
// (VideoEncoderCore) make a frame, hands the encoder the audio (AAC-sized packets, or 1024
// samples of G.711 or PCM, zeros while muted) that the audio encoder would give it, and, while
// the config asks for the picture read back (transcoding, VT_RND_WND), gives a transWidth x
// transHeight RGBA picture to the callback at transFps. Main stream only.
package veg.mediacapture.sdk.recordmc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {

	protected final MediaCaptureConfig config;
	private final InternalDataCallback callback;
	private final MediaCaptureCallback captureCallback;
	protected final SurfaceTexture surfaceTexture;
	private final Object lock = new Object();
	private Thread frames = null;
	private boolean running = false;
	private volatile int bitrate;
	private volatile int fps;
	private int previewWidth = 0;
	private int previewHeight = 0;

	public CameraSurfaceRenderer(Context context, MediaCaptureConfig config,
			InternalDataCallback callback, MediaCaptureCallback captureCallback) {
		this.config = config;
		this.callback = callback;
		this.captureCallback = captureCallback;
		bitrate = config.getVideoBitrate();
		fps = config.getVideoFramerate();
		surfaceTexture = new SurfaceTexture(1);
		callback.OnCameraSurfaceReady(surfaceTexture);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	public void startRecord() {
		synchronized (lock) {
			if (running)
				return;
			running = true;
			frames = new Thread(new Runnable() {
				@Override
				public void run() {
					record();
				}
			}, "CameraSurfaceRenderer");
			frames.start();
		}
	}

	public void stopRecord() {
		Thread t;
		synchronized (lock) {
			running = false;
			lock.notifyAll();
			t = frames;
			frames = null;
		}
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void setCameraPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	public void setCameraPreviewViewport(int x, int y, int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	public void ApplyBitrate(int kbps, boolean is_sec) {
		if (!is_sec)
			bitrate = kbps;
	}

	public void ApplyFramerate(int fps, boolean is_sec) {
		if (!is_sec)
			this.fps = fps;
	}

	public void notifyPausing() {
	}

	public Surface getSurface() {
		return new Surface(surfaceTexture);
	}

	private void record() {
		VideoEncoderCore encoder = new VideoEncoderCore(callback, config.getVideoWidth(), bitrate, fps);
		boolean aac = config.getAudioFormat().equals("audio/mp4a-latm");
		long startUs = System.nanoTime() / 1000;
		long audioUs = startUs;
		long audioFrames = 0;
		long lastShotMs = -1;
		long next = System.nanoTime();
		while (true) {
			synchronized (lock) {
				long wait = (next - System.nanoTime()) / 1000000;
				while (running && wait > 0) {
					try {
						lock.wait(wait);
					} catch (InterruptedException e) {
						running = false;
					}
					wait = (next - System.nanoTime()) / 1000000;
				}
				if (!running)
					break;
			}
			int rate = Math.max(fps, 1);
			next += 1000000000L / rate;
			encoder.setBitrate(bitrate);
			encoder.setFramerate(rate);
			long nowUs = System.nanoTime() / 1000;
			encoder.encodeFrame(nowUs);

			int sampleRate = Math.max(config.getAudioSamplingRate(), 1);
			while (config.isCaptureAudio() && audioUs <= nowUs) {
				int size = aac ? Math.max(config.getAudioBitrate() * 1000 / 8 * 1024 / sampleRate, 8)
						: 1024 * config.getAudioChannels() * (config.getAudioFormat().equals("audio/raw") ? 2 : 1);
				byte[] packet = new byte[size];
				if (!config.isAudioMute()) {
					for (int i = 0; i < size; i++)
						packet[i] = (byte) (1 + (audioFrames + i) % 250);
				}
				android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
				info.set(0, size, audioUs, 0);
				encoder.putAudioFrame(ByteBuffer.wrap(packet), info);
				audioFrames++;
				audioUs = startUs + audioFrames * 1024 * 1000000L / sampleRate;
			}

			if (config.isTranscoding() && config.getTransType() == MediaCaptureConfig.CaptureTransType.VT_RND_WND
					&& config.getTransFps() > 0 && captureCallback != null) {
				long nowMs = nowUs / 1000;
				if (lastShotMs < 0 || nowMs - lastShotMs >= 1000 / config.getTransFps()) {
					lastShotMs = nowMs;
					ByteBuffer picture = readPicture(config.getTransWidth(), config.getTransHeight());
					captureCallback.OnCaptureReceiveData(picture, 0, picture.capacity(), nowMs);
				}
			}
		}
	}

	// the picture read back: one colour, RGBA
	private static ByteBuffer readPicture(int width, int height) {
		ByteBuffer picture = ByteBuffer.allocateDirect(width * height * 4);
		for (int i = 0; i < width * height; i++)
			picture.putInt(0x336699ff);
		picture.rewind();
		return picture;
	}
}
