package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import veg.mediacapture.sdk.api.ThreadHelper;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {
	static MLog Log = null;
	public MediaCaptureCallback mCallback = null;	// callback to notify status and error

	protected MediaCaptureConfig mConfig = null;

	public static int sSTREAM_STATUS = -1;
	public static int sSTREAM_STATUS_SEC = -1;
	public static int sSTREAM_STATUS_RTSP = -1;

	public static boolean sNETWORK_ON = true;

	
	/**
	 * The thread that sends the queued video frames and audio packets to the stream.
	 */

	public class StreamThread extends ThreadHelper {
		MediaStreaming lrv_stream = null;
		ByteBuffer lrv_firstbuffer = null;
		ByteBuffer lrv_firstbuffer_sec = null;

		public long last_pts_video = 0;
		public long last_pts_audio = 0;
		public long last_pts_video_buffer = 0;

		public int nstat_reconnect_count = 0;
		int lrv_status = -1;
		public CopyOnWriteArrayList<VideoFrame> listFrames_v = new CopyOnWriteArrayList<>();
		public CopyOnWriteArrayList<AudioPacket> listFrames_a = new CopyOnWriteArrayList<>();

		AdaptiveBitrateControl lvr_abcontrol;

		int stream_type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();

		public boolean is_sec=false;
		
		public StreamThread(int stream_type, boolean is_sec){
			this.lvr_abcontrol = new AdaptiveBitrateControl(false);
			this.stream_type = stream_type;
			this.is_sec = is_sec;
		}

		/**
		 * RTSP server status goes to sSTREAM_STATUS_RTSP whatever is_sec says. Otherwise is_sec
		 * chooses the secondary or primary static.
		 */
		private void setStatus(int code){
			lrv_status = code;
			if( this.stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val() ) {
        		sSTREAM_STATUS_RTSP = code;
        	} else if (is_sec) {
				sSTREAM_STATUS_SEC = code;
			} else {
				sSTREAM_STATUS = code;
			}
		}

		public int getRTSPBitRate(int channel){
			if( lrv_stream != null ) {
				return lrv_stream.getRTSPBitRate(channel);
			}
			return 0;
		}
		
		public String[] getRTSPClients(int channel){
			if( lrv_stream != null ) {
				return lrv_stream.getRTSPClients(channel);
			}
			return new String[]{};
		}

		public int getRTSPFps(int channel){
			if( lrv_stream != null ) {
				return lrv_stream.getRTSPFps(channel);
			}
			return 0;
		}
				
		public int putAudio(AudioPacket vf) {
			listFrames_a.add(vf);
			return 0;
		}

		/**
		 * putSPSPPS
		 * keep a copy of the video header (SPS/PPS) for the stream
		 * @param bb
		 * @return 0
		 */
		public synchronized int putSPSPPS(ByteBuffer bb) {
			Log.d("video sps/pps");
			bb.rewind();
			lrv_firstbuffer = ByteBuffer.allocate(bb.remaining());
			lrv_firstbuffer.put(bb);
			return 0;
		}

		public synchronized int putSPSPPS_sec(ByteBuffer bb) {
			bb.rewind();
			lrv_firstbuffer_sec = ByteBuffer.allocate(bb.remaining());
			lrv_firstbuffer_sec.put(bb);
			return 0;
		}

		/**
		 * putVideo
		 * queue a single video frame for the stream
		 * @param vf
		 * @return 0
		 */
		public int putVideo(VideoFrame vf) {
			last_pts_video_buffer = vf.pts;
			listFrames_v.add(vf);
			return 0;
		}


		public void runt() { 
			int err_code = 0;
			long pts_v = 0, pts_a = 0;
			int cnt_v = 0, cnt_a = 0;
			int cnt_sent = 0;
			VideoFrame vf = null;
			AudioPacket vp_a = null;

			boolean dropping = false;	// dropping video frames until the next key frame

			boolean enabled_audio = mConfig.isCaptureAudio();
			int audioSamplingRate = mConfig.getAudioSamplingRate();

			boolean enabled_video = mConfig.isCaptureVideo();
			Log.v("=>stream thread is_sec="+is_sec+" runt is started "+this.is_started()+" lrv_firstbuffer: "+lrv_firstbuffer+" isVideoEnabled="+enabled_video+" isAudioEnabled="+enabled_audio+" samplingRate="+audioSamplingRate+" isRTSP="+(this.stream_type==MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()));

			while(this.is_started() ) {

				// With video enabled, nothing is sent until the video header has arrived.
				if( enabled_video && lrv_firstbuffer == null ) {
					Log.w("No firstbuffer, spinning"+ "is_sec="+is_sec);
					this.sleep(100);
					continue;
				}

				if( enabled_video && listFrames_v.size() < 1
					|| enabled_audio && listFrames_a.size() < 1 ) {
					long test_delta = 0;
					if( this.stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val() ) {
						test_delta = 300; //rtsp less audio latency than video
					}
					//wait unless the queued frames can be sent in pts order
					if( !(   ( listFrames_v.size() > 0 && last_pts_video < last_pts_audio+test_delta 	)
						|| (enabled_audio && listFrames_a.size() > 0 && test_delta+last_pts_video > last_pts_audio  ) ) ) {
						this.sleep(10);
						continue;
					}
				}

				err_code = 0;
				// open stream
				
				if( lrv_stream == null || !lrv_stream.isStarted() ) {
					if( lrv_stream == null ) {
						lrv_stream = new MediaStreaming();
					}

					// Status -999 keeps the thread idle, clearing queues, until something outside
					// this loop changes lrv_status. It is never overwritten with -1 here.
					if( sNETWORK_ON==false || lrv_status == -999 ) {
						if( lrv_status != -999 ) {
							this.setStatus(-1);
						}

						this.sleep(100);	// wait for network or wifi to reconnect
						listFrames_v.clear();
						listFrames_a.clear();
						continue;
					}
					int vidBR = 0;
					if (is_sec) {
						vidBR = mConfig.getSecVideoBitrate();
					} else {
						vidBR = mConfig.getVideoBitrate();
					}
					// Channel count is shifted into bits 3 and up and ORed with 0x1200. For
					// example, 2 channels gives 0x1210.
					int audioChannelConfig = mConfig.getAudioChannels()<<3 | 0x1200;
					lrv_stream.setMulticast(mConfig.getMulticastEnabled(),
											mConfig.getMulticastIP(), 
											mConfig.getMulticastTTL()	);

					lrv_stream.setSecureStreaming(mConfig.getSecureStreamingEnabled(),
												  mConfig.getSSLCert(), 
												  mConfig.getSSLKey()	);
					lrv_stream.setUrl(is_sec ? mConfig.getUrlSec(stream_type) : mConfig.getUrl(stream_type)  );

					lrv_stream.setServerType(stream_type);
					
					if( enabled_video ) {
						if (is_sec) {
							lrv_stream.setVideoParams( mConfig.getSecVideoWidth(),
													   mConfig.getSecVideoHeight(),
													   mConfig.getSecVideoFramerate(),
													   vidBR);
						} else {
							lrv_stream.setVideoParams( mConfig.getVideoWidth(), 
													   mConfig.getVideoHeight(), 
													   mConfig.getVideoFramerate(),
													   vidBR );
							
							if( mConfig.isUseSec() && this.stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
								//second stream RTSP mode
								lrv_stream.setVideoParams_sec(mConfig.getSecVideoWidth()+1,
															  mConfig.getSecVideoHeight(),
															  mConfig.getSecVideoFramerate(),
															  mConfig.getSecVideoBitrate());
							}
						}
					}
					
					// AAC is the default. Any format other than the two G.711 strings keeps 86018.
					int	strm_codec = 86018;	// AAC
					if( mConfig.getAudioFormat().equals("audio/g711-alaw") ) {
						strm_codec = 65543;
					}
					if( mConfig.getAudioFormat().equals("audio/mp4a-latm") ) {
						strm_codec = 86018;
					}
					if( mConfig.getAudioFormat().equals("audio/g711-mlaw")) {
						strm_codec = 65542;
					}

					lrv_stream.setAudioParams( enabled_audio, audioSamplingRate, audioChannelConfig, strm_codec );
					
					err_code = lrv_stream.start();
					
					nstat_reconnect_count++;
					// Callback and backoff run only when the result differs from the last status.
					// A repeat of the same error falls through to the overflow check and the send
					// path with the stream not started.
					if( lrv_status != err_code) {
						this.setStatus(err_code);
						if( err_code != 0 ) {
							if( mCallback != null ) {
								if (err_code != 0)
									mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
							}
							listFrames_v.clear();  //drop buffered frames
							listFrames_a.clear();
							// Error -5 waits 10 s before retrying, and every other error waits 2
							// s. Queued frames are dropped either way, so stale media is not sent
							// after reconnect.
							if( lrv_status == -5 ) {
								this.sleep(10000);	// wait 10 sec
							} else {
								this.sleep(2000);	// wait 2 sec
							}
							continue;
						}
					}

					// if we connected but somehow there is a lag then drop all
					if( listFrames_v.size() > 100 || listFrames_a.size() > 100 ) {
						listFrames_v.clear();  //drop buffered frames
						listFrames_a.clear();
						continue;
					}
				}

				// The header is sent before any frame on each new connection. The secondary header
				// may still be null.
				if( enabled_video && !lrv_stream.isHead() ) {
					lrv_stream.putHeaderVideo( lrv_firstbuffer, lrv_firstbuffer_sec );
				}
				
				// When audio is off, queued packets are discarded so the audio queue cannot grow.
				if( !enabled_audio &&  listFrames_a.size() > 0 ) {
					Log.w("=stream thread audio off, cnt_a="+listFrames_a.size()+"is_sec="+is_sec);
					listFrames_a.clear();
				}

				vf = null;
				vp_a = null;
				if( enabled_video && listFrames_v.size() > 0 ) {
					vf = listFrames_v.get(0);
				}

				if( enabled_audio && listFrames_a.size() > 0 ) {
					vp_a = listFrames_a.get(0);
				}
				pts_v = Long.MAX_VALUE;
				pts_a = Long.MAX_VALUE;
				if( vf != null ) {
					pts_v = vf.pts;
				}
				if( vp_a != null ) {
					pts_a = vp_a.pts;
				}

				cnt_v = listFrames_v.size();
				cnt_a = listFrames_a.size();

				if( cnt_sent%100 == 0 )
					Log.v("=stream thread put v_frames="+cnt_sent+" pts_v="+pts_v+" pts_a="+pts_a+" vf.is_key="+ (vf != null ? vf.is_key : false)+" cnt_v="+cnt_v+" cnt_a="+cnt_a+"is_sec="+is_sec);

				// Sends only the older of the two head items. An empty queue counts as
				// Long.MAX_VALUE, so the other queue wins. On equal pts, audio goes first.
				if( pts_v < pts_a ) {
					vp_a = null;
				} else {
					vf = null;
				}

				if(  vf != null ) {
					last_pts_video = vf.pts;

					boolean skip_frame = false;
					long max_latency = 0;
					max_latency = mConfig.getVideoMaxLatency();
					// Before LOLLIPOP the latency limit is at least 3000, so a smaller configured
					// value is raised. A value of 100 or less still turns off the full-skip check
					// on newer versions.
					if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && max_latency < 3000 ) {
						max_latency = 3000;
					}
					long half_latency = max_latency/2;
					// too far behind the newest queued frame: drop frames until the next key frame
					if( max_latency > 100 && last_pts_video_buffer - last_pts_video > max_latency ) {
						skip_frame = true;
						dropping = true;
					} else if( half_latency > 50 && last_pts_video_buffer - last_pts_video > half_latency ) {
						dropping = true;
					} else if( dropping && vf.is_key ) { //iframe found
						dropping = false;
					}

					int sent = 0;
					if( !skip_frame && ( !dropping || vf.is_key ) ) {
						sent = lrv_stream.putVideo( vf );
					}

					// A negative send result becomes the error code. The frame is still removed
					// and counted as 0 bytes for bitrate control.
					if( sent < 0 ){
						err_code = sent;
						sent = 0;
					}
					listFrames_v.remove(0);
					lvr_abcontrol.putV(sent, listFrames_v.size());
					cnt_sent++;
				}
				if( vp_a != null ) {
					last_pts_audio = vp_a.pts;
					int sent = lrv_stream.putAudio( vp_a );
					if( sent < 0 ){
						err_code = sent;
						sent = 0;
					}
					listFrames_a.remove(0);
					lvr_abcontrol.putA(sent, listFrames_a.size());
				}

				// Counts are taken before this iteration's removal. Above 1500 video or 3000 audio
				// items, both queues are cleared and -12 is reported.
				if( cnt_v > 1500 || cnt_a > 3000 ) { // queues overflowed, drop everything
					err_code = -12;
					listFrames_v.clear();  //drop buffered frames
					listFrames_a.clear();
				}

				if( lrv_status != err_code ) {
					this.setStatus(err_code);
					if( mCallback != null ) {
						if( err_code != 0 ){
							mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
						}
					}
				}
				// Any error other than -999 stops the stream, so the next pass reopens it. -999
				// leaves it running.
				if( err_code != 0 
					&& err_code != -999 ) { // thread has error, clean up
					Log.e("=stream thread  runt sSTREAM_STATUS err="+err_code+"is_sec="+is_sec);
					lrv_stream.stop();
				}
			}
			
			// On exit the stream and headers are released, so a restart needs putSPSPPS again
			// before video is sent.
			if( lrv_stream != null ) {
				lrv_stream.stop();
				lrv_stream = null;
			}
			
			listFrames_v.clear();  //drop buffered frames
			listFrames_a.clear();
			lrv_firstbuffer = null;
			lrv_firstbuffer_sec = null;
			Log.v("<=stream thread runt"+ "is_sec="+is_sec);
		}


		public void setMulticast(boolean enabled, String interfaceIP, int TTL){
			if( lrv_stream != null ) {
				lrv_stream.setMulticast(enabled, interfaceIP, TTL);
			}
			return;
		}

		public void setSecureStreaming(boolean enabled, String sslCert, String sslKey){
			if( lrv_stream != null ) {
				lrv_stream.setSecureStreaming(enabled, sslCert, sslKey );
			}
			return;
		}

	}

}
