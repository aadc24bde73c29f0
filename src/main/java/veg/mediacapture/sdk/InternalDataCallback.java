package veg.mediacapture.sdk;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

/**
 * What the renderers, encoders and session hand to MediaCapture.
 */
public interface InternalDataCallback {

	/**
	 * An encoded buffer: stream_type 0 video (the codec config first, then frames), 1 audio. A
	 * video width of the secondary width + 1 marks the secondary stream.
	 */
	void OnMediaCodecFrame(int stream_type, int width, ByteBuffer nal, MediaCodec.BufferInfo bufferInfo);

	/**
	 * One encoded audio packet; pts and duration are in ms.
	 */
	void OnMediaFrameAudio(AudioPacket audioPacket);

	void OnMediaFrameVideo(VideoFrame videoFrame);

	void OnRenderStateChanged(int renderstate);

	/**
	 * durationMs is in milliseconds; is_primary is false for the secondary stream.
	 */
	void OnUpdateDuration(long durationMs, boolean is_primary);

	void OnCameraDied();

	/**
	 * w and h are the new size of the camera's surface texture.
	 */
	void OnCameraSurfaceChanged(SurfaceTexture surfaceTexture, int w, int h);

	void OnCameraSurfaceReady(SurfaceTexture surfaceTexture);
}
